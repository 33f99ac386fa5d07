package com.belsanor.einvoice.actions;

import android.view.MotionEvent;
import android.view.View;

import com.belsanor.einvoice.R;

class Fun1TouchListener implements View.OnTouchListener {
    final QuickActionPopup2 popup;

    Fun1TouchListener(final QuickActionPopup2 popup)
    {
        this.popup = popup;
    }

    @Override
    public boolean onTouch(View v, MotionEvent e) {
        // The button shows the pressed image only while it is held. Returning false lets the click
        // listener still fire.
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            popup.fun1Button.setBackgroundResource(R.drawable.n_fun1_down);
        } else if (e.getAction() == MotionEvent.ACTION_UP) {
            popup.fun1Button.setBackgroundResource(R.drawable.n_fun1);
        }
        return false;
    }
}
