// Stand-in for Google Maps v1's MapView (the maps add-on is not served): no tiles; it shows where it
// is centred and its overlays' markers, and hands taps to the overlays.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
    GeoPoint center = new GeoPoint(0, 0);
    int zoom = 1;
    private final MapController controller = new MapController(this);
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    /** Zoom buttons: this stand-in's zoom changes only through its controller. */
    public void displayZoomControls(boolean takeFocus) {
    }

    /** Screen position of a point: 256 pixels span the world at zoom 0, twice that per level. */
    float[] toScreen(GeoPoint point) {
        double perDegree = 256 * Math.pow(2, zoom) / 360;
        return new float[] { (float) (getWidth() / 2 + (point.lonE6 - center.lonE6) / 1e6 * perDegree),
                (float) (getHeight() / 2 - (point.latE6 - center.latE6) / 1e6 * perDegree) };
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xffe8eaf6);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(14);
        canvas.drawText(center.latE6 / 1e6 + ", " + center.lonE6 / 1e6 + "  z" + zoom, 8, 20, paint);
        paint.setColor(Color.RED);
        for (Overlay overlay : overlays)
            if (overlay instanceof ItemizedOverlay)
                for (Object item : ((ItemizedOverlay<?>) overlay).items) {
                    float[] at = toScreen(((OverlayItem) item).point);
                    canvas.drawCircle(at[0], at[1], 8, paint);
                }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP)
            for (Overlay overlay : overlays)
                if (overlay.tap(event.getX(), event.getY(), this))
                    return true;
        return true;
    }
}
