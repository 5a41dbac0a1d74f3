/*
 * Shows a preferences screen. It applies the user's theme, installs the layout's toolbar as the
 * action bar with a back arrow, and places an EmptyViewFragment in the main placeholder. The
 * toolbar title is saved into the Bundle and read back when the activity is recreated. Up calls
 * onBackPressed, and the other menu items are either passed on by returning false or absorbed by
 * returning true.
 */
package com.syledex.bayan.preferences;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.syledex.bayan.R;
import com.syledex.bayan.fragments.EmptyViewFragment;
import com.syledex.bayan.utils.Application;

public class PreferencesActivity extends AppCompatActivity {

    /**
     * Used only as the Bundle key for saving and restoring the toolbar title, so the save and
     * restore sides must use this same constant.
     */
    private static final String BUNDLE_KEY_TOOLBAR_TITLE = "اختر الأقسام";
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /* apply the user's selected theme */
        Application application = (Application) getApplication();
        // The theme has to be set before super.onCreate and setContentView; otherwise the views
        // are inflated with the default theme.
        setTheme(application.getUserTheme());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prefs_recycler);
        // Must run before the next line, because it assigns the toolbar field that the next line
        // uses.
        setupToolbar(savedInstanceState);
        toolbar.setTitleTextColor(Color.WHITE);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Enable the Up button
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrowback);

        Fragment fragment = new EmptyViewFragment();
        FragmentManager fragmentManager =  getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // replace, not add, leaves only this fragment in the placeholder, and it runs on every
        // onCreate, including recreation.
        ft.replace(R.id.prefs_main_placeholder, fragment);
        ft.commit();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (toolbar != null) {
            outState.putCharSequence(BUNDLE_KEY_TOOLBAR_TITLE, toolbar.getTitle());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sections_activity_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            // Returning false lets the system pass these items on to the fragments' own
            // onOptionsItemSelected.
            case R.id.menu_sections_reset:
                return false;
            case R.id.menu_sections_save:
                return false;
            case R.id.menu_sections_all:
                return false;
            // Any other item is reported as handled without doing anything.
            default:
                return true;
        }
    }

    //Sets up the toolbar in the activity layout
    private void setupToolbar(Bundle savedInstanceState) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (savedInstanceState != null) {
            assert getSupportActionBar() != null;
            getSupportActionBar().setTitle(savedInstanceState.getCharSequence(BUNDLE_KEY_TOOLBAR_TITLE));
        }
    }

}
