// Stand-in for AChartEngine's renderer of one series (not served by any registry here): its colour.
package org.achartengine.renderer;

public class SimpleSeriesRenderer {
    public int color;

    public void setColor(int color) {
        this.color = color;
    }

    /** Stroke: a pie or bar drawn here is filled, so it does not apply. */
    public void setStroke(BasicStroke stroke) {
    }
}
