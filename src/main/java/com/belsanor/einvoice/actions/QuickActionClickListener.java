/*
 * Click handler bound to one quick action item, holding the position and id that addItem gave it.
 */
package com.belsanor.einvoice.actions;

import android.view.View;

class QuickActionClickListener implements View.OnClickListener {
    QuickActionClickListener(QuickActionPopup popup, int position, int id) {
        this.popup = popup;
        this.position = position;
        this.id = id;
    }

    final QuickActionPopup popup;
    final int position;
    final int id;

    public void onClick(View v) {
        if (popup.itemListener != null)
            popup.itemListener.onItemClick(popup, position, id);
        // Items that report selected keep the popup open; for any other item, the click is flagged
        // and the dismissal is posted.
        if (!popup.getItem(position).isSelected()) {
            popup.actionClicked = true;
            v.post(new QuickActionDismissRunnable(this));
        }
    }
}
