// Stand-in for AChartEngine's series selection (not served by any registry here): which point
// (pie slice) a tap hit.
package org.achartengine.b;

public class c {
    private final int pointIndex;

    public c(int pointIndex) {
        this.pointIndex = pointIndex;
    }

    public int a() {
        return pointIndex;
    }
}
