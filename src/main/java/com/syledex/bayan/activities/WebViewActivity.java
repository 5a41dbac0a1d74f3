/*
 * Hosts a WebViewFragment in a themed screen with a toolbar. onCreate applies the user's theme,
 * inflates the layout, sets up the toolbar and adds the fragment only on first creation.
 * onSaveInstanceState stores a toolbar title that setupToolbar puts back after recreation.
 */
package com.syledex.bayan.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.syledex.bayan.R;
import com.syledex.bayan.fragments.WebViewFragment;
import com.syledex.bayan.utils.Application;

public class WebViewActivity extends AppCompatActivity {

    private static final String BUNDLE_KEY_TOOLBAR_TITLE = "title";
    private Toolbar toolbar;

    /**
     * Makes the layout's toolbar the action bar; the title is set only when restoring, from the
     * string saved under BUNDLE_KEY_TOOLBAR_TITLE.
     */
    private void setupToolbar(Bundle savedInstanceState) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (savedInstanceState != null) {
            assert getSupportActionBar() != null;
            getSupportActionBar().setTitle(savedInstanceState.getCharSequence(BUNDLE_KEY_TOOLBAR_TITLE));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so that the inflated
        // views pick it up.
        setTheme(((Application) getApplication()).getUserTheme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_webview);
        setupToolbar(savedInstanceState);
        // On recreation the fragment manager restores the existing fragment, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            WebViewFragment webviewFragment = new WebViewFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.articleWebViewFramePH, webviewFragment)
                    .commit();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves a fixed title string rather than the toolbar's current text, and only once the
        // toolbar has been found.
        if (toolbar != null) {
            outState.putCharSequence(BUNDLE_KEY_TOOLBAR_TITLE, "\u0627\u0644\u0645\u062a\u0635\u0641\u062d");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.sections_activity_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here with no further action; other items fall through
            // to the default handling.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
