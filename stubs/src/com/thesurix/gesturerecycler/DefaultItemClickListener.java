/* Small working replacement for gesture-recycler (not served): what a tap on a row does. */
package com.thesurix.gesturerecycler;

import android.view.View;

public class DefaultItemClickListener {
    public boolean onItemClick(View view, int position) {
        return false;
    }
}
