package com.syledex.bayan.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledex.bayan.R;
import com.thesurix.gesturerecycler.GestureViewHolder;

/**
 * A row of the sections list: the section's name, its number in the list and its colour.
 */
public class CategoryViewHolder extends GestureViewHolder {
    TextView mCategoryName;
    TextView mPosition;
    ImageView mCategoryPicture;

    public CategoryViewHolder(View view) {
        super(view);
        mCategoryName = (TextView) view.findViewById(R.id.category_name);
        mPosition = (TextView) view.findViewById(R.id.category_position);
        mCategoryPicture = (ImageView) view.findViewById(R.id.category_picture);
    }
}
