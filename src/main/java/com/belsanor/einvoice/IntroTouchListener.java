/*
 * Turns a horizontal swipe on the intro overlay into a page change. It records the x of the down
 * event, and on up or cancel it compares the end x with it to pick the direction.
 */
package com.belsanor.einvoice;

import android.view.MotionEvent;
import android.view.View;

class IntroTouchListener implements View.OnTouchListener {
	final IntroScalerView introView;

	IntroTouchListener(IntroScalerView introView) {
		this.introView = introView;
		// A value of -1 means no down event is pending, so a real touch at exactly x = -1 is read
		// the same way.
		downX = -1F;
	}

	float downX;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		AppLog.log("IntorScalerView", "flipperMove");
		if (downX != -1F && (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP)) {
			// A finger moving right, for example from down at 100 to up at 300, goes back a page;
			// equal x values change no page but still reset downX.
			if (event.getX() > downX) {
				introView.flipper.setOutAnimation(introView.getContext(), R.anim.out_to_right);
				introView.flipper.setInAnimation(introView.getContext(), R.anim.in_from_left);
				if (introView.flipper.getDisplayedChild() != 0)
					introView.flipper.showPrevious();
				introView.updateButtons();
			}
			if (event.getX() < downX) {
				introView.flipper.setOutAnimation(introView.getContext(), R.anim.out_to_left);
				introView.flipper.setInAnimation(introView.getContext(), R.anim.in_from_right);
				if (introView.flipper.getDisplayedChild() != 2)
					introView.flipper.showNext();
				introView.updateButtons();
			}
			downX = -1F;
			return true;
		}
		// Returning true for the down event makes the view keep sending the later move and up
		// events to this listener.
		if (downX == -1F && event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
			return true;
		} else {
			return false;
		}
	}
}
