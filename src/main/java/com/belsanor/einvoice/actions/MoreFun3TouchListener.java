package com.belsanor.einvoice.actions;

import android.view.MotionEvent;
import android.view.View;

import com.belsanor.einvoice.R;

/**
 * Sets n_fun_more3 on ACTION_DOWN and n_fun_more3_down on ACTION_UP. Returning false lets
 * the click listener still run.
 */
class MoreFun3TouchListener implements View.OnTouchListener {
    MoreFun3TouchListener(MoreActionPopup popup) {
        this.popup = popup;
    }

    final MoreActionPopup popup;

    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            popup.fun3Button
                    .setBackgroundResource(R.drawable.n_fun_more3);
        else if (event.getAction() == MotionEvent.ACTION_UP) {
            popup.fun3Button
                    .setBackgroundResource(R.drawable.n_fun_more3_down);
        }
        return false;
    }
}
