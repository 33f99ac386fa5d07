// Stand-in for AChartEngine's line stroke (not served by any registry here): only the solid one.
package org.achartengine.renderer;

public class BasicStroke {
    public static final BasicStroke SOLID = new BasicStroke();
}
