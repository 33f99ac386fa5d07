// Stand-in for AChartEngine's renderer of one series (not served by any registry here): its colour.
package org.achartengine.c;

public class c {
    public int color;

    public void a(int color) {
        this.color = color;
    }

    /** Line width and stroke: a pie or bar drawn here is filled, so neither applies. */
    public void a(float width) {
    }

    public void a(a stroke) {
    }
}
