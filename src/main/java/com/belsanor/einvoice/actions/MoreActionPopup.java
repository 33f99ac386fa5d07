/*
 * Shows a popup of four buttons that pick half, day, category or week mode, opened at the anchor's
 * screen top with x 0. A click reports the button's tag position and its mode id to the
 * MoreItemListener, then marks the click and posts a dismissal. The dismiss callback informs a
 * MoreDismissListener only when no click happened. Per-button touch listeners swap backgrounds
 * while a button is pressed.
 */
package com.belsanor.einvoice.actions;

import static com.belsanor.einvoice.myinvoice.InvoiceListView.MODE_CATEGORY;
import static com.belsanor.einvoice.myinvoice.InvoiceListView.MODE_DAY;
import static com.belsanor.einvoice.myinvoice.InvoiceListView.MODE_HALF;
import static com.belsanor.einvoice.myinvoice.InvoiceListView.MODE_WEEK;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.PopupWindow;

import com.belsanor.einvoice.R;

import java.util.ArrayList;
import java.util.List;

public class MoreActionPopup extends BasePopup implements View.OnClickListener,
		PopupWindow.OnDismissListener {

	private LayoutInflater inflater;
	private MoreDismissListener dismissListener;
	private MoreItemListener itemListener;
	private List items = new ArrayList();
	private boolean actionClicked;
	private boolean animated;
	private int visibleCount;
	private int selectedIndex;
	private Animation animation;
	/**
	 * Package-visible so the touch listeners can change their backgrounds.
	 */
	Button fun1Button;
	Button fun2Button;
	Button fun3Button;
	Button fun8Button;

	public MoreActionPopup(Context context) {

		super(context);

		this.inflater = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		this.animation = AnimationUtils.loadAnimation(context,
				R.anim.rail);
		this.animation.setInterpolator(new PopupInterpolator(this));
		// Must run before the buttons are looked up, because it sets contentView.
		inflateContent(R.layout.newquickmoreaction);
		this.visibleCount = 4;
		this.animated = true;
		this.selectedIndex = 0;

		this.fun1Button = ((Button) this.contentView.findViewById(R.id.fun1));
		// Each button's id is replaced with its mode constant, which onClick passes on, and its
		// tag holds its position from 0 to 3.
		this.fun1Button.setId(MODE_HALF);
		this.fun1Button.setTag(Integer.valueOf(0));
		this.fun1Button.setOnClickListener(this);
		this.fun1Button.setOnTouchListener(new MoreFun1TouchListener(this));

		this.fun2Button = ((Button) this.contentView.findViewById(R.id.fun2));
		this.fun2Button.setId(MODE_DAY);
		this.fun2Button.setTag(Integer.valueOf(1));
		this.fun2Button.setOnClickListener(this);
		this.fun2Button.setOnTouchListener(new MoreFun2TouchListener(this));

		this.fun3Button = ((Button) this.contentView.findViewById(R.id.fun3));
		this.fun3Button.setId(MODE_CATEGORY);
		this.fun3Button.setTag(Integer.valueOf(2));
		this.fun3Button.setOnClickListener(this);
		this.fun3Button.setOnTouchListener(new MoreFun3TouchListener(this));

		this.fun8Button = ((Button) this.contentView.findViewById(R.id.fun8));
		this.fun8Button.setId(MODE_WEEK);
		this.fun8Button.setTag(Integer.valueOf(3));
		this.fun8Button.setOnClickListener(this);
		this.fun8Button.setOnTouchListener(new MoreFun8TouchListener(this));

	}

	public void inflateContent(int resId) {

		this.contentView = ((ViewGroup) this.inflater.inflate(resId, null));
		this.contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Registers the view with BasePopup so show() accepts it.
		setContentView(this.contentView);

	}

	public void setOnItemClickListener(MoreItemListener listener) {

		this.itemListener = listener;
	}

	public void showAtAnchor(View anchor) {

		// show() prepares the window and throws if no content view was set.
		show();

		int[] location = new int[2];
		this.actionClicked = false;
		anchor.getLocationOnScreen(location);

		Rect anchorRect = new Rect(location[0], location[1], location[0]
				+ anchor.getWidth(), location[1] + anchor.getHeight());
		this.contentView.measure(-2, -2);

		// The popup's top edge starts at the anchor's top on screen, not above or below it.
		int yPos = anchorRect.top;
		this.window.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, yPos);

	}

	public void onDismiss() {

		// A click sets actionClicked before its posted dismissal runs, so a click never also
		// reports a plain dismissal.
		if (!this.actionClicked && (this.dismissListener != null))
			this.dismissListener.onDismissed();

	}

	public void onClick(View v) {

		// The item listener has no null check, so it must be set before the buttons can be
		// clicked.
		this.itemListener
				.onItemClick(this, ((Integer) v.getTag()).intValue(), v.getId());
		this.actionClicked = true;
		v.post(new MoreDismissRunnable(this));
	}
}
