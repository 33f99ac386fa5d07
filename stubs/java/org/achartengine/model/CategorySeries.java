// Stand-in for AChartEngine's category series (not served by any registry here): named values,
// one per pie slice or bar, in the order added.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class CategorySeries {
    final String title;
    public final List<String> names = new ArrayList<String>();
    public final List<Double> values = new ArrayList<Double>();

    public CategorySeries(String title) {
        this.title = title;
    }

    public void add(String name, double value) {
        names.add(name);
        values.add(value);
    }

    public void add(double value) {
        add("", value);
    }

    /** The same values as an x/y series (x = 1, 2, ...), which this stand-in keeps in place. */
    public CategorySeries toXYSeries() {
        return this;
    }
}
