/*
 * Small working replacement for gesture-recycler (not served): an adapter over a list that
 * GestureManager reorders and shrinks, reporting each change to its listener.
 */
package com.thesurix.gesturerecycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class GestureAdapter<T, K extends GestureViewHolder> extends RecyclerView.Adapter<K> {
    private List<T> data = new ArrayList<>();
    private View emptyView;
    private OnDataChangeListener<T> dataChangeListener;

    public interface OnDataChangeListener<T> {
        void onItemRemoved(T item, int position);

        void onItemReorder(T item, int fromPosition, int toPosition);
    }

    public void setData(List<T> data) {
        this.data = new ArrayList<>(data);
        notifyDataSetChanged();
        showEmptyView();
    }

    public List<T> getData() {
        return data;
    }

    public void clearData() {
        data.clear();
        notifyDataSetChanged();
        showEmptyView();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        showEmptyView();
    }

    public void setDataChangeListener(OnDataChangeListener<T> listener) {
        dataChangeListener = listener;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    void moveItem(int fromPosition, int toPosition) {
        T item = data.remove(fromPosition);
        data.add(toPosition, item);
        notifyItemMoved(fromPosition, toPosition);
        if (dataChangeListener != null) {
            dataChangeListener.onItemReorder(item, fromPosition, toPosition);
        }
    }

    void removeItem(int position) {
        T item = data.remove(position);
        notifyItemRemoved(position);
        showEmptyView();
        if (dataChangeListener != null) {
            dataChangeListener.onItemRemoved(item, position);
        }
    }

    private void showEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
