// Stand-in for AChartEngine's chart factory (not served by any registry here): the pie and bar
// chart views, drawn by the stand-in GraphicalView.
package org.achartengine;

import android.content.Context;

public class ChartFactory {
    public static GraphicalView a(Context context, org.achartengine.b.a series, org.achartengine.c.b renderer) {
        return new GraphicalView(context, series, renderer, false);
    }

    public static GraphicalView a(Context context, org.achartengine.b.d dataset, org.achartengine.c.d renderer, org.achartengine.a.c type) {
        return new GraphicalView(context, dataset.series.get(0), renderer, true);
    }
}
