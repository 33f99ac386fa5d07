/*
 * Supplies rows for a list or grid from two resources indexed by the same position: a string array
 * of titles and a typed array of icons. The row count is the title count, getItem returns the
 * title and getItemId returns the position itself. getView builds every row from the
 * action_new_item layout. Positions 0 and 7 become image-only buttons with fixed backgrounds, and
 * every other position shows its title with its icon on the left.
 */
package com.belsanor.einvoice.actions;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belsanor.einvoice.R;

public class ActionItemAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final TypedArray icons;
    private final String[] titles;
    private int badgeCount;
    private Context context;

    public ActionItemAdapter(Context context, int titlesResId, int iconsResId) {
        this.badgeCount = 1;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        Resources resources = context.getResources();
        this.titles = resources.getStringArray(titlesResId);
        // The icons array needs a drawable at every position that shows a title, because getView
        // reads the icon at the row's own position.
        this.icons = resources.obtainTypedArray(iconsResId);
    }

    public int getCount() {
        return this.titles.length;
    }

    public String getTitle(int position) {
        return this.titles[position];
    }

    public long getItemId(int position) {
        return position;
    }

    public Object getItem(int position) {
        return getTitle(position);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call; convertView is not reused.
        RelativeLayout layout = (RelativeLayout) this.inflater.inflate(
                R.layout.action_new_item, parent, false);
        if ((position != 0) && (position != 7)) {
            TextView titleView = (TextView) layout
                    .findViewById(R.id.action_new_item_title);
            // Position 8 is the only row drawn with yellow text.
            if (position == 8) {
                titleView.setTextColor(Color.YELLOW);
            }

            titleView.setText(this.titles[position]);

            Drawable icon = this.icons.getDrawable(position);
            // setCompoundDrawables draws with the drawable's current bounds, so the bounds are
            // first set to the drawable's intrinsic size.
            icon.setBounds(0, 0, icon.getIntrinsicWidth(),
                    icon.getIntrinsicHeight());

            titleView.setText(this.titles[position]);
            titleView.setCompoundDrawables(icon, null, null, null);

            TextView countView = (TextView) layout
                    .findViewById(R.id.action_new_item_count);
            if ((position == 0) && (this.badgeCount != 0)) {
                countView.setVisibility(View.VISIBLE);
                // Single digits are padded with a space on each side, so 5 becomes " 5 ", while 12
                // stays "12".
                countView.setText((this.badgeCount < 10 ? " " : "")
                        + this.badgeCount + (this.badgeCount < 10 ? " " : ""));
            } else {
                countView.setVisibility(View.GONE);
            }
        } else {
            // Positions 0 and 7 are image-only header buttons
            if (position == 0)
                layout
                        .setBackgroundResource(R.drawable.toolbar_left_button_ecloud_360);
            else {
                layout
                        .setBackgroundResource(R.drawable.toolbar_left_button_service_360);
            }

            TextView titleView = (TextView) layout
                    .findViewById(R.id.action_new_item_title);
            // The title is emptied and removed from layout, leaving only the background image.
            titleView.setText("");
            titleView.setVisibility(View.GONE);

            TextView countView = ((TextView) layout
                    .findViewById(R.id.action_new_item_count));
            countView.setVisibility(View.GONE);
        }
        return layout;
    }
}
