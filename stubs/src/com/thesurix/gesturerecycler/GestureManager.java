/*
 * Small working replacement for gesture-recycler (not served): drag to reorder and swipe to remove
 * through the support library's ItemTouchHelper.
 */
package com.thesurix.gesturerecycler;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class GestureManager {
    private GestureManager() {
    }

    public static class Builder {
        private final RecyclerView recyclerView;
        private boolean swipeEnabled;
        private boolean longPressDragEnabled;

        public Builder(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
        }

        public Builder setSwipeEnabled(boolean enabled) {
            swipeEnabled = enabled;
            return this;
        }

        public Builder setLongPressDragEnabled(boolean enabled) {
            longPressDragEnabled = enabled;
            return this;
        }

        public GestureManager build() {
            final GestureAdapter<?, ?> adapter = (GestureAdapter<?, ?>) recyclerView.getAdapter();
            new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                    ItemTouchHelper.START | ItemTouchHelper.END) {
                @Override
                public boolean onMove(RecyclerView view, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                    adapter.moveItem(from.getAdapterPosition(), to.getAdapterPosition());
                    return true;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
                    adapter.removeItem(holder.getAdapterPosition());
                }

                @Override
                public boolean isLongPressDragEnabled() {
                    return longPressDragEnabled;
                }

                @Override
                public boolean isItemViewSwipeEnabled() {
                    return swipeEnabled;
                }
            }).attachToRecyclerView(recyclerView);
            return new GestureManager();
        }
    }
}
