package com.belsanor.einvoice.actions;

import android.view.MotionEvent;
import android.view.View;

import com.belsanor.einvoice.R;

class Fun2TouchListener implements View.OnTouchListener {
    final QuickActionPopup2 popup;

    Fun2TouchListener(final QuickActionPopup2 popup)
    {
        this.popup = popup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // The button shows the pressed image only while it is held. Returning false lets the click
        // listener still fire.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            popup.fun2Button.setBackgroundResource(R.drawable.n_fun2_down);
        } else if (e.getAction() == MotionEvent.ACTION_UP) {
            popup.fun2Button.setBackgroundResource(R.drawable.n_fun2);
        }
        return false;
    }
}
