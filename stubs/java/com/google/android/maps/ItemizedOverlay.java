// Stand-in for Google Maps v1's ItemizedOverlay (the maps add-on is not served): markers that the
// stand-in MapView draws, and the marker a tap hits.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    final List<Item> items = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker) {
    }

    protected static Drawable boundCenterBottom(Drawable marker) {
        marker.setBounds(-marker.getIntrinsicWidth() / 2, -marker.getIntrinsicHeight(), marker.getIntrinsicWidth() / 2, 0);
        return marker;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    protected final void populate() {
        items.clear();
        for (int i = 0; i < size(); i++)
            items.add(createItem(i));
    }

    protected boolean onTap(int index) {
        return false;
    }

    @Override
    boolean tap(float x, float y, MapView mapView) {
        for (int i = 0; i < items.size(); i++) {
            float[] at = mapView.toScreen(items.get(i).point);
            if (Math.abs(at[0] - x) < 24 && Math.abs(at[1] - y) < 24)
                return onTap(i);
        }
        return false;
    }
}
