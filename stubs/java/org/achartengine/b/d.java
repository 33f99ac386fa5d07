// Stand-in for AChartEngine's multiple-series data set (not served by any registry here).
package org.achartengine.b;

import java.util.ArrayList;
import java.util.List;

public class d {
    public final List<a> series = new ArrayList<a>();

    public void a(a s) {
        series.add(s);
    }
}
