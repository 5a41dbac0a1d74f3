/*
 * Wires a DrawerLayout, a Toolbar and a RecyclerView into a right-side navigation drawer for an
 * AppCompatActivity. The constructor installs a DrawerToggle as the drawer listener and syncs it.
 * The toggle's syncState and onDrawerOpened both call updateUserName and updateUserImage, which
 * read the current identity provider from the AWS mobile client to fill the drawer header. A
 * NavigationClickListener on the toolbar opens or closes the right-hand drawer. setuplist fills
 * the list from the static entries of getData and must be called separately after construction.
 */
package com.syledex.bayan.activities;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.amazonaws.mobile.AWSMobileClient;
import com.amazonaws.mobile.user.IdentityManager;
import com.amazonaws.mobile.user.IdentityProvider;
import com.syledex.bayan.R;
import com.syledex.bayan.adapters.DrawerRecyclerAdapter;
import com.syledex.bayan.model.DrawerRecyclerListModel;
import com.syledex.bayan.utils.Application;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;
import java.util.List;

public class NavigationDrawer {
    private DrawerRecyclerAdapter drawerRecyclerAdapter;
    private AppCompatActivity containingActivity;
    /**
     * Package-private so that NavigationClickListener can reach it through its drawer reference.
     */
    DrawerLayout drawerLayout;
    private int fragmentContainerId;
    private RecyclerView drawerRecyclerView;
    private ActionBarDrawerToggle drawerToggle;

    public NavigationDrawer(AppCompatActivity containingActivity, Toolbar toolbar, DrawerLayout drawerLayout,
            RecyclerView drawerRecyclerView, int fragmentContainerId) {
        this.containingActivity = containingActivity;
        this.drawerLayout = drawerLayout;
        this.fragmentContainerId = fragmentContainerId;
        this.drawerRecyclerView = drawerRecyclerView;
        // The toggle gets this instance so that its callbacks can refresh the header through
        // updateUserName and updateUserImage.
        this.drawerToggle = new DrawerToggle(this, containingActivity, this.drawerLayout, toolbar, containingActivity);
        this.drawerLayout.setDrawerListener(this.drawerToggle);
        ActionBar supportActionBar = this.containingActivity.getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setHomeButtonEnabled(true);
        // DrawerToggle overrides syncState, so this first sync also fills the header's name and
        // image. The activity's userName and profile_image views must therefore already be in its
        // layout when this constructor runs.
        this.drawerToggle.syncState();
        // Set after the toggle is built, so that toolbar navigation taps go through
        // NavigationClickListener and drive the right-hand drawer.
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
    }

    /**
     * With no signed-in provider the header shows the default user string. If a provider exists
     * but its user name is null, the text is left as it was and the Application's stored name is
     * not updated.
     */
    final void updateUserName(AppCompatActivity activity) {
        IdentityProvider currentIdentityProvider = AWSMobileClient.defaultMobileClient().getIdentityManager()
                .getCurrentIdentityProvider();
        TextView userNameView = (TextView) activity.findViewById(R.id.userName);
        if (currentIdentityProvider == null) {
            userNameView.setText(activity.getString(R.string.main_nav_menu_default_user_text));
        } else {
            String userName = currentIdentityProvider.getUserName();
            if (userName != null) {
                userNameView.setText(userName);
                ((Application) activity.getApplication()).setUserName(userName);
            }
        }
    }

    /**
     * Works like updateUserName: the placeholder is shown when there is no provider, and the
     * identity manager's bitmap otherwise. A null bitmap leaves the previous image in place.
     */
    final void updateUserImage(AppCompatActivity activity) {
        IdentityManager identityManager = AWSMobileClient.defaultMobileClient().getIdentityManager();
        IdentityProvider currentIdentityProvider = identityManager.getCurrentIdentityProvider();
        CircularImageView profileImageView = (CircularImageView) activity.findViewById(R.id.profile_image);
        if (currentIdentityProvider == null) {
            // Below API 22 the placeholder is decoded into a bitmap; from 22 on it is loaded as a
            // drawable through Activity.getDrawable.
            if (Build.VERSION.SDK_INT < 22) {
                profileImageView.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.user_placholder));
            } else {
                profileImageView.setImageDrawable(activity.getDrawable(R.drawable.user_placholder));
            }
        } else {
            Bitmap userImage = identityManager.getUserImage();
            if (userImage != null) {
                profileImageView.setImageBitmap(userImage);
            }
        }
    }

    public void closeDrawer() {
        this.drawerLayout.closeDrawers();
    }

    /**
     * Until this runs, the drawer list has no adapter or layout manager. setHasFixedSize tells the
     * RecyclerView that item changes do not alter its own size.
     */
    public void setuplist() {
        this.drawerRecyclerView.setHasFixedSize(true);
        this.drawerRecyclerAdapter = new DrawerRecyclerAdapter(this.containingActivity, getData());
        this.drawerRecyclerView.setAdapter(this.drawerRecyclerAdapter);
        this.drawerRecyclerView.setLayoutManager(new LinearLayoutManager(this.containingActivity));
    }

    /**
     * Builds the menu entries by pairing the icon and the title found at the same index, so the
     * order of both arrays sets the order of the menu.
     */
    public static List<DrawerRecyclerListModel> getData() {
        List<DrawerRecyclerListModel> data = new ArrayList<>();
        int[] icons = {R.drawable.ic_nav_home, R.drawable.ic_nav_bookmarks, R.drawable.ic_nav_preferences,
                R.drawable.ic_theme, R.drawable.ic_rate_gold, R.drawable.ic_nav_help, R.drawable.ic_nav_privacy};
        String[] titles = {"\u0627\u0644\u0631\u0626\u064a\u0633\u064a\u0629", "\u0627\u0644\u0645\u0641\u0636\u0644\u0629",
                "\u0627\u0644\u062e\u064a\u0627\u0631\u0627\u062a", "\u0627\u0644\u0648\u0627\u062c\u0647\u0629",
                "\u062a\u0642\u064a\u064a\u0645", "\u0645\u0633\u0627\u0639\u062f\u0629",
                "\u0633\u064a\u0627\u0633\u0629 \u0627\u0644\u062e\u0635\u0648\u0635\u064a\u0629"};
        // Stops at the shorter array, so an extra icon or title is dropped. With seven of each, as
        // here, the list gets seven entries.
        for (int i = 0; i < icons.length && i < titles.length; i++) {
            DrawerRecyclerListModel model = new DrawerRecyclerListModel();
            model.setTitle(titles[i]);
            model.setIconId(icons[i]);
            data.add(model);
        }
        return data;
    }

    /**
     * Refreshes the drawer header whenever its state is synced or the drawer opens, so a sign-in
     * made in the meantime shows up the next time the drawer is seen.
     */
    static class DrawerToggle extends ActionBarDrawerToggle {
        final NavigationDrawer navigationDrawer;
        final AppCompatActivity activity;

        DrawerToggle(NavigationDrawer navigationDrawer, Activity hostActivity, DrawerLayout drawerLayout, Toolbar toolbar, AppCompatActivity containingActivity) {
            // The same string resource serves as both the open and the close accessibility
            // description.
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

    static class NavigationClickListener implements View.OnClickListener {
        final NavigationDrawer drawer;

        NavigationClickListener(NavigationDrawer drawer) {
            this.drawer = drawer;
        }

        @Override
        public void onClick(View v) {
            // Only the right-hand drawer is checked and toggled; a drawer on the other edge is not
            // touched by this button.
            if (this.drawer.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                this.drawer.drawerLayout.closeDrawer(Gravity.RIGHT);
            } else {
                this.drawer.drawerLayout.openDrawer(Gravity.RIGHT);
            }
        }
    }
}
