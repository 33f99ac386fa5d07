/*
 * Wraps a PopupWindow for subclasses. The constructor creates the window and a touch interceptor
 * that closes it on outside touches. setContentView stores the view and attaches it. show() then
 * sets size, focus and background before a subclass positions the window. beforeShow and onDismiss
 * are empty hooks.
 */
package com.belsanor.einvoice.actions;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class BasePopup {
    protected Context context;
    protected PopupWindow window;
    protected View contentView;
    protected Drawable background = null;
    protected WindowManager windowManager;

    public BasePopup(Context context) {
        this.context = context;
        this.window = new PopupWindow(context);
        this.window.setTouchInterceptor(new BasePopupTouchInterceptor(this));
        this.windowManager = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE));
    }

    protected void onDismiss() {
    }

    protected void beforeShow() {
    }

    /**
     * Only prepares the window and does not display it, so callers follow it with showAtLocation.
     * It throws if setContentView was never given a view.
     */
    protected void show() {
        if (this.contentView == null) {
            throw new IllegalStateException(
                    "setContentView was not called with a view to display.");
        }
        beforeShow();
        // A background is set in either case, an empty bitmap when none was given.
        if (this.background == null)
            this.window.setBackgroundDrawable(new BitmapDrawable());
        else {
            this.window.setBackgroundDrawable(this.background);
        }
        this.window.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        this.window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.window.setTouchable(true);
        this.window.setFocusable(true);
        this.window.setOutsideTouchable(true);
        this.window.setContentView(this.contentView);
    }

    public void setContentView(View contentView) {
        this.contentView = contentView;
        this.window.setContentView(contentView);
    }

    public void dismiss() {
        this.window.dismiss();
    }
}
