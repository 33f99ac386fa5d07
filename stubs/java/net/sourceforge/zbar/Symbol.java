// Stand-in for the ZBar bar-code reader's Java binding (net.sourceforge.zbar), which no registry
// here serves: one decoded code and its text.
package net.sourceforge.zbar;

public class Symbol {
    public static final int QRCODE = 64;

    private final String data;

    Symbol(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
