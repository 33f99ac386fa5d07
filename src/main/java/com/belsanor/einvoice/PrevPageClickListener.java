/*
 * Back arrow handler: it sets right-moving animations, steps the shared flipper back unless it
 * already shows page 0, and then refreshes the arrows.
 */
package com.belsanor.einvoice;

import android.view.View;

class PrevPageClickListener implements android.view.View.OnClickListener {
	final IntroScalerView introView;

	PrevPageClickListener(IntroScalerView introView) {
		this.introView = introView;
	}

	@Override
	public void onClick(View v) {
		introView.flipper.setOutAnimation(introView.getContext(), R.anim.out_to_right);
		introView.flipper.setInAnimation(introView.getContext(), R.anim.in_from_left);
		if (introView.flipper.getDisplayedChild() != 0)
			introView.flipper.showPrevious();
		introView.updateButtons();
	}
}
