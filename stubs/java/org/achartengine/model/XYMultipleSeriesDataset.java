// Stand-in for AChartEngine's multiple-series data set (not served by any registry here); its x/y
// series are the category series themselves (see CategorySeries.toXYSeries).
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {
    public final List<CategorySeries> series = new ArrayList<CategorySeries>();

    public void addSeries(CategorySeries s) {
        series.add(s);
    }
}
