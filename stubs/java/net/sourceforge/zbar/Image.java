// Stand-in for the ZBar bar-code reader's Java binding (net.sourceforge.zbar), which no registry
// here serves: a frame of the given size in the format the scanner names, "Y800" (one luminance
// byte per pixel, row by row), the only one it uses.
package net.sourceforge.zbar;

public class Image {
    final int width, height;
    byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
