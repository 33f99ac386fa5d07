package com.belsanor.einvoice.actions;

import android.view.MotionEvent;
import android.view.View;

import com.belsanor.einvoice.R;

/**
 * Sets n_fun_more3 on ACTION_DOWN (0) and n_fun_more3_down on ACTION_UP (1). Returning false lets
 * the click listener still run.
 */
class MoreFun3TouchListener implements View.OnTouchListener {
    MoreFun3TouchListener(MoreActionPopup moreactionpopup) {
        this.popup = moreactionpopup;
    }

    final MoreActionPopup popup;

    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == 0)
            popup.fun3Button
                    .setBackgroundResource(R.drawable.n_fun_more3);
        else if (event.getAction() == 1) {
            popup.fun3Button
                    .setBackgroundResource(R.drawable.n_fun_more3_down);
        }
        return false;
    }
}
