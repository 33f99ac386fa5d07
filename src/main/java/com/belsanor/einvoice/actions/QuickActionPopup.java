/*
 * Builds a popup from action items added one at a time into the tracks container, then shows it
 * near an anchor view. addItem records each ActionItem in a list and gives its row a
 * QuickActionClickListener with the item's position, so getItem finds the same item on click.
 * showAtAnchor prepares the window through show() and picks the up or down arrow and an animation
 * style from the anchor's position. It then shows the window and plays the rail animation on the
 * items when animated is set.
 */
package com.belsanor.einvoice.actions;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belsanor.einvoice.DroidInvoiceActivity;
import com.belsanor.einvoice.R;

import java.util.ArrayList;
import java.util.List;

public class QuickActionPopup extends BasePopup implements PopupWindow.OnDismissListener {

	private ImageView arrowDown;
	private ImageView arrowUp;
	private LayoutInflater inflater;
	private ViewGroup trackContainer;
	private QuickActionDismissListener dismissListener;
	/**
	 * Package-visible for QuickActionClickListener, which calls it when it is set.
	 */
	QuickActionItemListener itemListener;
	private List items = new ArrayList();
	/**
	 * Read by applyAnimationStyle: 1 means left, 2 right and 3 centre, while 4 chooses from the
	 * arrow's x; the constructor sets 4.
	 */
	private int placement;
	/**
	 * Set by a click that will close the popup, and cleared on each showAtAnchor.
	 */
	boolean actionClicked;
	private boolean animated;
	private int itemCount;
	private Animation animation;

	public QuickActionPopup(Context context) {
		super(context);

		this.inflater = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		this.animation = AnimationUtils.loadAnimation(context, R.anim.rail);
		this.animation.setInterpolator(new PopupInterpolator(this));
		inflateContent(R.layout.quickaction);
		this.placement = 4;
		this.animated = true;
		this.itemCount = 0;
	}

	public ActionItem getItem(int position) {
		return (ActionItem) this.items.get(position);
	}

	public void inflateContent(int resId) {

		this.contentView = ((ViewGroup) this.inflater.inflate(resId, null));
		this.trackContainer = ((ViewGroup) this.contentView
				.findViewById(R.id.tracks));
		this.arrowDown = ((ImageView) this.contentView
				.findViewById(R.id.arrow_down));
		this.arrowUp = ((ImageView) this.contentView.findViewById(R.id.arrow_up));
		this.contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(this.contentView);
	}

	public void addItem(ActionItem itemMenu) {

		this.items.add(itemMenu);
		String title = itemMenu.getTitle();
		Drawable icon = itemMenu.getIcon();

		View itemView = this.inflater.inflate(R.layout.action_item, null);

		ImageView iconView = (ImageView) itemView
				.findViewById(R.id.iv_icon);
		TextView titleView = (TextView) itemView.findViewById(R.id.tv_title);

		if (icon != null)
			iconView.setImageDrawable(icon);
		else {
			// A missing icon or title takes no space.
			iconView.setVisibility(View.GONE);
		}

		if (title != null)
			titleView.setText(title);
		else {
			titleView.setVisibility(View.GONE);
		}
		int position = this.itemCount;
		int id = itemMenu.getId();

		itemView.setOnClickListener(new QuickActionClickListener(this, position, id));

		itemView.setFocusable(true);
		itemView.setClickable(true);
		// Index itemCount + 1 puts each item after the container's first child and after the
		// earlier items; for example, the third item goes to index 3. The tracks container must
		// already hold that first child.
		this.trackContainer.addView(itemView, this.itemCount + 1);
		this.itemCount += 1;

	}

	public void setOnItemClickListener(QuickActionItemListener listener) {

		this.itemListener = listener;
	}

	public void showAtAnchor(View anchor) {

		show();
		int[] location = new int[2];
		this.actionClicked = false;
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(location[0], location[1], location[0]
				+ anchor.getWidth(), location[1] + anchor.getHeight());
		this.contentView.measure(-2, -2);
		int popupHeight = this.contentView.getMeasuredHeight();
		int screenWidth = this.windowManager.getDefaultDisplay().getWidth();
		boolean onTop = true;
		int yPos = anchorRect.top - popupHeight;
		// The popup goes above unless it is taller than the anchor's top offset in its parent. For
		// example, height 200 with top 300 stays above with the down arrow, while height 400
		// switches to the up arrow.
		if (popupHeight > anchor.getTop()) {
			onTop = false;

			yPos = anchorRect.bottom;
		}
		int arrowId = R.id.arrow_down;
		if (!onTop) {
			arrowId = R.id.arrow_up;
		}
		updateArrowPosition(arrowId, anchorRect.centerX());

		applyAnimationStyle(screenWidth, anchorRect.centerX(), onTop);

		// The window is placed at x 0 and y DroidInvoiceActivity.popupOffsetY; onTop only chooses
		// the arrow and the animation style.
		this.window.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, DroidInvoiceActivity.popupOffsetY);

		// The animation runs on the items container, not on the whole window.
		if (this.animated)
			this.trackContainer.startAnimation(this.animation);
	}

	private void applyAnimationStyle(int screenWidth, int requestedX,
			boolean onTop) {
		int leftStyle = R.style.Animations_PopUpMenu_Left;
		int centerStyle = R.style.Animations_PopUpMenu_Center;
		int arrowPos = requestedX - this.arrowUp.getMeasuredWidth() / 2;
		switch (this.placement)
		{
		case 1:
			if (!onTop)
				leftStyle = R.style.Animations_PopDownMenu_Left;
			this.window.setAnimationStyle(leftStyle);
			break;
		case 2:
			int rightStyle = R.style.Animations_PopDownMenu_Right;
			if (onTop)
				rightStyle = R.style.Animations_PopUpMenu_Right;
			this.window.setAnimationStyle(rightStyle);
			break;
		case 3:
			int middleStyle = R.style.Animations_PopDownMenu_Center;
			if (onTop)
				middleStyle = R.style.Animations_PopUpMenu_Center;
			this.window.setAnimationStyle(middleStyle);
			break;
		case 4:
			// On a 480 pixel screen, an arrowPos up to 120 uses the left style, 121 to 359 the
			// centre style, and 360 or more the right style. onTop picks the pop-up variant,
			// otherwise the pop-down one.
			if (arrowPos <= screenWidth / 4) {
				if (!onTop)
					leftStyle = R.style.Animations_PopDownMenu_Left;
				this.window.setAnimationStyle(leftStyle);
			} else if ((arrowPos > screenWidth / 4)
					&& (arrowPos < screenWidth / 4 * 3)) {
				if (!onTop)
					centerStyle = R.style.Animations_PopDownMenu_Center;
				this.window.setAnimationStyle(centerStyle);
			} else {
				this.window.setAnimationStyle(onTop ? R.style.Animations_PopUpMenu_Right : R.style.Animations_PopDownMenu_Right);
			}
			break;
		// Any other placement leaves the current animation style unchanged.
		default:
			break;
		}
	}

	private void updateArrowPosition(int arrowResId, int arrowOffset) {
		View shownArrow;
		if (arrowResId == R.id.arrow_up) {
			shownArrow = this.arrowUp;
		} else {
			shownArrow = this.arrowDown;
		}
		View hiddenArrow = this.arrowUp;

		if (arrowResId == R.id.arrow_up) {
			hiddenArrow = this.arrowDown;
		}

		int arrowWidth = this.arrowUp.getMeasuredWidth();

		shownArrow.setVisibility(View.VISIBLE);
		ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) shownArrow
				.getLayoutParams();

		// Centres the shown arrow on the anchor, using the up arrow's measured width for both
		// arrows.
		marginParams.leftMargin = (arrowOffset - arrowWidth / 2);
		hiddenArrow.setVisibility(View.INVISIBLE);
	}

	public void onDismiss() {

		// Item clicks set actionClicked first, so only dismissals without a closing click reach
		// the listener.
		if (!this.actionClicked && (this.dismissListener != null))
			this.dismissListener.onDismissed();

	}

}
