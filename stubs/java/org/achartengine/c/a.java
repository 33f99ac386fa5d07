// Stand-in for AChartEngine's line stroke (not served by any registry here): only the solid one.
package org.achartengine.c;

public class a {
    public static final a a = new a();
}
