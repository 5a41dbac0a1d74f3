/*
 * Mutable pair of an icon id and a title, filled through setters. Both fields are package-private,
 * so classes in this package can also set them directly.
 */
package com.syledex.bayan.model;

public class DrawerRecyclerListModel {
    int iconId;
    String title;

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
