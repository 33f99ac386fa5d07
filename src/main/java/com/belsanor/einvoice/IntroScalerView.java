/*
 * Builds a three-page intro pager from a ViewFlipper, two arrow buttons and a touch overlay. The
 * constructor inflates the layout and wires a swipe listener to the overlay and click listeners to
 * both arrows. Each listener moves the shared flipper field and then calls updateButtons, which
 * hides the left arrow on page 0 and the right arrow on page 2. initFlipper has to run before any
 * listener fires, because it is what assigns flipper.
 */
package com.belsanor.einvoice;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

public class IntroScalerView extends LinearLayout {
	private RelativeLayout root;
	ViewFlipper flipper;
	private ImageButton leftButton;
	private ImageButton rightButton;
	View.OnTouchListener touchListener;

	public IntroScalerView(Context context) {
		super(context);
		touchListener = new IntroTouchListener(this);
		root = (RelativeLayout) inflate(context, R.layout.intor_scaler_view, null);
		this.addView(this.root, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		root.findViewById(R.id.intro_flipper_touch).setOnTouchListener(touchListener);
		initFlipper();

		leftButton = (ImageButton) root.findViewById(R.id.Butleft);
		leftButton.setOnClickListener(new PrevPageClickListener(this));
		rightButton = (ImageButton) root.findViewById(R.id.Butright);
		rightButton.setOnClickListener(new NextPageClickListener(this));
		// The flipper opens on page 0, so the back arrow stays hidden until the first move.
		leftButton.setVisibility(View.INVISIBLE);
	}

	public void updateButtons() {

		// Both arrows are reset to visible first, so only the arrow at an edge page ends up
		// hidden, and the middle page 1 keeps both.
		leftButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);
		if (flipper.getDisplayedChild() == 0)
			leftButton.setVisibility(View.INVISIBLE);
		else if (flipper.getDisplayedChild() == 1) {

		} else if (flipper.getDisplayedChild() == 2) {
			rightButton.setVisibility(View.INVISIBLE);
		}
	}

	public void initFlipper() {
		flipper = (ViewFlipper) root.findViewById(R.id.intro_flipper);

		View v1 = new View(getContext());
		v1.setBackgroundResource(R.drawable.intor011);
		flipper.addView(v1);

		View v2 = new View(getContext());
		v2.setBackgroundResource(R.drawable.intor022);
		flipper.addView(v2);

		View v3 = new View(getContext());
		v3.setBackgroundResource(R.drawable.intor033);
		flipper.addView(v3);

		// 第四頁只建立，不加入flipper
		View v4 = new View(getContext());
		v4.setBackgroundResource(R.drawable.intor044);
	}
}
