/*
 * Shows a popup with two image buttons near an anchor view, above or below it, with an arrow
 * pointing at the anchor's centre. A click reports the button's tag position and its replaced id
 * to the DetailItemListener, then marks the click and posts a dismissal. The dismiss callback
 * tells a DetailDismissListener only when the popup closed without a click. The first button is
 * visible only if MyInvoiceDetailActivity.donatable was true at construction.
 */
package com.belsanor.einvoice.actions;

import static com.belsanor.einvoice.myinvoice.InvoiceListView.MODE_CARRIER;
import static com.belsanor.einvoice.myinvoice.InvoiceListView.MODE_DONATION;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.belsanor.einvoice.R;
import com.dorrirel.activity.MyInvoiceDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 明細規格的Action
 */
public class DetailActionPopup extends BasePopup implements
		View.OnClickListener, PopupWindow.OnDismissListener {

	private ImageView arrowDown;
	private ImageView arrowUp;
	private LayoutInflater inflater;
	private DetailDismissListener dismissListener;
	private DetailItemListener itemListener;
	private List items = new ArrayList();
	private boolean actionClicked;
	private boolean animated;
	private int visibleCount;
	private int selectedIndex;
	private Animation animation;
	/**
	 * Package-visible so the touch listeners can swap their images.
	 */
	ImageView fun1View;
	ImageView fun2View;

	public DetailActionPopup(Context context) {
		super(context);
		this.inflater = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
		this.animation = AnimationUtils.loadAnimation(context, R.anim.rail);
		this.animation.setInterpolator(new PopupInterpolator(this));
		// Inflating here sets contentView, and the button lookups below depend on it.
		inflateContent(R.layout.newdetailaction);
		this.visibleCount = 4;
		this.animated = true;
		this.selectedIndex = 0;

		this.fun1View = ((ImageView) this.contentView.findViewById(R.id.fun1));
		// The view id is replaced with MODE_DONATION, so onClick passes that mode as the id, and
		// findViewById(R.id.fun1) no longer finds this view afterwards.
		this.fun1View.setId(MODE_DONATION);
		this.fun1View.setTag(Integer.valueOf(0));
		this.fun1View.setOnClickListener(this);
		this.fun1View.setOnTouchListener(new DetailFun1TouchListener(this));

//		判斷是否可捐贈
		if(MyInvoiceDetailActivity.donatable){
			this.fun1View.setVisibility(ImageView.VISIBLE);
		}else{
			// INVISIBLE still reserves the button's space in the layout.
			this.fun1View.setVisibility(ImageView.INVISIBLE);
		}

		this.fun2View = ((ImageView) this.contentView.findViewById(R.id.fun2));
		this.fun2View.setId(MODE_CARRIER);
		this.fun2View.setTag(Integer.valueOf(1));
		this.fun2View.setOnClickListener(this);
		this.fun2View.setOnTouchListener(new DetailFun2TouchListener(this));
	}

	public void onClick(View v) {
		// The item listener is called without a null check, so it must be set before any click.
		this.itemListener
				.onItemClick(this, ((Integer) v.getTag()).intValue(), v.getId());
		this.actionClicked = true;
		// Dismissal is posted to the view's queue, so it runs after this click has been handled.
		v.post(new DetailDismissRunnable(this));
	}

	public void inflateContent(int resId) {
		this.contentView = ((ViewGroup) this.inflater.inflate(resId, null));
		this.contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		this.arrowDown = ((ImageView) this.contentView.findViewById(R.id.arrow_down));
		this.arrowUp = ((ImageView) this.contentView.findViewById(R.id.arrow_up));

		setContentView(this.contentView);
	}

	public void setOnItemClickListener(DetailItemListener listener) {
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

		int yPos = anchorRect.top - popupHeight;

		// The popup opens above the anchor unless it is taller than the anchor's top offset within
		// its parent. For example, height 200 with top 300 gives y = screen top − 200, while
		// height 400 places it at the anchor's screen bottom.
		if (popupHeight > anchor.getTop()) {
			yPos = anchorRect.bottom;
		}

		// Below the anchor the top arrow points at it.
		updateArrowPosition(yPos == anchorRect.bottom ? R.id.arrow_up : R.id.arrow_down, anchorRect.centerX());

		// x is always 0; the arrow's left margin does the horizontal alignment.
		this.window.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, yPos);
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

		// Both arrows use the up arrow's measured width, which is set by the measure call in
		// showAtAnchor.
		int arrowWidth = this.arrowUp.getMeasuredWidth();

		shownArrow.setVisibility(View.VISIBLE);
		ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) shownArrow
				.getLayoutParams();

		// Centres the arrow on the anchor: a centre x of 240 and a width of 30 give a left margin
		// of 225.
		marginParams.leftMargin = (arrowOffset - arrowWidth / 2);
		hiddenArrow.setVisibility(View.INVISIBLE);
	}

	public void onDismiss() {
		if ((!this.actionClicked) && (this.dismissListener != null))
			this.dismissListener.onDismissed();
	}
}
