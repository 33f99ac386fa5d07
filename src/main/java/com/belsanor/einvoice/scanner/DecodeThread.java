/*
 * Background thread that owns a Looper and the DecodeHandler bound to it; getHandler blocks
 * callers on a one-count latch until run has created the handler on this thread.
 */
package com.belsanor.einvoice.scanner;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

final class DecodeThread extends Thread {

    private final ZBarScannerActivity activity;
    private final CountDownLatch readyLatch;
    private Handler handler;

    DecodeThread(ZBarScannerActivity activity) {
        this.activity = activity;
        readyLatch = new CountDownLatch(1);
    }

    Handler getHandler() {
        try {
            readyLatch.await();
        } catch (InterruptedException e) {
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(activity);
        readyLatch.countDown();
        Looper.loop();
    }
}
