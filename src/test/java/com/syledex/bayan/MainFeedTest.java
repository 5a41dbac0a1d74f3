/*
 * Tests MainActivity's section feed. On the first run, the root and search links come from the
 * server into TinyDB, the default sections show the server's articles, and each section is saved
 * as a JSON file along with the localsections list. Further tests cover links that fail and are
 * fetched again, missing root records, starting offline with or without saved sections,
 * refreshing, and scrolling a row to its end to append the next page, with ad rows, and save it.
 */
package com.syledex.bayan;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.syledex.bayan.activities.MainActivity;
import com.syledex.bayan.model.CategoriesListSingleton;
import com.syledex.bayan.utils.TinyDB;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tall screen, so that every section's row is laid out. */
@Config(qualifiers = "h2000dp")
public class MainFeedTest extends AppTest {

    @Test
    public void firstRunShowsTheDefaultSectionsFromTheServer() throws Exception {
        MainActivity main = loadedMain();
        TinyDB tinyDB = new TinyDB(main);
        // Both links are read from the server's sources and both resolve to its root.
        assertEquals(server.root, tinyDB.getString("rootlink"));
        assertEquals(server.root, tinyDB.getString("searchlink"));

        for (int i = 0; i < SECTIONS.length; i++) {
            View item = rows(main).findViewHolderForAdapterPosition(i).itemView;
            // Row titles come from CategoriesListSingleton, keyed by the section name.
            assertEquals(CategoriesListSingleton.getsInstance().getCategoriesTitles().get(SECTIONS[i]),
                    ((TextView) item.findViewById(R.id.itemTitle)).getText().toString());
            assertTrue(main.getFileStreamPath(SECTIONS[i] + ".json").exists());
        }
        JSONArray news = fetch(server.root + "news?" + CategoriesListSingleton.getsInstance().getCategoriesDefaultEndPoints().get("news"));
        assertEquals(27, row(main, 0).getAdapter().getItemCount()); // 25 articles and the ad rows at 10 and 26
        // Cards follow the order of the server's results.
        assertEquals(news.getJSONObject(0).getString("title"), cardTitle(row(main, 0), 0));
        assertEquals(news.getJSONObject(1).getString("title"), cardTitle(row(main, 0), 1));
        // localsections records the sections that have been loaded.
        assertTrue(tinyDB.getListString("localsections").contains("gaming"));
    }

    @Test
    public void aFailedRequestFetchesTheRootLinkAgain() {
        TinyDB tinyDB = new TinyDB(RuntimeEnvironment.getApplication());
        // Port 1 on the loopback address refuses connections, so the first requests fail and the
        // app has to fetch the root link again.
        tinyDB.putString("rootlink", "http://127.0.0.1:1/");
        tinyDB.putString("searchlink", "http://127.0.0.1:1/");
        loadedMain();
        assertEquals(server.root, tinyDB.getString("rootlink"));
    }

    @Test
    public void missingRootRecordsShowAnErrorInsteadOfStoppingTheStart() throws Exception {
        // A sources table with no items, pointed to by the bayan.dynamodb property, so no root
        // record can be read.
        File table = File.createTempFile("dynamodb", ".json");
        table.deleteOnExit();
        Files.write(table.toPath(), "{\"sources\": []}".getBytes(StandardCharsets.UTF_8));
        System.setProperty("bayan.dynamodb", table.getPath());
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            waitFor(() -> "حدث خطأ خلال تحديث بيانات المستخدم".equals(snackbar(main)));
        } finally {
            // Cleared so that later tests use the normal table.
            System.clearProperty("bayan.dynamodb");
        }
    }

    @Test
    public void offlineShowsTheSavedSectionsOrTheConnectionError() {
        offline();
        // With no saved sections, the connection error shows and the list stays empty.
        MainActivity empty = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.connectionErrorNewUsers).getVisibility());
        assertEquals(0, rows(empty).getAdapter().getItemCount());

        TinyDB tinyDB = new TinyDB(empty);
        // Three sections are listed, but mix gets no file, so only sports and news appear, in the
        // listed order.
        tinyDB.putListString("localsections", new ArrayList<>(Arrays.asList("sports", "news", "mix")));
        writeSection(empty, "sports", "هدف في الدقيقة الأخيرة", "مدرب جديد");
        writeSection(empty, "news", "قمة عربية");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The idle lets the saved files load into the rows.
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, main.findViewById(R.id.connectionErrorNewUsers).getVisibility());
        assertEquals(2, rows(main).getAdapter().getItemCount());
        // The first row is sports, because it comes first in localsections.
        assertEquals("رياضة", ((TextView) rows(main).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.itemTitle)).getText().toString());
        assertEquals("هدف في الدقيقة الأخيرة", cardTitle(row(main, 0), 0));
        assertEquals("مدرب جديد", cardTitle(row(main, 0), 1));
        assertEquals("قمة عربية", cardTitle(row(main, 1), 0));
    }

    /**
     * Saves a section file in the shape the server returns. Dates are in seconds, and each title
     * is one hour older than the one before it, so the first title is the newest.
     */
    static void writeSection(MainActivity main, String section, String... titles) {
        try {
            JSONArray results = new JSONArray();
            for (int i = 0; i < titles.length; i++) {
                results.put(new JSONObject().put("title", titles[i]).put("date", System.currentTimeMillis() / 1000 - i * 3600)
                        .put("content", "<p>" + titles[i] + "</p>").put("thumbnail", "").put("link", "http://127.0.0.1/" + i)
                        .put("source", "skynews").put("id", "sky"));
            }
            main.write(section, new JSONObject().put("results", results));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void refreshFetchesAgainOnlineAndWarnsOffline() {
        MainActivity main = loadedMain();
        // Deleting the gaming file means the refresh has to fetch and write it again.
        assertTrue(main.deleteFile("gaming.json"));
        shadowOf(main).clickMenuItem(R.id.refresh_menu);
        // Gaming is the last row, at index 5.
        waitFor(() -> main.getFileStreamPath("gaming.json").exists() && row(main, SECTIONS.length - 1) != null
                && row(main, SECTIONS.length - 1).getAdapter().getItemCount() > 0);
        // Refreshing replaces the rows instead of adding duplicates.
        assertEquals(SECTIONS.length, rows(main).getAdapter().getItemCount());

        offline();
        shadowOf(main).clickMenuItem(R.id.refresh_menu);
        assertEquals("\u0641\u0636\u0644\u0627 \u0627\u062a\u0635\u0644 \u0628\u0627\u0644\u0623\u0646\u062a\u0631\u0646\u062a \u062b\u0645 \u0623\u0639\u062f \u0627\u0644\u0645\u062d\u0627\u0648\u0644\u0629", snackbar(main));
    }

    @Test
    public void refreshAfterStartingOfflineRestartsTheActivity() {
        offline();
        // Started offline and then brought online, the activity restarts itself on refresh instead
        // of reloading in place.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        online();
        shadowOf(main).clickMenuItem(R.id.refresh_menu);
        assertTrue(main.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void aRowBoundAgainOfflineFetchesItsNextPageOnceOnline() {
        MainActivity main = loadedMain();
        offline();
        // The row rebinds while offline. Once online, scrolling that new adapter to its end must
        // still fetch the next page.
        rows(main).getAdapter().notifyItemChanged(0); // the row gets a new adapter while offline
        shadowOf(getMainLooper()).idle();
        online();
        RecyclerView news = row(main, 0);
        news.scrollToPosition(26);
        waitFor(() -> news.getAdapter().getItemCount() > 27);
    }

    @Test
    public void scrollingARowToItsEndAppendsTheNextPageAndSavesIt() throws Exception {
        MainActivity main = loadedMain();
        RecyclerView news = row(main, 0);
        // View type 0 marks the ad rows at positions 10 and 26, and type 1 marks an article card.
        assertEquals(0, news.getAdapter().getItemViewType(10));
        assertEquals(0, news.getAdapter().getItemViewType(26));
        assertEquals(1, news.getAdapter().getItemViewType(11));
        // A limit of 100 fetches every available news article in one request, as the reference
        // list.
        JSONArray all = fetch(server.root + "news?" + CategoriesListSingleton.getsInstance().getCategoriesDefaultEndPoints().get("news") + "&limit=100");
        news.scrollToPosition(11);
        shadowOf(getMainLooper()).idle();
        assertEquals(all.getJSONObject(10).getString("title"), cardTitle(news, 11)); // the ad row hides no article
        news.findViewHolderForAdapterPosition(11).itemView.performClick();
        // The extra holds the article's index, 10, not the adapter position 11.
        assertEquals(10, nextStarted(main).getIntExtra("pos", -1));

        // Position 26 is the end of the first page, and reaching it triggers the next page.
        news.scrollToPosition(26);
        waitFor(() -> news.getAdapter().getItemCount() > 27);
        assertEquals(all.length() + 3, news.getAdapter().getItemCount()); // and the ad rows at 10, 26 and 42
        news.scrollToPosition(41);
        shadowOf(getMainLooper()).idle();
        // Position 41 shows article 39, because two ad rows, at 10 and 26, come before it.
        assertEquals(all.getJSONObject(39).getString("title"), cardTitle(news, 41));
        String sources = "";
        for (int i = 0; i < all.length(); i++) {
            sources += all.getJSONObject(i).getString("id") + " ";
        }
        // Each article's id is joined into one string to check that both sources appear.
        assertTrue(sources.contains("hps ") && sources.contains("ak24 ")); // every default source is asked for
        // The saved file holds the articles in server order with no ad rows.
        JSONArray saved = main.read("news").getJSONArray("results");
        assertEquals(all.length(), saved.length());
        assertEquals(all.getJSONObject(25).getString("title"), saved.getJSONObject(25).getString("title"));
        assertEquals(all.getJSONObject(all.length() - 1).getString("link"), saved.getJSONObject(all.length() - 1).getString("link"));
    }
}
