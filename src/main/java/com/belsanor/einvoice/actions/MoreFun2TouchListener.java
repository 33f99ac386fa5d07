package com.belsanor.einvoice.actions;

import android.view.MotionEvent;
import android.view.View;

import com.belsanor.einvoice.R;

/**
 * Sets n_fun_more2 on ACTION_DOWN (0) and n_fun_more2_down on ACTION_UP (1). Returning false lets
 * the click listener still run.
 */
class MoreFun2TouchListener implements View.OnTouchListener {
    MoreFun2TouchListener(MoreActionPopup moreactionpopup) {
        this.popup = moreactionpopup;
    }

    final MoreActionPopup popup;

    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == 0)
            popup.fun2Button
                    .setBackgroundResource(R.drawable.n_fun_more2);
        else if (event.getAction() == 1) {
            popup.fun2Button
                    .setBackgroundResource(R.drawable.n_fun_more2_down);
        }
        return false;
    }
}
