package com.belsanor.einvoice.actions;

import android.view.MotionEvent;
import android.view.View;

class BasePopupTouchInterceptor implements View.OnTouchListener {
    BasePopupTouchInterceptor(BasePopup basepopup) {
        this.popup = basepopup;
    }

    final BasePopup popup;

    /**
     * ACTION_OUTSIDE is 4. Returning true consumes that touch.
     */
    public boolean onTouch(View v, MotionEvent event) {
        // Touch outside the popup closes it
        if (event.getAction() == 4) {
            popup.window.dismiss();
            return true;
        } else {
            return false;
        }
    }
}
