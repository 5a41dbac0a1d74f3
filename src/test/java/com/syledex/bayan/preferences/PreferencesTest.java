/*
 * Tests the sections screen opened from the main drawer. It covers reordering by drag, removing by
 * swipe, and saving, and checks that the saved order reaches TinyDB, the sync dataset and a
 * restarted MainActivity. It also covers the reset and all-sections menu items and what tapping a
 * row opens. Gestures are fed straight into ItemTouchHelper's callback rather than sent as touch
 * moves. Most steps idle the main looper afterwards, because the list changes are posted to it.
 */
package com.syledex.bayan.preferences;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amazonaws.mobile.AWSMobileClient;
import com.syledex.bayan.AppTest;
import com.syledex.bayan.R;
import com.syledex.bayan.activities.MainActivity;
import com.syledex.bayan.fragments.LocalNDialog;
import com.syledex.bayan.utils.TinyDB;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h2000dp")
public class PreferencesTest extends AppTest {

    /** The user's sections screen, opened from the drawer of a main screen that has loaded. */
    static PreferencesActivity sections() {
        // Drawer entry 2 gives the intent that opens the sections screen.
        Intent intent = drawerItem(loadedMain(), 2);
        PreferencesActivity preferences = Robolectric.buildActivity(PreferencesActivity.class, intent).setup().get();
        // Idling lets the list's posted setup run before callers read its rows.
        shadowOf(getMainLooper()).idle();
        return preferences;
    }

    static RecyclerView list(PreferencesActivity preferences) {
        return preferences.findViewById(R.id.prefs_recycler);
    }

    /**
     * Also asserts that each row's position label is its 1-based index, so a reorder that fails to
     * renumber the rows fails here.
     */
    static List<String> names(PreferencesActivity preferences) {
        List<String> names = new ArrayList<>();
        RecyclerView list = list(preferences);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(Integer.toString(i + 1), ((TextView) row.findViewById(R.id.category_position)).getText().toString());
            names.add(((TextView) row.findViewById(R.id.category_name)).getText().toString());
        }
        return names;
    }

    /** What ItemTouchHelper tells the list as the user drags or swipes a row. */
    static ItemTouchHelper.Callback gestures(RecyclerView list) throws Exception {
        // mCallback is private in ItemTouchHelper, so it is read by reflection; this relies on the
        // helper being the list's first item decoration.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);
        return (ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(0));
    }

    static void drag(RecyclerView list, int from, int to) throws Exception {
        // Moves one step at a time: drag(list, 0, 2) swaps rows 0 and 1, then rows 1 and 2,
        // carrying the first row to position 2. Only forward moves work, since the loop runs while
        // from is less than to.
        for (int position = from; position < to; position++) {
            gestures(list).onMove(list, list.findViewHolderForAdapterPosition(position), list.findViewHolderForAdapterPosition(position + 1));
            shadowOf(getMainLooper()).idle();
        }
    }

    static void tap(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        long now = SystemClock.uptimeMillis();
        // The tap lands at the row's centre in the list's coordinates, since getX and getY are
        // relative to the parent.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        // A down and an up 50 ms later at the same point make a tap, not a drag.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void dragAndSwipeThenSaveAndMainShowsTheNewOrder() throws Exception {
        PreferencesActivity preferences = sections();
        // The default list holds six sections, and local news is not among them.
        assertEquals(Arrays.asList("آخر الأخبار", "رياضة", "علوم وتقنية", "إقتصاد", "منوعات", "ألعاب"), names(preferences));
        assertEquals(View.VISIBLE, preferences.findViewById(R.id.prefs_nu_view).getVisibility());

        drag(list(preferences), 0, 2);
        // After the drag the first row sits third; swiping position 4 removes the fifth row,
        // leaving five sections.
        gestures(list(preferences)).onSwiped(list(preferences).findViewHolderForAdapterPosition(4), ItemTouchHelper.START);
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("رياضة", "علوم وتقنية", "آخر الأخبار", "إقتصاد", "ألعاب"), names(preferences));

        shadowOf(preferences).clickMenuItem(R.id.menu_sections_save);
        // Saving stores section keys rather than display titles, in the edited order.
        assertEquals(Arrays.asList("sports", "scitech", "news", "economics", "gaming"),
                new TinyDB(preferences).getListString("localsections"));
        // The sync dataset keys each position by its 0-based index as a string: news is third, so
        // its key is 2.
        assertEquals("news", AWSMobileClient.defaultMobileClient().getSyncManager().openOrCreateDataset("user").get("2"));
        assertTrue(preferences.isFinishing());

        // Saving finishes the screen and starts MainActivity, whose rows must then follow the
        // saved order.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(preferences)).setup().get();
        waitFor(() -> rows(main).getAdapter().getItemCount() == 5 && row(main, 4) != null && row(main, 4).getAdapter().getItemCount() > 0);
        String[] titles = {"رياضة", "علوم وتقنية", "آخر الأخبار", "إقتصاد", "ألعاب"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], text(rows(main).findViewHolderForAdapterPosition(i).itemView, R.id.itemTitle));
        }

        // A second visit, built without an intent, reads the saved list, and prefs_nu_view,
        // visible before anything was saved, is now gone.
        PreferencesActivity again = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, again.findViewById(R.id.prefs_nu_view).getVisibility());
        assertEquals(Arrays.asList(titles), names(again));
    }

    @Test
    public void savingAfterTheListIsShownAgainKeepsEachSectionOnce() {
        PreferencesActivity preferences = sections();
        FragmentManager fragments = preferences.getSupportFragmentManager();
        Fragment list = fragments.findFragmentById(R.id.prefs_main_placeholder);
        // Detaching and reattaching the list fragment rebuilds its view and list; saving
        // afterwards must store each section only once.
        fragments.beginTransaction().detach(list).commitNow();
        fragments.beginTransaction().attach(list).commitNow();
        shadowOf(preferences).clickMenuItem(R.id.menu_sections_save);
        assertEquals(Arrays.asList(SECTIONS), new TinyDB(preferences).getListString("localsections"));
    }

    @Test
    public void resetAllAndTappingASectionOrLocalNews() {
        PreferencesActivity preferences = sections();
        shadowOf(preferences).clickMenuItem(R.id.menu_sections_all);
        shadowOf(getMainLooper()).idle();
        // The all-sections item adds local news as row 1, and reset below returns the list to the
        // default six.
        assertEquals(Arrays.asList("آخر الأخبار", "أخبار محلية", "رياضة", "علوم وتقنية", "إقتصاد", "منوعات", "ألعاب"), names(preferences));
        shadowOf(preferences).clickMenuItem(R.id.menu_sections_reset);
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("آخر الأخبار", "رياضة", "علوم وتقنية", "إقتصاد", "منوعات", "ألعاب"), names(preferences));

        // In the default list row 1 is sports, which opens SourcesPrefs for that section.
        tap(list(preferences), 1);
        Intent sports = nextStarted(preferences);
        assertEquals(SourcesPrefs.class.getName(), sports.getComponent().getClassName());
        assertEquals("sports", sports.getStringExtra("section"));

        shadowOf(preferences).clickMenuItem(R.id.menu_sections_all);
        shadowOf(getMainLooper()).idle();
        // With all sections shown, row 1 is local news, which opens a dialog instead of a screen.
        tap(list(preferences), 1);
        // The dialog goes through the platform fragment manager, so its pending transactions must
        // run before the dialog can be found by tag.
        preferences.getFragmentManager().executePendingTransactions();
        LocalNDialog dialog = (LocalNDialog) preferences.getFragmentManager().findFragmentByTag("localnews");
        View view = dialog.getDialog().getWindow().getDecorView();
        // Pressing the sources button before a country is chosen only shows a toast.
        view.findViewById(R.id.flags_open_srcs_btn).performClick();
        assertEquals("اختر البلد أولاً", ShadowToast.getTextOfLatestToast());
        // Once spinner entry 4 is picked, the same button opens SourcesPrefs with the local
        // section and that entry's country key.
        pick(view.findViewById(R.id.local_news_spinner), 4);
        view.findViewById(R.id.flags_open_srcs_btn).performClick();
        Intent local = nextStarted(preferences);
        assertEquals(SourcesPrefs.class.getName(), local.getComponent().getClassName());
        assertEquals("local", local.getStringExtra("section"));
        assertEquals("egy", local.getStringExtra("country"));
    }
}
