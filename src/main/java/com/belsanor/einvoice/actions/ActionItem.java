/*
 * Holds one quick action entry: an id, an optional title and icon, and a selected flag that
 * QuickActionPopup reads to decide whether a click closes it.
 */
package com.belsanor.einvoice.actions;

import android.graphics.drawable.Drawable;

public class ActionItem {
    private Drawable icon;
    private String title;
    private int id = -1;
    private boolean selected;

    public ActionItem(int id, String title, Drawable icon) {
        this.title = title;
        this.icon = icon;
        this.id = id;
    }

    /**
     * Creates an item with id -1 and no title or icon.
     */
    public ActionItem() {
        this(-1, null, null);
    }

    public String getTitle() {
        return this.title;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public int getId() {
        return this.id;
    }

    public boolean isSelected() {
        return this.selected;
    }
}
