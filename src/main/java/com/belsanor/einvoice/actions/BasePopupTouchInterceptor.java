package com.belsanor.einvoice.actions;

import android.view.MotionEvent;
import android.view.View;

class BasePopupTouchInterceptor implements View.OnTouchListener {
    BasePopupTouchInterceptor(BasePopup popup) {
        this.popup = popup;
    }

    final BasePopup popup;

    /**
     * Returning true consumes the outside touch.
     */
    public boolean onTouch(View v, MotionEvent event) {
        // Touch outside the popup closes it
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            popup.window.dismiss();
            return true;
        } else {
            return false;
        }
    }
}
