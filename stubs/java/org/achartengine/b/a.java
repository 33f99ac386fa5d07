// Stand-in for AChartEngine's category series (not served by any registry here): named values,
// one per pie slice or bar, in the order added.
package org.achartengine.b;

import java.util.ArrayList;
import java.util.List;

public class a {
    final String title;
    public final List<String> names = new ArrayList<String>();
    public final List<Double> values = new ArrayList<Double>();

    public a(String title) {
        this.title = title;
    }

    public void a(String name, double value) {
        names.add(name);
        values.add(value);
    }

    public void a(double value) {
        a("", value);
    }

    /** The same values as an x/y series (x = 1, 2, ...), which this stand-in keeps in place. */
    public a b() {
        return this;
    }
}
