/*
 * Runs ZBar over camera preview frames on the decode thread and reports the decoded texts back.
 * Each decode message carries a grayscale frame, with its width in arg1 and height in arg2. The
 * trimmed texts go as a list in decode_succeeded, or decode_failed is sent, to the handler
 * returned by the activity's getHandler. A quit message stops this thread's looper and makes any
 * later messages be ignored.
 */
package com.belsanor.einvoice.scanner;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.belsanor.einvoice.AppLog;
import com.belsanor.einvoice.R;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

final class DecodeHandler extends android.os.Handler {

    private static final String tag = DecodeHandler.class.getSimpleName();

    private final ZBarScannerActivity activity;
    /**
     * Cleared by the quit message, so frames still queued behind it are dropped.
     */
    private boolean running = true;
    private ImageScanner imageScanner;

    DecodeHandler(ZBarScannerActivity activity) {
        this.activity = activity;
        initScanner();
    }

    public void initScanner() {
        if (imageScanner == null) {
            imageScanner = new ImageScanner();
            // Config on symbol type 0 applies to every symbology; a density of 1 scans every pixel
            // row and column.
            imageScanner.setConfig(0, Config.X_DENSITY, 1);
            imageScanner.setConfig(0, Config.Y_DENSITY, 1);

            // Symbology ids to switch off come from the launching intent; when the extra is
            // absent, ZBar's default set stays as it is and QR is not forced on.
            int[] modes = activity.getIntent().getIntArrayExtra("SCAN_MODES");
            if (modes != null) {
                // disable the requested modes
                for (int mode : modes) {
                    imageScanner.setConfig(mode, Config.ENABLE, 0);
                }

                // enable the QR code reader
                imageScanner.setConfig(Symbol.QRCODE, Config.ENABLE, 1);
            }
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (!running) {
            return;
        }

        switch (message.what) {
            case R.id.decode:
                decodeFrame((byte[]) message.obj, message.arg1, message.arg2);
                break;
            case R.id.quit:
                running = false;
                // Ends Looper.loop in DecodeThread.run, so the thread finishes.
                Looper.myLooper().quit();
                break;
            default:
                break;
        }
    }

    private void decodeFrame(byte[] data, int width, int height) {
        long start = System.currentTimeMillis();
        Image image = new Image(width, height, "Y800");
        image.setData(data);
        // scanImage returns the number of symbols found, so zero means nothing was decoded.
        int result = imageScanner.scanImage(image);
        AppLog.log(tag,"Scan result="+result);

        // Read once per frame; when it is null the result is dropped.
        Handler handler = activity.getHandler();
        if (result != 0) {
            SymbolSet symbols = imageScanner.getResults();
            List<String> list = new ArrayList<>();
            for (Symbol symbol : symbols) {
                String text = symbol.getData();
                try {
                    // Round-trips the text through UTF-8 bytes and the default charset; on an
                    // encoding failure the original symbol text is kept.
                    byte[] bytes = symbol.getData().getBytes("utf-8");
                    text = new String(bytes);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();

                }
                // Trimmed, so the length tests in handleScanResult count only the payload.
                list.add(text.trim());
            }
            long end = System.currentTimeMillis();
            Log.d(tag, "Found barcode in " + (end - start) + " ms");
            if (handler != null) {
                Message message = Message.obtain(handler, R.id.decode_succeeded, list);
                message.sendToTarget();
            }
        } else if (handler != null) {
            Message message = Message.obtain(handler, R.id.decode_failed);
            message.sendToTarget();
        }
    }
}
