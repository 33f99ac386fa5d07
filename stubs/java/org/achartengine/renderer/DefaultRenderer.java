// Stand-in for AChartEngine's chart renderer (not served by any registry here): the series
// colours, margins, label colour and size, and start angle that the stand-in's drawing uses.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {
    public final List<SimpleSeriesRenderer> renderers = new ArrayList<SimpleSeriesRenderer>();
    public int[] margins = { 20, 30, 10, 20 };
    public int labelsColor = 0xff000000;
    public float labelsSize = 15f;
    public float startAngle;

    public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
        renderers.add(renderer);
    }

    public void setMargins(int[] margins) {
        this.margins = margins;
    }

    public void setLabelsColor(int color) {
        labelsColor = color;
    }

    public void setLabelsTextSize(float size) {
        labelsSize = size;
    }

    public void setLegendTextSize(float size) {
        labelsSize = size;
    }

    public void setStartAngle(float angle) {
        startAngle = angle;
    }

    /** Click, label, zoom and zoom-button switches and the selection buffer: taps are always
     * reported and the plain drawing has no zoom. */
    public void setShowLabels(boolean on) {
    }

    public void setZoomEnabled(boolean on) {
    }

    public void setZoomButtonsVisible(boolean on) {
    }

    public void setClickEnabled(boolean on) {
    }

    public void setSelectableBuffer(int buffer) {
    }
}
