// Stand-in for AChartEngine's x/y chart renderer (not served by any registry here): title, axis
// ranges and the x text labels, on top of the chart renderer's colours and margins.
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.LinkedHashMap;
import java.util.Map;

public class XYMultipleSeriesRenderer extends DefaultRenderer {
    public String title = "";
    public double xMin, xMax = 1, yMin, yMax = 1;
    public final Map<Double, String> xLabels = new LinkedHashMap<Double, String>();

    public void setChartTitle(String title) {
        this.title = title;
    }

    public void setXAxisMin(double x) {
        xMin = x;
    }

    public void setXAxisMax(double x) {
        xMax = x;
    }

    public void setYAxisMin(double y) {
        yMin = y;
    }

    public void setYAxisMax(double y) {
        yMax = y;
    }

    public void addXTextLabel(double x, String text) {
        xLabels.put(x, text);
    }

    /** Axis colour, bar spacing, text sizes, label alignment, count of numeric x labels and the
     * pan, grid and legend switches: the plain drawing uses the labels colour and fixed spacing. */
    public void setAxesColor(int color) {
    }

    public void setBarSpacing(double spacing) {
    }

    public void setAxisTitleTextSize(float size) {
    }

    public void setChartTitleTextSize(float size) {
    }

    public void setYLabelsAlign(Paint.Align align) {
    }

    public void setXLabels(int count) {
    }

    public void setPanEnabled(boolean x, boolean y) {
    }

    public void setShowGrid(boolean on) {
    }

    public void setShowLegend(boolean on) {
    }
}
