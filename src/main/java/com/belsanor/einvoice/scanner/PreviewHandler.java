package com.belsanor.einvoice.scanner;

import android.os.Handler;
import android.os.Message;

import com.belsanor.einvoice.R;
import com.belsanor.einvoice.scanner.camera.CameraManager;

import java.util.List;

/**
 * Runs on the main thread while the camera is open. It starts the preview and the decode thread,
 * and asks for one frame after another until a frame gives a dialog; Cancel, Save and Retry send
 * restart_preview to go on.
 */
final class PreviewHandler extends Handler {

    private final ZBarScannerActivity activity;
    private final CameraManager camera;
    private final DecodeThread decodeThread;

    PreviewHandler(ZBarScannerActivity activity, CameraManager camera) {
        this.activity = activity;
        this.camera = camera;
        decodeThread = new DecodeThread(activity);
        decodeThread.start();
        camera.startPreview();
        requestFrame();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message message) {
        if (message.what == R.id.decode_succeeded) {
            // A parse error returns false with its dialog up, so resultShowing is checked as well.
            if (!activity.handleScanResult((List<String>) message.obj) && !activity.resultShowing) {
                requestFrame();
            }
        } else if (message.what == R.id.decode_failed || message.what == R.id.restart_preview) {
            requestFrame();
        }
    }

    private void requestFrame() {
        camera.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
    }

    void stop() {
        camera.stopPreview();
        Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // go on closing
        }
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }
}
