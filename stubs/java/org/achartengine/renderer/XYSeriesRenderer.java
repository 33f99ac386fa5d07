// Stand-in for AChartEngine's renderer of one x/y series (not served by any registry here).
package org.achartengine.renderer;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
    /** Line width: a pie or bar drawn here is filled, so it does not apply. */
    public void setLineWidth(float width) {
    }
}
