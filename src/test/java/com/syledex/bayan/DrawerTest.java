/*
 * Tests MainActivity's navigation drawer by item position: 2 opens the preferences, 3 the theme
 * settings, 4 the rating dialog, 5 the help form and 6 the privacy policy in a browser. The
 * toolbar button opens and closes the drawer on the right. While offline, every item tried except
 * the theme shows the connection snackbar and starts nothing. In the rating dialog, a high rating
 * thanks the user and later opens the store page, while a low rating offers the help form.
 */
package com.syledex.bayan;

import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.syledex.bayan.activities.InfosActivity;
import com.syledex.bayan.activities.MainActivity;
import com.syledex.bayan.preferences.PreferencesActivity;
import com.syledex.bayan.preferences.ThemeSettingsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h2000dp")
public class DrawerTest extends AppTest {

    /**
     * Item 4 shows a DialogFragment tagged "rateus" through the framework fragment manager.
     * Running the pending transactions makes it findable at once.
     */
    static DialogFragment rateUs(MainActivity main) {
        tapDrawerItem(main, 4);
        main.getFragmentManager().executePendingTransactions();
        return (DialogFragment) main.getFragmentManager().findFragmentByTag("rateus");
    }

    @Test
    public void theToolbarButtonOpensAndClosesTheDrawerOnTheRight() {
        MainActivity main = loadedMain();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        toggleDrawer(main);
        // The drawer sits on the right side of the screen.
        assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
        toggleDrawer(main);
        assertFalse(drawer.isDrawerOpen(Gravity.RIGHT));
    }

    @Test
    public void itemsOpenTheirScreensAndThePrivacyPolicy() {
        MainActivity main = loadedMain();
        assertEquals(PreferencesActivity.class.getName(), drawerItem(main, 2).getComponent().getClassName());
        assertEquals(ThemeSettingsActivity.class.getName(), drawerItem(main, 3).getComponent().getClassName());
        // The privacy policy opens as an ACTION_VIEW intent for a browser.
        Intent privacy = drawerItem(main, 6);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(Uri.parse("https://docs.example/privacy_policy.html"), privacy.getData());
    }

    @Test
    public void offlineOnlyTheThemeOpens() {
        offline();
        // Built without loadedMain, because nothing can load while offline.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Position 0 is not tried; item 3 is checked after the loop because it alone works
        // offline.
        for (int position : new int[]{1, 2, 4, 5, 6}) {
            tapDrawerItem(main, position);
            assertEquals("يرجى الاتصال بالانترنت والمحاولة مرة أخرى :(", snackbar(main));
            assertNull(shadowOf(main).getNextStartedActivity());
        }
        assertEquals(ThemeSettingsActivity.class.getName(), drawerItem(main, 3).getComponent().getClassName());
    }

    @Test
    public void aHighRatingThanksThenOpensTheStorePage() {
        MainActivity main = loadedMain();
        View dialog = rateUs(main).getDialog().getWindow().getDecorView();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(5);
        assertTrue(((TextView) dialog.findViewById(R.id.ratingbar_text)).getText().toString().startsWith("شكرا لك على تقييمك"));
        // The feedback button stays hidden for a high rating.
        assertEquals(View.GONE, dialog.findViewById(R.id.send_feedback_btn).getVisibility());
        // The store page is not opened at once, only after a delay.
        assertNull(shadowOf(main).getNextStartedActivity());
        // Six seconds of looper time covers the delay before the store opens.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.syledex.bayan"), store.getData());
    }

    @Test
    public void aLowRatingOffersTheHelpForm() {
        MainActivity main = loadedMain();
        View dialog = rateUs(main).getDialog().getWindow().getDecorView();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(3);
        assertTrue(((TextView) dialog.findViewById(R.id.ratingbar_text)).getText().toString().startsWith("من المؤسف"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.send_feedback_btn).getVisibility());
        dialog.findViewById(R.id.send_feedback_btn).performClick();
        assertEquals(InfosActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }
}
