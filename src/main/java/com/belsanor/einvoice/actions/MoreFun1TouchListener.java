package com.belsanor.einvoice.actions;

import android.view.MotionEvent;
import android.view.View;

import com.belsanor.einvoice.R;

/**
 * Sets n_fun_more1 on ACTION_DOWN and n_fun_more1_down on ACTION_UP. Returning false lets
 * the click listener still run.
 */
class MoreFun1TouchListener implements View.OnTouchListener {
    MoreFun1TouchListener(MoreActionPopup popup) {
        this.popup = popup;
    }

    final MoreActionPopup popup;

    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            popup.fun1Button
                    .setBackgroundResource(R.drawable.n_fun_more1);
        else if (event.getAction() == MotionEvent.ACTION_UP) {
            popup.fun1Button
                    .setBackgroundResource(R.drawable.n_fun_more1_down);
        }
        return false;
    }
}
