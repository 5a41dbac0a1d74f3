/*
 * Drives search against the test news server. The drawer's field hands a query to SearchActivity,
 * which checks the query, shows a progress dialog, queries the chosen section and lists the
 * results with the query words coloured. searchFromTheDrawer is the shared way in. The tests check
 * each refusal, the failure path when nothing answers, and that tapping a result opens
 * ArticleActivity with the caller and position extras.
 */
package com.syledex.bayan;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.syledex.bayan.activities.ArticleActivity;
import com.syledex.bayan.activities.MainActivity;
import com.syledex.bayan.activities.SearchActivity;
import com.syledex.bayan.utils.Application;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTest {

    /**
     * Goes through the drawer rather than starting SearchActivity directly, so the query extra is
     * checked on the intent MainActivity really sends, and the search screen is then built from
     * that same intent.
     */
    static SearchActivity searchFromTheDrawer(String query) {
        MainActivity main = loadedMain();
        ((EditText) main.findViewById(R.id.nav_drawer_search_et)).setText(query);
        main.findViewById(R.id.nav_drawer_search_botton).performClick();
        Intent intent = nextStarted(main);
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(query, intent.getStringExtra("query"));
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    @Test
    public void drawerSearchOpensSearchWithTheQueryOrRefusesShortOnesAndOffline() {
        MainActivity main = loadedMain();
        ((EditText) main.findViewById(R.id.nav_drawer_search_et)).setText("ab");
        main.findViewById(R.id.nav_drawer_search_botton).performClick();
        assertEquals("\u0623\u062f\u062e\u0644 \u0643\u0644\u0645\u0629 \u0645\u0646 \u062b\u0644\u0627\u062b \u062d\u0631\u0648\u0641 \u0639\u0644\u0649 \u0627\u0644\u0623\u0642\u0644..", snackbar(main));
        assertNull(shadowOf(main).getNextStartedActivity());
        ((EditText) main.findViewById(R.id.nav_drawer_search_et)).setText("مباراة");
        // A long enough query is still refused offline, again without starting anything; online()
        // then restores the network for the rest of the test.
        offline();
        main.findViewById(R.id.nav_drawer_search_botton).performClick();
        assertEquals("\u064a\u0631\u062c\u0649 \u0627\u0644\u0627\u062a\u0635\u0627\u0644 \u0628\u0627\u0644\u0627\u0646\u062a\u0631\u0646\u062a \u062d\u062a\u0649 \u062a\u062a\u0645\u0643\u0646 \u0645\u0646 \u0627\u0644\u0628\u062d\u062b \u0639\u0646 \u0627\u0644\u0623\u062e\u0628\u0627\u0631.", snackbar(main));
        assertNull(shadowOf(main).getNextStartedActivity());
        online();

        SearchActivity search = searchFromTheDrawer("مباراة");
        // The search screen pre-fills its own field with the query it received.
        assertEquals("مباراة", ((EditText) search.findViewById(R.id.search_activity_et)).getText().toString());
    }

    @Test
    public void searchListsTheMatchingArticlesWithTheWordsHighlighted() throws Exception {
        SearchActivity search = searchFromTheDrawer("نهائي كأس");
        // The expected list below comes straight from the sports search endpoint, so spinner entry
        // 2 has to select that section for the counts to agree.
        pick(search.findViewById(R.id.search_materialspinner), 2);
        search.findViewById(R.id.search_icon).performClick();
        RecyclerView results = search.findViewById(R.id.searchRecyclerView);
        // Encodes the query as UTF-8 so the direct fetch sends the server the same words the app
        // does.
        JSONArray expected = fetch(server.root + "search/sports?q=" + URLEncoder.encode("نهائي كأس", "utf-8"));
        // At least two results are needed because the second one is clicked further down.
        assertTrue(expected.length() > 1);
        // Waits until every expected article is in the adapter and at least one row is laid out,
        // since findViewHolderForAdapterPosition returns null for rows that have no view yet.
        waitFor(() -> results.getAdapter().getItemCount() == expected.length() && results.getChildCount() > 0);

        TextView title = results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.savedArticleTitle);
        // Html.fromHtml reduces the server's title markup to plain text, which the card must match
        // apart from its spans.
        assertEquals(Html.fromHtml(expected.getJSONObject(0).getString("title")).toString(), title.getText().toString());
        Spanned spanned = (Spanned) title.getText();
        ForegroundColorSpan[] spans = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
        // The two-word query gives two colour spans in this title, and the first span covers
        // exactly the first word.
        assertEquals(2, spans.length);
        assertEquals("نهائي", spanned.subSequence(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])).toString());

        // Clicking the second result shows that the pos extra carries the adapter position, 1.
        results.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent article = nextStarted(search);
        assertEquals(ArticleActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("search", article.getStringExtra("caller"));
        assertEquals(1, article.getIntExtra("pos", -1));
    }

    @Test
    public void aFailedSearchClosesTheProgressAndSaysSo() {
        ((Application) RuntimeEnvironment.getApplication()).setSearchRootLink("http://127.0.0.1:1/");
        // Built straight from an intent with a query extra, since only the failure handling is
        // tested here.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("query", "قمة")).setup().get();
        pick(search.findViewById(R.id.search_materialspinner), 1);
        search.findViewById(R.id.search_icon).performClick();
        // The progress dialog is open while the request is running; the error snackbar must arrive
        // with that dialog closed.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> "حدث خطأ أثناء البحث، يمكنك المحاولة مرة أخرى".equals(snackbar(search)));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void searchRefusesOfflineNoCategoryAndShortQueriesButTakesThreeLetters() {
        SearchActivity search = searchFromTheDrawer("قمة");
        // No section has been picked yet, so this refusal is about the section, even though the
        // query is long enough.
        search.findViewById(R.id.search_icon).performClick();
        assertEquals("إختر قسم من القائمة", snackbar(search));

        pick(search.findViewById(R.id.search_materialspinner), 1);
        ((EditText) search.findViewById(R.id.search_activity_et)).setText("قم");
        search.findViewById(R.id.search_icon).performClick();
        assertEquals("أدخل كلمة من ثلاث حروف على الأقل..", snackbar(search));

        ((EditText) search.findViewById(R.id.search_activity_et)).setText("قمة");
        // With a three-letter query and a section chosen, only the missing network stands in the
        // way.
        offline();
        search.findViewById(R.id.search_icon).performClick();
        assertEquals("يرجى الاتصال بالانترنت حتى تتمكن من البحث عن الاخبار", snackbar(search));
        online();
        // Once back online the same three-letter query is accepted and fills the list.
        search.findViewById(R.id.search_icon).performClick();
        RecyclerView results = search.findViewById(R.id.searchRecyclerView);
        waitFor(() -> results.getAdapter().getItemCount() > 0);
    }
}
