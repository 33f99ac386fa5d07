// Stand-in for AChartEngine's bar chart (not served by any registry here): only its type.
package org.achartengine.chart;

public class BarChart {
    public enum Type {
        DEFAULT
    }
}
