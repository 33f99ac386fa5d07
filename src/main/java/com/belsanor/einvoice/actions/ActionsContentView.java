package com.belsanor.einvoice.actions;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The main screen's content, which the side menu slides away; the menu's swipe stays off while
 * an invoice detail is open.
 */
public class ActionsContentView extends FrameLayout {
	boolean swipingEnabled = true;

	public ActionsContentView(Context context) {
		super(context);
	}

	public void a(boolean enabled) {
		swipingEnabled = enabled;
	}
}
