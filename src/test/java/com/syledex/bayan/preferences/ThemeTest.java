/*
 * Robolectric tests of the theme screen. Each theme button must set the Application's current
 * theme and store the theme name in TinyDB under pref_theme. It must then finish the screen and
 * start it again. A later SplashActivity launch must read the stored name back into the same
 * theme. The menu's default item and done item are also checked: default applies the base AppTheme
 * and restarts the screen, and done finishes the screen and opens MainActivity.
 */
package com.syledex.bayan.preferences;

import android.content.Intent;

import com.syledex.bayan.AppTest;
import com.syledex.bayan.R;
import com.syledex.bayan.activities.MainActivity;
import com.syledex.bayan.activities.SplashActivity;
import com.syledex.bayan.utils.Application;
import com.syledex.bayan.utils.TinyDB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ThemeTest extends AppTest {

    static int userTheme() {
        return ((Application) RuntimeEnvironment.getApplication()).getUserTheme();
    }

    @Test
    public void eachButtonAppliesAndStoresItsOwnThemeForTheNextLaunch() {
        // The three arrays are parallel, so index i pairs a button, its stored name and its style.
        // The "dark" button maps to AppTheme_Black, and "red" maps to the base AppTheme.
        int[] buttons = {R.id.blue_theme_btn, R.id.green_theme_btn, R.id.purple_theme_btn, R.id.orange_theme_btn,
                R.id.dark_theme_btn, R.id.red_theme_btn};
        String[] names = {"blue", "green", "purple", "orange", "dark", "red"};
        int[] themes = {R.style.AppTheme_Blue, R.style.AppTheme_Green, R.style.AppTheme_Purple, R.style.AppTheme_Orange,
                R.style.AppTheme_Black, R.style.AppTheme};
        for (int i = 0; i < buttons.length; i++) {
            ThemeSettingsActivity settings = Robolectric.buildActivity(ThemeSettingsActivity.class).setup().get();
            settings.findViewById(buttons[i]).performClick();
            assertEquals(themes[i], userTheme());
            assertEquals(names[i], new TinyDB(settings).getString("pref_theme"));
            assertTrue(settings.isFinishing());
            assertEquals(ThemeSettingsActivity.class.getName(), nextStarted(settings).getComponent().getClassName());

            ((Application) RuntimeEnvironment.getApplication()).setUserTheme(0);
            Robolectric.buildActivity(SplashActivity.class).create();
            assertEquals(themes[i], userTheme());
        }
    }

    @Test
    public void defaultAppliesTheRedThemeAndDoneOpensMain() {
        // Green is stored and applied first, so the default item has a different theme to replace.
        new TinyDB(RuntimeEnvironment.getApplication()).putString("pref_theme", "green");
        Robolectric.buildActivity(SplashActivity.class).create();
        ThemeSettingsActivity settings = Robolectric.buildActivity(ThemeSettingsActivity.class).setup().get();
        shadowOf(settings).clickMenuItem(R.id.menu_theme_default);
        // Default means the base AppTheme, the same style the "red" button gives.
        assertEquals(R.style.AppTheme, userTheme());
        assertEquals(ThemeSettingsActivity.class.getName(), nextStarted(settings).getComponent().getClassName());

        ThemeSettingsActivity again = Robolectric.buildActivity(ThemeSettingsActivity.class).setup().get();
        shadowOf(again).clickMenuItem(R.id.menu_theme_done);
        assertTrue(again.isFinishing());
        Intent main = nextStarted(again);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
    }
}
