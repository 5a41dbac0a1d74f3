package com.syledex.bayan.activities;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.syledex.bayan.R;

class NavigationDrawer$1 extends ActionBarDrawerToggle {
    final NavigationDrawer navigationDrawer;
    final AppCompatActivity activity;

    NavigationDrawer$1(NavigationDrawer navigationDrawer, Activity hostActivity, DrawerLayout drawerLayout, Toolbar toolbar, AppCompatActivity containingActivity) {
        super(hostActivity, drawerLayout, toolbar, R.string.app_name, R.string.app_name);
        this.navigationDrawer = navigationDrawer;
        this.activity = containingActivity;
    }

    @Override
    public void syncState() {
        super.syncState();
        this.navigationDrawer.updateUserName(this.activity);
        this.navigationDrawer.updateUserImage(this.activity);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        this.navigationDrawer.updateUserName(this.activity);
        this.navigationDrawer.updateUserImage(this.activity);
    }
}
