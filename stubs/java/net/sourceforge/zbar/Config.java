// Stand-in for the ZBar bar-code reader's Java binding (net.sourceforge.zbar), which no registry
// here serves: the configuration keys the scanner sets, with the binding's values.
package net.sourceforge.zbar;

public class Config {
    public static final int ENABLE = 0;
    public static final int X_DENSITY = 0x100;
    public static final int Y_DENSITY = 0x101;
}
