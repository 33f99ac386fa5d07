/*
 * Wraps the main content in an inner vertical LinearLayout. Children declared in XML, and their
 * layout params, are sent to that container through the overridden addView and
 * generateLayoutParams, and measuring and layout simply pass the container's size through.
 * setSwipingEnabled climbs to the enclosing DrawerLayout to lock the drawer closed and later
 * restore its earlier mode.
 */
package com.belsanor.einvoice.actions;

import android.content.Context;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.widget.DrawerLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

/**
 * The main screen's content beside the side menu (the drawer): the views declared inside it go into
 * contentContainer, and the menu's swipe stays off while an invoice detail is open.
 */
public class ActionsContentView extends ViewGroup {
	/**
	 * Shared with HitRectLinearLayout, which the constructor gives a reference to this view.
	 */
	final Rect hitRect = new Rect();
	final LinearLayout contentContainer;
	private int lockMode;

	public ActionsContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		contentContainer = new HitRectLinearLayout(this, context);
		contentContainer.setOrientation(LinearLayout.VERTICAL);
		// super.addView is called on purpose, because this class's own addView would try to add
		// the container into itself.
		super.addView(contentContainer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void addView(View child, int index, LayoutParams params) {
		// Every child added later lands in the container, never directly in this group.
		contentContainer.addView(child, index, params);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return contentContainer.generateLayoutParams(attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		contentContainer.measure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(contentContainer.getMeasuredWidth(), contentContainer.getMeasuredHeight());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The container fills this view's own bounds, measured from its origin.
		contentContainer.layout(0, 0, right - left, bottom - top);
	}

	/** Stops the side menu's swipe, or gives it back as it was. */
	public void setSwipingEnabled(boolean enabled) {
		// Walks every ancestor, so each DrawerLayout above is affected, not only the nearest.
		for (ViewParent parent = getParent(); parent != null; parent = parent.getParent())
			if (parent instanceof DrawerLayout) {
				DrawerLayout drawer = (DrawerLayout) parent;
				// Remembers the mode before locking so enabling can restore it. Enabling without a
				// prior disable restores 0, the unlocked mode, and disabling twice stores the
				// locked mode itself.
				if (!enabled)
					lockMode = drawer.getDrawerLockMode(Gravity.LEFT);
				drawer.setDrawerLockMode(enabled ? lockMode : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
			}
	}

	public static class SavedState extends BaseSavedState {
		public static final Parcelable.Creator CREATOR = new SavedStateCreator();

		SavedState(Parcel source) {
			super(source);
		}
	}
}
