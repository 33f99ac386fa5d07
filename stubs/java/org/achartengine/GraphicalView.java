// Stand-in for AChartEngine's chart view (not served by any registry here): a plain drawing of
// the values it is given, as pie slices with their names or as bars with the title and x labels,
// and which pie slice the last touch hit.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.SeriesSelection;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import java.util.Map;

public class GraphicalView extends View {
    private final CategorySeries series;
    private final DefaultRenderer renderer;
    private final boolean bars;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF pie = new RectF();
    private float touchX = -1, touchY = -1;

    GraphicalView(Context context, CategorySeries series, DefaultRenderer renderer, boolean bars) {
        super(context);
        this.series = series;
        this.renderer = renderer;
        this.bars = bars;
    }

    private int color(int i) {
        return renderer.renderers.isEmpty() ? 0xff0000ff : renderer.renderers.get(i % renderer.renderers.size()).color;
    }

    private double total() {
        double sum = 0;
        for (double v : series.values)
            sum += v;
        return sum;
    }

    /** The pie takes the left half of the space inside the margins, its names the right half. */
    private void layoutPie() {
        int[] m = renderer.margins;
        float size = Math.min(getHeight() - m[0] - m[2], (getWidth() - m[1] - m[3]) / 2);
        pie.set(m[1], m[0], m[1] + size, m[0] + size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int[] m = renderer.margins;
        paint.setTextSize(renderer.labelsSize);
        if (bars)
            drawBars(canvas, m[1], m[0], getWidth() - m[3], getHeight() - m[2]);
        else
            drawPie(canvas, m[0]);
    }

    private void drawPie(Canvas canvas, float top) {
        layoutPie();
        double total = total();
        float angle = renderer.startAngle;
        for (int i = 0; i < series.values.size(); i++) {
            float sweep = total == 0 ? 0 : (float) (series.values.get(i) * 360 / total);
            paint.setColor(color(i));
            canvas.drawArc(pie, angle, sweep, true, paint);
            canvas.drawRect(pie.right + 10, top + i * (renderer.labelsSize + 6), pie.right + 20, top + i * (renderer.labelsSize + 6) + 10, paint);
            paint.setColor(renderer.labelsColor);
            canvas.drawText(series.names.get(i), pie.right + 26, top + i * (renderer.labelsSize + 6) + renderer.labelsSize * 0.8f, paint);
            angle += sweep;
        }
    }

    private void drawBars(Canvas canvas, float left, float top, float right, float bottom) {
        XYMultipleSeriesRenderer r = (XYMultipleSeriesRenderer) renderer;
        paint.setColor(r.labelsColor);
        canvas.drawText(r.title, left, top - 4, paint);
        canvas.drawLine(left, bottom, right, bottom, paint);
        float xUnit = (float) ((right - left) / (r.xMax - r.xMin));
        float yUnit = (float) ((bottom - top) / (r.yMax - r.yMin));
        for (Map.Entry<Double, String> label : r.xLabels.entrySet())
            canvas.drawText(label.getValue(), left + (float) ((label.getKey() - r.xMin) * xUnit), bottom + renderer.labelsSize, paint);
        paint.setColor(color(0));
        // Only the one series handed in is drawn here, in a single colour, unlike AChartEngine's
        // bar chart, which draws every series of the dataset.
        for (int i = 0; i < series.values.size(); i++) {
            float x = left + (float) ((i + 1 - r.xMin) * xUnit);
            canvas.drawRect(x - xUnit / 3, bottom - (float) ((series.values.get(i) - r.yMin) * yUnit), x + xUnit / 3, bottom, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This stub only keeps the touch position, unlike AChartEngine's view, which also passes
        // touches to its pan and zoom handling.
        touchX = event.getX();
        touchY = event.getY();
        return super.onTouchEvent(event);
    }

    /** The pie slice under the last touch, or null when it hit none (or the chart has bars). */
    public SeriesSelection getCurrentSeriesAndPoint() {
        layoutPie();
        float dx = touchX - pie.centerX(), dy = touchY - pie.centerY();
        // In this stub a bar chart always gives null, unlike AChartEngine, whose x/y charts also
        // report the series and point under the touch.
        if (bars || dx * dx + dy * dy > pie.width() * pie.width() / 4)
            return null;
        double angle = ((Math.toDegrees(Math.atan2(dy, dx)) - renderer.startAngle) % 360 + 360) % 360;
        double total = total(), start = 0;
        for (int i = 0; i < series.values.size(); i++) {
            start += total == 0 ? 0 : series.values.get(i) * 360 / total;
            if (angle < start)
                return new SeriesSelection(i);
        }
        return null;
    }
}
