/*
 * Immutable list entry that pairs a name with a drawable resource id and reports its kind as
 * CATEGORY through CategoryItem.
 */
package com.syledex.bayan.model;

import android.support.annotation.DrawableRes;

public class Category implements CategoryItem {
    private String mName;
    private int mDrawableId;


    public Category(String name, @DrawableRes int drawableId) {
        mName = name;
        mDrawableId = drawableId;
    }

    @Override
    public MonthItemType getType() {
        return MonthItemType.CATEGORY;
    }

    public String getName() {
        return mName;
    }

    public int getDrawableId() {
        return mDrawableId;
    }

}
