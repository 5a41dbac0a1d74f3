package com.syledex.bayan.activities;

import android.view.View;

class NavigationDrawer$2 implements View.OnClickListener {
    final NavigationDrawer drawer;

    NavigationDrawer$2(NavigationDrawer drawer) {
        this.drawer = drawer;
    }

    @Override
    public void onClick(View v) {
        // 5 is Gravity.RIGHT: the drawer sits on the right-hand side.
        if (this.drawer.drawerLayout.isDrawerOpen(5)) {
            this.drawer.drawerLayout.closeDrawer(5);
        } else {
            this.drawer.drawerLayout.openDrawer(5);
        }
    }
}
