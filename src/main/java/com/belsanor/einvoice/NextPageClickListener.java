/*
 * Forward arrow handler: it sets left-moving animations, advances the shared flipper unless it
 * already shows the last page, index 2, and then refreshes the arrows.
 */
package com.belsanor.einvoice;

import android.view.View;

class NextPageClickListener implements android.view.View.OnClickListener {
	final IntroScalerView introView;

	NextPageClickListener(IntroScalerView introView) {
		this.introView = introView;
	}

	@Override
	public void onClick(View v) {
		introView.flipper.setOutAnimation(introView.getContext(), R.anim.out_to_left);
		introView.flipper.setInAnimation(introView.getContext(), R.anim.in_from_right);
		if (introView.flipper.getDisplayedChild() != 2)
			introView.flipper.showNext();
		introView.updateButtons();
	}
}
