// Stand-in for AChartEngine's chart renderer (not served by any registry here): the series
// colours, margins, label colour and size, and start angle that the stand-in's drawing uses.
package org.achartengine.c;

import java.util.ArrayList;
import java.util.List;

public class b {
    public final List<c> renderers = new ArrayList<c>();
    public int[] margins = { 20, 30, 10, 20 };
    public int labelsColor = 0xff000000;
    public float labelsSize = 15f;
    public float startAngle;

    public void a(c renderer) {
        renderers.add(renderer);
    }

    public void a(int[] margins) {
        this.margins = margins;
    }

    public void c(int color) {
        labelsColor = color;
    }

    public void b(float size) {
        labelsSize = size;
    }

    public void c(float size) {
        labelsSize = size;
    }

    public void e(float angle) {
        startAngle = angle;
    }

    /** Click, legend, label, zoom and pan switches and the selection buffer: taps are always
     * reported and the plain drawing has no zoom or pan. */
    public void a(boolean on) {
    }

    public void d(boolean on) {
    }

    public void e(boolean on) {
    }

    public void f(boolean on) {
    }

    public void d(int buffer) {
    }
}
