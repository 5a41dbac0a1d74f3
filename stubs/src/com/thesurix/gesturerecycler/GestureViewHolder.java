/* Small working replacement for gesture-recycler (not served): a row that can be dragged and swiped. */
package com.thesurix.gesturerecycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GestureViewHolder extends RecyclerView.ViewHolder {
    public GestureViewHolder(View itemView) {
        super(itemView);
    }
}
