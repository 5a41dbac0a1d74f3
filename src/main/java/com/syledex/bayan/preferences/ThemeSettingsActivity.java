/*
 * Lets the user pick one of six app themes and applies the choice at once. Each theme button, and
 * the default menu item, stores a style id in the shared Application object, saves a matching
 * lowercase name under "pref_theme" through TinyDB, then finishes and relaunches this activity
 * with its own intent. The relaunch runs onCreate again, which calls setTheme with the new style.
 * getCurrentTheme reads the style this activity was created with, so clicking the theme already in
 * use does nothing. The done menu item leaves for MainActivity.
 */
package com.syledex.bayan.preferences;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syledex.bayan.R;
import com.syledex.bayan.activities.MainActivity;
import com.syledex.bayan.utils.Application;
import com.syledex.bayan.utils.TinyDB;

import java.lang.reflect.Method;

public class ThemeSettingsActivity extends AppCompatActivity {

    /**
     * Store for the saved theme name; it is created in onCreate before any listener is attached,
     * so every click handler can rely on it being set.
     */
    TinyDB tinyDb;

    ImageButton blueThemeButton;
    ImageButton redThemeButton;
    ImageButton darkThemeButton;
    ImageButton greenThemeButton;
    ImageButton orangeThemeButton;
    ImageButton purpleThemeButton;

    TextView chooseThemeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme has to come before super.onCreate and setContentView, because views inflated
        // afterwards take their colors from the theme set here; this is what makes the
        // finish-and-relaunch in the click handlers show the new theme.
        setTheme(((Application) this.getApplication()).getUserTheme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_settings);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);

        if(getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The up arrow sends android.R.id.home, which onOptionsItemSelected turns into a back
        // press.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrowback);

        tinyDb = new TinyDB(this);

        blueThemeButton = this.findViewById(R.id.blue_theme_btn);
        redThemeButton = this.findViewById(R.id.red_theme_btn);
        darkThemeButton = this.findViewById(R.id.dark_theme_btn);
        greenThemeButton = this.findViewById(R.id.green_theme_btn);
        orangeThemeButton = this.findViewById(R.id.orange_theme_btn);
        purpleThemeButton = this.findViewById(R.id.purple_theme_btn);

        chooseThemeText = this.findViewById(R.id.choose_theme_text);

        // Set TextView Font Style
        Typeface tf = Typeface.createFromAsset(getApplicationContext().getAssets(),
                "fonts/droidkufi_bold.ttf");
        chooseThemeText.setTypeface(tf);

        // All six listeners follow the same steps, each with its own style and saved name: blue is
        // AppTheme_Blue with "blue", red is the base AppTheme with "red", dark is AppTheme_Black
        // with "dark", and purple, orange and green follow the AppTheme_ pattern.
        blueThemeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skips the restart when the chosen style is already active. If getCurrentTheme
                // failed and returned 0, this test is true for every style, so the theme is
                // reapplied and the activity restarts anyway.
                if(getCurrentTheme() != R.style.AppTheme_Blue) {
                    ((Application) ThemeSettingsActivity.this.getApplication()).setUserTheme(R.style.AppTheme_Blue);
                    // Save theme name in user preferences
                    tinyDb.putString("pref_theme", "blue");
                    // Restart the activity with new theme
                    Intent intent = ThemeSettingsActivity.this.getIntent();
                    // Relaunching with getIntent() reopens this same screen with its original
                    // extras, and finishing this instance keeps the copy drawn in the old theme
                    // off the back stack.
                    ThemeSettingsActivity.this.finish();
                    ThemeSettingsActivity.this.startActivity(intent);
                }
            }
        });

        redThemeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Red maps to the base AppTheme style, the same pair the default menu item
                // applies.
                if(getCurrentTheme() != R.style.AppTheme) {
                    ((Application) ThemeSettingsActivity.this.getApplication()).setUserTheme(R.style.AppTheme);
                    // Save theme name in user preferences
                    tinyDb.putString("pref_theme", "red");
                    // Restart the activity with new theme
                    Intent intent = ThemeSettingsActivity.this.getIntent();
                    ThemeSettingsActivity.this.finish();
                    ThemeSettingsActivity.this.startActivity(intent);
                }
            }
        });

        darkThemeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dark button's style is AppTheme_Black, but the name saved for it is "dark".
                if(getCurrentTheme() != R.style.AppTheme_Black) {
                    ((Application) ThemeSettingsActivity.this.getApplication()).setUserTheme(R.style.AppTheme_Black);
                    // Save theme name in user preferences
                    tinyDb.putString("pref_theme", "dark");
                    // Restart the activity with new theme
                    Intent intent = ThemeSettingsActivity.this.getIntent();
                    ThemeSettingsActivity.this.finish();
                    ThemeSettingsActivity.this.startActivity(intent);
                }
            }
        });

        purpleThemeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getCurrentTheme() != R.style.AppTheme_Purple) {
                    ((Application) ThemeSettingsActivity.this.getApplication()).setUserTheme(R.style.AppTheme_Purple);
                    // Save theme name in user preferences
                    tinyDb.putString("pref_theme", "purple");
                    // Restart the activity with new theme
                    Intent intent = ThemeSettingsActivity.this.getIntent();
                    ThemeSettingsActivity.this.finish();
                    ThemeSettingsActivity.this.startActivity(intent);
                }
            }
        });

        orangeThemeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getCurrentTheme() != R.style.AppTheme_Orange) {
                    ((Application) ThemeSettingsActivity.this.getApplication()).setUserTheme(R.style.AppTheme_Orange);
                    // Save theme name in user preferences
                    tinyDb.putString("pref_theme", "orange");
                    // Restart the activity with new theme
                    Intent intent = ThemeSettingsActivity.this.getIntent();
                    ThemeSettingsActivity.this.finish();
                    ThemeSettingsActivity.this.startActivity(intent);
                }
            }
        });

        greenThemeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getCurrentTheme() != R.style.AppTheme_Green) {
                    ((Application) ThemeSettingsActivity.this.getApplication()).setUserTheme(R.style.AppTheme_Green);
                    // Save theme name in user preferences
                    tinyDb.putString("pref_theme", "green");
                    // Restart the activity with new theme
                    Intent intent = ThemeSettingsActivity.this.getIntent();
                    ThemeSettingsActivity.this.finish();
                    ThemeSettingsActivity.this.startActivity(intent);
                }
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.theme_settings_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The home id comes from the up arrow set up in onCreate and behaves like the back key.
        if (itemId == android.R.id.home) {
            this.onBackPressed();
            return true;
        }else if (itemId == R.id.menu_theme_default) {
            // Resets to the red base theme using the same store, save and relaunch steps as the
            // red button; it returns true even when nothing changed, so the click still counts as
            // handled.
            if(getCurrentTheme() != R.style.AppTheme) {
                ((Application) ThemeSettingsActivity.this.getApplication()).setUserTheme(R.style.AppTheme);
                // Save theme name in user preferences
                tinyDb.putString("pref_theme", "red");
                // Restart the activity with new theme
                Intent intent = ThemeSettingsActivity.this.getIntent();
                ThemeSettingsActivity.this.finish();
                ThemeSettingsActivity.this.startActivity(intent);
            }
            return true;
        }else if(itemId == R.id.menu_theme_done) {
            // Done closes this screen and starts MainActivity with a plain intent; the theme
            // itself was already stored by the button clicks.
            ThemeSettingsActivity.this.finish();
            ThemeSettingsActivity.this.startActivity(new Intent(ThemeSettingsActivity.this, MainActivity.class));
            return true;
        }
        // Any other item id goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the current theme resource id through the hidden Context#getThemeResId method.
     * @return current theme resource id, or 0 if it could not be read
     */
    final int getCurrentTheme() {
        try {
            // getThemeResId is looked up by name on Context and invoked on this activity. Any
            // failure, such as the method being absent, lands in the catch and yields 0.
            Method m = Context.class.getMethod("getThemeResId");
            m.setAccessible(true);
            // The cast unboxes the Integer that invoke returns.
            return (int) m.invoke(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

}
