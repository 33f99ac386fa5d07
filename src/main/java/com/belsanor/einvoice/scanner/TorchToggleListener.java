/*
 * Switches the camera torch to match the toggle. A ToggleButton flips its checked state before
 * onClick runs, so isChecked already holds the new choice.
 */
package com.belsanor.einvoice.scanner;

import android.view.View;
import android.widget.ToggleButton;

class TorchToggleListener implements View.OnClickListener {

    final ZBarScannerActivity activity;
    final ToggleButton torchToggle;

    TorchToggleListener(ZBarScannerActivity activity, ToggleButton torchToggle) {
        this.activity = activity;
        this.torchToggle = torchToggle;
    }

    @Override
    public void onClick(View v) {
        // torch on / off
        if (torchToggle.isChecked()) {
            // Uses the CameraManager created by the most recent onResume.
            activity.camera.setTorch(true);
        } else {
            activity.camera.setTorch(false);
        }
    }
}
