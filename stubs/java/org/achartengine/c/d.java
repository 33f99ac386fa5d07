// Stand-in for AChartEngine's x/y chart renderer (not served by any registry here): title, axis
// ranges and the x text labels, on top of the chart renderer's colours and margins.
package org.achartengine.c;

import android.graphics.Paint;

import java.util.LinkedHashMap;
import java.util.Map;

public class d extends b {
    public String title = "";
    public double xMin, xMax = 1, yMin, yMax = 1;
    public final Map<Double, String> xLabels = new LinkedHashMap<Double, String>();

    public void a(String title) {
        this.title = title;
    }

    public void a(double x) {
        xMin = x;
    }

    public void b(double x) {
        xMax = x;
    }

    public void c(double y) {
        yMin = y;
    }

    public void d(double y) {
        yMax = y;
    }

    public void a(double x, String text) {
        xLabels.put(x, text);
    }

    /** Axis colour, bar spacing, text sizes, label alignment, count of numeric x labels and the
     * zoom, pan and grid switches: the plain drawing uses the labels colour and fixed spacing. */
    public void b(int color) {
    }

    public void e(double spacing) {
    }

    public void f(float size) {
    }

    public void a(float size) {
    }

    public void a(Paint.Align align) {
    }

    public void p(int count) {
    }

    public void a(boolean x, boolean y) {
    }

    public void b(boolean on) {
    }

    public void c(boolean on) {
    }
}
