// Stand-in for the ZBar bar-code reader's Java binding (net.sourceforge.zbar), which no registry
// here serves, nor its native library: the frame's luminance bytes are handed to ZXing, which
// finds and decodes every QR code in them.
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;

public class ImageScanner {
    private SymbolSet results = new SymbolSet();

    /**
     * Reads QR codes only, the symbology the scanner always leaves enabled, and ZXing scans every
     * row and column: the densities and the symbologies set here change nothing.
     */
    public void setConfig(int symbology, int config, int value) {
    }

    /** Scans the image and returns the number of codes found. */
    public int scanImage(Image image) {
        results = new SymbolSet();
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(image.data, image.width, image.height,
                0, 0, image.width, image.height, false);
        try {
            for (Result result : new QRCodeMultiReader().decodeMultiple(new BinaryBitmap(new HybridBinarizer(source))))
                results.add(new Symbol(result.getText()));
        } catch (NotFoundException e) {
            // nothing readable in this frame
        }
        return results.size();
    }

    public SymbolSet getResults() {
        return results;
    }
}
