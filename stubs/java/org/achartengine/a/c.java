// Stand-in for AChartEngine's bar chart type (not served by any registry here).
package org.achartengine.a;

public enum c {
    DEFAULT
}
