/* Small working replacement for gesture-recycler (not served): reports a tap on a row. */
package com.thesurix.gesturerecycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerItemTouchListener extends RecyclerView.SimpleOnItemTouchListener {
    private final GestureDetector tapDetector;
    private final DefaultItemClickListener listener;

    public RecyclerItemTouchListener(Context context, DefaultItemClickListener listener) {
        this.listener = listener;
        // Only single taps are detected; the library also reports long presses and double taps to
        // its listener.
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent event) {
        View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
        return child != null && tapDetector.onTouchEvent(event)
                && listener.onItemClick(child, recyclerView.getChildAdapterPosition(child));
    }
}
