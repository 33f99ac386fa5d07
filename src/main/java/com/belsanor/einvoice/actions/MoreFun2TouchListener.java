package com.belsanor.einvoice.actions;

import android.view.MotionEvent;
import android.view.View;

import com.belsanor.einvoice.R;

/**
 * Sets n_fun_more2 on ACTION_DOWN and n_fun_more2_down on ACTION_UP. Returning false lets
 * the click listener still run.
 */
class MoreFun2TouchListener implements View.OnTouchListener {
    MoreFun2TouchListener(MoreActionPopup popup) {
        this.popup = popup;
    }

    final MoreActionPopup popup;

    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            popup.fun2Button
                    .setBackgroundResource(R.drawable.n_fun_more2);
        else if (event.getAction() == MotionEvent.ACTION_UP) {
            popup.fun2Button
                    .setBackgroundResource(R.drawable.n_fun_more2_down);
        }
        return false;
    }
}
