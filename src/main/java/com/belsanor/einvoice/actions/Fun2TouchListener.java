package com.belsanor.einvoice.actions;

import android.view.MotionEvent;
import android.view.View;

import com.belsanor.einvoice.R;

class Fun2TouchListener implements View.OnTouchListener {
    final QuickActionPopup2 popup;

    Fun2TouchListener(final QuickActionPopup2 quickActionPopup2)
    {
        this.popup = quickActionPopup2;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // Action 0 is ACTION_DOWN and action 1 is ACTION_UP, so the button shows the pressed image
        // only while it is held. Returning false lets the click listener still fire.
        if (e.getAction() == 0) {
            popup.fun2Button.setBackgroundResource(R.drawable.n_fun2_down);
        } else if (e.getAction() == 1) {
            popup.fun2Button.setBackgroundResource(R.drawable.n_fun2);
        }
        return false;
    }
}
