/*
 * A LinearLayout that consumes any touch inside its own hit rectangle, shifted by the scroll of
 * the owning ActionsContentView's content container. Other touches get normal LinearLayout
 * handling.
 */
package com.belsanor.einvoice.actions;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

class HitRectLinearLayout extends LinearLayout {
    final ActionsContentView contentView;

    HitRectLinearLayout(ActionsContentView contentView, Context context) {
        super(context);
        this.contentView = contentView;
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Consume touches that fall inside this layout's scrolled hit area
        getHitRect(contentView.hitRect);
        // The shared contentView.hitRect is overwritten on each touch. It moves left by the scroll
        // x and down by the scroll y.
        contentView.hitRect.offset(-contentView.contentContainer.getScrollX(), contentView.contentContainer
                .getScrollY());
        if (contentView.hitRect.contains((int) event.getX(), (int) event.getY()))
            return true;
        else
            return super.onTouchEvent(event);
    }
}
