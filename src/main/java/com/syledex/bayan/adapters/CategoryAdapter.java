/*
 * Binds category items into a gesture-enabled RecyclerView list, inflating each row from a layout
 * resource chosen by the caller. Each row shows the category name in a custom font, its 1-based
 * position and its picture loaded by Glide. The view type comes from the item's type enum.
 */
package com.syledex.bayan.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.syledex.bayan.model.Category;
import com.syledex.bayan.model.CategoryItem;
import com.thesurix.gesturerecycler.GestureAdapter;
import com.thesurix.gesturerecycler.GestureViewHolder;

public class CategoryAdapter extends GestureAdapter<CategoryItem, GestureViewHolder> {

    private final Context mCtx;
    private final int mItemResId;
    Typeface typeface;

    public CategoryAdapter(final Context ctx, final @LayoutRes int itemResId) {
        mCtx = ctx;
        mItemResId = itemResId;
        // The font is loaded once per adapter and applied to every bound name.
        typeface = Typeface.createFromAsset(mCtx.getApplicationContext().getAssets(), "fonts/ahalhorra.ttf");
    }

    @Override
    public GestureViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(mItemResId, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final GestureViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);

        final Category category = (Category) getData().get(position);
        final CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;

        categoryHolder.mCategoryName.setText(category.getName());
        categoryHolder.mCategoryName.setTypeface(typeface);
        // Counts from one: the row at position 0 shows "1".
        categoryHolder.mPosition.setText(Integer.toString(position + 1));

        Glide.with(mCtx)
                .load(category.getDrawableId())
                .centerCrop()
                .into(categoryHolder.mCategoryPicture);
    }

    @Override
    public int getItemViewType(final int position) {
        final CategoryItem item = getData().get(position);
        // Uses the ordinal of the item's type enum as the view type, so each enum constant maps to
        // a distinct int.
        return item.getType().ordinal();
    }
}
