/*
 * Robolectric tests of the news-sources preference screen. The helpers open a SourcesPrefs
 * activity for a section and an optional country, read which grid cells show the selected mark,
 * and tap cells. They also turn a stored query string into a sorted id list. Each test changes the
 * marks, uses the screen's menu, and then checks what was written to the "sources" Cognito dataset
 * and what the main feed or server shows for those ids.
 */
package com.syledex.bayan.preferences;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.amazonaws.mobile.AWSMobileClient;
import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.syledex.bayan.AppTest;
import com.syledex.bayan.R;
import com.syledex.bayan.activities.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 2000dp-tall screen lets the grid lay out every cell as a child view. marked() and tap()
 * reach cells through getChildAt, so with a short screen, cells off screen would have no child to
 * read or click.
 */
@Config(qualifiers = "h2000dp")
public class SourcesTest extends AppTest {

    /**
     * The section and country go in as intent extras. A null country is passed as a null extra, as
     * the non-local tests do. Idling the main looper runs work the activity posted during setup,
     * so the grid is filled before any helper reads it.
     */
    static SourcesPrefs sources(String section, String country) {
        Intent intent = new Intent().putExtra("section", section).putExtra("country", country);
        SourcesPrefs prefs = Robolectric.buildActivity(SourcesPrefs.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return prefs;
    }

    static GridView grid(SourcesPrefs prefs) {
        return prefs.findViewById(R.id.news_sources_grid_list);
    }

    /** The positions of the logos marked as selected. */
    static List<Integer> marked(SourcesPrefs prefs) {
        List<Integer> marked = new ArrayList<>();
        // A child index is taken as the adapter position. This holds only because every cell is
        // laid out on the tall screen.
        for (int i = 0; i < grid(prefs).getChildCount(); i++) {
            if (grid(prefs).getChildAt(i).findViewById(R.id.selected_source).getVisibility() == View.VISIBLE) {
                marked.add(i);
            }
        }
        return marked;
    }

    static void tap(SourcesPrefs prefs, int position) {
        // The position is also passed as the item id, so any listener keyed on id sees the same
        // number.
        grid(prefs).performItemClick(grid(prefs).getChildAt(position), position, position);
    }

    /**
     * Stored values look like "id=ign&id=gmv". Removing "id=" and splitting on "&" gives [ign,
     * gmv], and sorting gives [gmv, ign]. Tests can then compare the ids in any stored order. An
     * empty value yields a one-element list holding the empty string.
     */
    static List<String> ids(String endpoint) {
        List<String> ids = new ArrayList<>(Arrays.asList(endpoint.replace("id=", "").split("&")));
        Collections.sort(ids);
        return ids;
    }

    /**
     * Each call builds a new sync manager through the mobile client, so every read opens the
     * dataset afresh.
     */
    static Dataset sourcesDataset() {
        return AWSMobileClient.defaultMobileClient().getSyncManager().openOrCreateDataset("sources");
    }

    @Test
    public void unselectedSourcesAreSavedAndTheFeedAsksForTheRest() throws Exception {
        loadedMain();
        SourcesPrefs prefs = sources("gaming", null);
        // All six gaming sources start marked. After tapping cells 0 and 1, only cells 2 to 5 keep
        // the mark.
        assertEquals(6, grid(prefs).getChildCount());
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5), marked(prefs));
        tap(prefs, 0);
        tap(prefs, 1);
        assertEquals(Arrays.asList(2, 3, 4, 5), marked(prefs));

        shadowOf(prefs).clickMenuItem(R.id.menu_prefs_save);
        // Only the four still-marked ids are stored, sorted by ids().
        assertEquals(Arrays.asList("gmv", "ign", "sgr", "vgs"), ids(sourcesDataset().get("gaming")));
        assertEquals(PreferencesActivity.class.getName(), nextStarted(prefs).getComponent().getClassName());
        assertTrue(prefs.isFinishing());

        MainActivity main = loadedMain();
        // The gaming row is taken to be the last row of the main list, at index itemCount - 1.
        int gaming = rows(main).getAdapter().getItemCount() - 1;
        waitFor(() -> row(main, gaming) != null && row(main, gaming).getAdapter().getItemCount() > 0);
        // The expected card count is what the server returns for the exact query the screen
        // stored.
        int expected = fetch(server.root + "gaming?" + sourcesDataset().get("gaming")).length();
        assertEquals(expected, row(main, gaming).getAdapter().getItemCount());
        // Asking for the four saved ids plus trg and ng4 gives a different count. That shows the
        // feed's count really depends on the filter.
        assertNotEquals(expected, fetch(server.root + "gaming?id=trg&id=ng4&id=gmv&id=ign&id=sgr&id=vgs").length());
    }

    @Test
    public void resetAllAndNoneSelected() {
        loadedMain();
        SourcesPrefs prefs = sources("gaming", null);
        for (int i = 0; i < 6; i++) {
            tap(prefs, i);
        }
        // Tapping all six cells leaves none marked.
        assertTrue(marked(prefs).isEmpty());
        shadowOf(prefs).clickMenuItem(R.id.menu_prefs_save);
        assertEquals("اختر مصدر واحد على الأقل", snackbar(prefs));
        // The refused save leaves six ids stored, so the empty choice was never written.
        assertEquals(6, ids(sourcesDataset().get("gaming")).size());

        shadowOf(prefs).clickMenuItem(R.id.menu_prefs_reset);
        // The reset's redraw runs on the main looper, so it is idled before the marks are read.
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList(0, 1, 2, 3, 4, 5), marked(prefs));

        SourcesPrefs sports = sources("sports", null);
        // Sports starts with 15 of its 24 sources marked. "All" marks the other nine.
        assertEquals(15, marked(sports).size());
        shadowOf(sports).clickMenuItem(R.id.menu_prefs_all);
        shadowOf(getMainLooper()).idle();
        assertEquals(24, marked(sports).size());
    }

    @Test
    public void localSourcesAreSavedForTheCountryAndTheFeedShowsThem() throws Exception {
        loadedMain();
        SourcesPrefs prefs = sources("local", "jr");
        assertEquals(9, grid(prefs).getChildCount());
        // For the local section with country jr, 5 of the 9 cells start marked. Tapping cell 0
        // drops one, so four ids are saved.
        assertEquals(Arrays.asList(0, 2, 3, 4, 7), marked(prefs));
        tap(prefs, 0);
        shadowOf(prefs).clickMenuItem(R.id.menu_prefs_save);
        assertEquals(Arrays.asList("gra", "rai", "roya", "sya"), ids(sourcesDataset().get("local")));
        // The save also records the country, and copies the local list under the country's own
        // key.
        assertEquals("jr", sourcesDataset().get("country"));
        assertEquals(sourcesDataset().get("local"), sourcesDataset().get("jr"));

        PreferencesActivity preferences = Robolectric.buildActivity(PreferencesActivity.class, nextStarted(prefs)).setup().get();
        shadowOf(getMainLooper()).idle();
        shadowOf(preferences).clickMenuItem(R.id.menu_sections_all);
        shadowOf(preferences).clickMenuItem(R.id.menu_sections_save);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(preferences)).setup().get();
        // Selecting all sections gives the main list 7 rows, and local news is expected at
        // position 1.
        waitFor(() -> rows(main).getAdapter().getItemCount() == 7 && row(main, 1) != null && row(main, 1).getAdapter().getItemCount() > 0);
        assertEquals("أخبار محلية", text(rows(main).findViewHolderForAdapterPosition(1).itemView, R.id.itemTitle));
        assertEquals(fetch(server.root + "local/jr?" + sourcesDataset().get("local")).length(), row(main, 1).getAdapter().getItemCount());
    }
}
