/*
 * Touch listener that gives a view focus when a press starts or ends on it, without consuming the
 * event.
 */
package com.belsanor.einvoice;

import android.view.MotionEvent;
import android.view.View;

@SuppressWarnings("deprecation")
class FocusOnTouchListener implements View.OnTouchListener {

        final DroidInvoiceActivity activity;

        FocusOnTouchListener(DroidInvoiceActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
        	case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                    	// DOWN and UP share this branch; MOVE and other actions leave focus alone.
                    	if(view.hasFocus()==false)
                        	view.requestFocus();
                            break;

            }
            // Returning false lets the view's own touch handling, such as clicks, still run.
            return false;
        }
}
