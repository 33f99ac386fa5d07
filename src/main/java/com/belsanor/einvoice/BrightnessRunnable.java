/*
 * Restores the activity window's brightness to PhoneBarcodeView.savedBrightness through the
 * owner's shared window parameters.
 */
package com.belsanor.einvoice;

class BrightnessRunnable implements Runnable {

    final PhoneBarcodeView owner;

    BrightnessRunnable(PhoneBarcodeView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.windowParams.screenBrightness = PhoneBarcodeView.savedBrightness;
        // Changing the field alone does not reach the window; setAttributes applies the edited
        // parameters.
        DroidInvoiceActivity.instance.getWindow().setAttributes(owner.windowParams);
    }
}
