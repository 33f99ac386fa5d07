/*
 * Shows a full-width popup of fixed mode buttons for the invoice list. The constructor inflates
 * the layout, gives each button a mode constant as its view id and its position as its tag, and
 * highlights the buttons that match the static modes in InvoiceActions. A click reports the tag
 * and id to the listener, which must be set through setOnActionListener before the first click.
 * show places the popup at the anchor's top edge.
 */
package com.belsanor.einvoice.actions;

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
import com.belsanor.einvoice.myinvoice.InvoiceListView;

import java.util.ArrayList;
import java.util.List;

public class QuickActionPopup2 extends BasePopup implements View.OnClickListener, PopupWindow.OnDismissListener {

	private List items = new ArrayList();
    private QuickActionListener listener;
    /**
     * Set on a button click and cleared by show; onDismiss notifies the dismiss listener only when
     * the popup closed without a click.
     */
    private boolean clicked;
    private DismissCallback dismissListener;
    private LayoutInflater inflater;
    private int itemCount;
    private boolean enabled;
    private int selectedIndex;
    private Animation slideAnimation;
    Button fun1Button;
    Button fun2Button;
    Button fun3Button;
    Button fun4Button;
    Button fun5Button;
    Button fun6Button;
    Button fun8Button;

    public QuickActionPopup2(Context context)
    {
        super(context);
        this.inflater = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.slideAnimation = AnimationUtils.loadAnimation(context, R.anim.rail);
        this.slideAnimation.setInterpolator(new PopupInterpolator(this));
        // Must run before the findViewById calls below, since they search contentView.
        inflateContent(R.layout.newquickaction);
        itemCount = 4;
        enabled = true;
        selectedIndex = 0;
        // Each button is found before setId replaces its R.id, so it can't be looked up by that id
        // afterwards.
        fun1Button = ((Button)contentView.findViewById(R.id.fun1));
        // The id becomes the action id handed to QuickActionListener and the tag becomes the
        // position; both come back in onClick.
        fun1Button.setId(InvoiceListView.MODE_MONTHLY);
        fun1Button.setTag(Integer.valueOf(0));
        fun1Button.setOnClickListener(this);
        fun1Button.setOnTouchListener(new Fun1TouchListener(this));
        fun2Button = ((Button)contentView.findViewById(R.id.fun2));
        fun2Button.setId(InvoiceListView.MODE_DATE_RANGE);
        fun2Button.setTag(Integer.valueOf(1));
        fun2Button.setOnClickListener(this);
        fun2Button.setOnTouchListener(new Fun2TouchListener(this));
        fun3Button = ((Button)contentView.findViewById(R.id.fun3));
        fun3Button.setId(InvoiceListView.MODE_AMOUNT);
        fun3Button.setTag(Integer.valueOf(2));
        fun3Button.setOnClickListener(this);
        fun3Button.setOnTouchListener(new Fun3TouchListener(this));
        fun4Button = ((Button)contentView.findViewById(R.id.fun4));
        fun4Button.setId(InvoiceListView.MODE_STORE);
        fun4Button.setTag(Integer.valueOf(3));
        fun4Button.setOnClickListener(this);
        fun4Button.setOnTouchListener(new Fun4TouchListener(this));
        fun5Button = ((Button)contentView.findViewById(R.id.fun5));
        fun5Button.setId(InvoiceListView.MODE_INVALID);
        fun5Button.setTag(Integer.valueOf(4));
        fun5Button.setOnClickListener(this);
        fun5Button.setOnTouchListener(new Fun5TouchListener(this));
        fun6Button = ((Button)contentView.findViewById(R.id.fun6));
        fun6Button.setId(InvoiceListView.MODE_QUARTER);
        fun6Button.setTag(Integer.valueOf(5));
        fun6Button.setOnClickListener(this);
        fun6Button.setOnTouchListener(new Fun6TouchListener(this));
        // fun5 and fun6 mark the display mode from defaultViewMode, and at most one of them is
        // highlighted.
        if (InvoiceActions.defaultViewMode == InvoiceListView.MODE_INVALID) {
            fun5Button.setBackgroundResource(R.drawable.n_fun5_now);
        } else if (InvoiceActions.defaultViewMode == InvoiceListView.MODE_QUARTER) {
            fun6Button.setBackgroundResource(R.drawable.n_fun6_now);
        }
        if (InvoiceActions.defaultViewMode == InvoiceListView.MODE_INVALID) {
            fun5Button.setBackgroundResource(R.drawable.n_fun5_now);
        } else if (InvoiceActions.defaultViewMode == InvoiceListView.MODE_QUARTER) {
            fun6Button.setBackgroundResource(R.drawable.n_fun6_now);
        }
        // fun1 to fun4 mark the last sort choice; any other value of lastSelectedAction, such as
        // MODE_YEAR, highlights fun1. Both groups can be highlighted at once, since they use
        // different buttons.
        if (InvoiceActions.lastSelectedAction == InvoiceListView.MODE_MONTHLY) {
            fun1Button.setBackgroundResource(R.drawable.n_fun1_now);
        } else if (InvoiceActions.lastSelectedAction == InvoiceListView.MODE_DATE_RANGE) {
            fun2Button.setBackgroundResource(R.drawable.n_fun2_now);
        } else if (InvoiceActions.lastSelectedAction == InvoiceListView.MODE_AMOUNT) {
            fun3Button.setBackgroundResource(R.drawable.n_fun3_now);
        } else if (InvoiceActions.lastSelectedAction == InvoiceListView.MODE_STORE) {
            fun4Button.setBackgroundResource(R.drawable.n_fun4_now);
        } else {
            fun1Button.setBackgroundResource(R.drawable.n_fun1_now);
        }
        // fun8 opens the list-actions popup through QuickActionHandler's MODE_WEEK branch.
        fun8Button = ((Button)contentView.findViewById(R.id.fun8));
        fun8Button.setId(InvoiceListView.MODE_WEEK);
        fun8Button.setTag(Integer.valueOf(3));
        fun8Button.setOnClickListener(this);
        fun8Button.setOnTouchListener(new Fun7TouchListener(this));
    }

    @Override
    public void onClick(View view) {
        // The position comes from the tag and the action id from the id set in the constructor, so
        // fun1 reports (0, MODE_MONTHLY).
        listener.onActionSelected(this, (Integer)view.getTag(), view.getId());
        // Marks the close as caused by a click, so onDismiss won't notify dismissListener.
        clicked = true;
        view.post(new RefreshRunnable(this));
    }

    public void inflateContent(int layoutId) {
        contentView = ((ViewGroup)inflater.inflate(layoutId, null));
        // Full width and wrap-content height, to match the popup being placed at x 0.
        contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(contentView);
    }

    public void setOnActionListener(QuickActionListener actionListener) {
        listener = actionListener;
    }

    public void show(View anchor) {
        show();
        int[] location = new int[2];
        // Reset for each showing, so that a dismiss without a click is reported.
        clicked = false;
        anchor.getLocationOnScreen(location);
        // For example, an anchor at screen (120, 300) sized 80 by 40 gives the rect (120, 300,
        // 200, 340); the popup then opens at (0, 300), over the anchor's row.
        Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1] + anchor.getHeight());
        contentView.measure(-2, -2);
        int top = anchorRect.top;
        // the popup spans the full width, so it is placed at the left edge
        this.window.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, top);
    }

    @Override
    public void onDismiss() {
        if ((!clicked) && (dismissListener != null))
            dismissListener.onDismissed();
    }
}
