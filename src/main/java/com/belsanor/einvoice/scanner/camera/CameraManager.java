package com.belsanor.einvoice.scanner.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Holds the back camera while the scanner shows it, and hands single preview frames to a handler
 * as (data, width, height). The frames are the camera's NV21 preview, whose first width*height
 * bytes are the luminance plane.
 */
public final class CameraManager implements Camera.PreviewCallback {

    private Camera camera;
    private boolean previewing;
    private Handler frameHandler;
    private int frameMessage;

    public CameraManager(Context context) {
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /** Opens the back camera on the holder's surface; close() releases it, even after a failure here. */
    public synchronized void open(SurfaceHolder holder) throws IOException {
        camera = Camera.open();
        if (camera == null) {
            throw new IOException("No back camera");
        }
        camera.setPreviewDisplay(holder);
        // The scanner is locked to portrait.
        camera.setDisplayOrientation(90);
        Camera.Parameters parameters = camera.getParameters();
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            camera.setParameters(parameters);
        }
    }

    public synchronized void close() {
        if (camera != null) {
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
        frameHandler = null;
    }

    /** The next preview frame goes to handler as a message of the given kind. */
    public synchronized void requestPreviewFrame(Handler handler, int message) {
        if (camera != null && previewing) {
            frameHandler = handler;
            frameMessage = message;
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public synchronized void onPreviewFrame(byte[] data, Camera theCamera) {
        if (frameHandler != null) {
            Camera.Size size = theCamera.getParameters().getPreviewSize();
            Message.obtain(frameHandler, frameMessage, size.width, size.height, data).sendToTarget();
            frameHandler = null;
        }
    }

    public synchronized void setTorch(boolean on) {
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        List<String> flashModes = parameters.getSupportedFlashModes();
        if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }
}
