/*
 * A base fragment whose whole view is a single RecyclerView built in code rather than inflated
 * from a layout. Options-menu callbacks are switched on for it and for its subclasses. The
 * RecyclerView and GestureManager fields are protected so subclasses can set up lists and gestures
 * on them.
 */
package com.syledex.bayan.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syledex.bayan.model.CategoryItem;
import com.syledex.bayan.preferences.CategoriesListModel;
import com.thesurix.gesturerecycler.GestureManager;

import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends Fragment {
    protected RecyclerView mRecyclerView;
    protected GestureManager mGestureManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is required for onCreateOptionsMenu and onOptionsItemSelected to be called on this
        // fragment and its subclasses.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new RecyclerView, with the activity as its context, is created every time the view is
        // built, and it replaces any earlier instance held in the field.
        mRecyclerView = new RecyclerView(getActivity());
        return mRecyclerView;
    }

    protected List<CategoryItem> getCategories() {
        final List<CategoryItem> result = new ArrayList<>();
        CategoriesListModel categoriesListModel = new CategoriesListModel();
        return result;
    }

}
