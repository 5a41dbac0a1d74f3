/*
 * Tests ArticleActivity when it is opened from the main feed. The page shown matches the tapped
 * card, and moving to the second page fetches more articles while keeping the same article in
 * view. Pressing back returns the grown list to MainActivity. Further tests cover paging that
 * starts offline and finishes online, opening the link in FinestWebViewActivity from the menu and
 * from the bottom button, and WebViewActivity loading the url passed in its extra.
 */
package com.syledex.bayan;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.syledex.bayan.activities.ArticleActivity;
import com.syledex.bayan.activities.MainActivity;
import com.syledex.bayan.activities.WebViewActivity;
import com.syledex.bayan.model.CategoriesListSingleton;
import com.syledex.bayan.model.SourcesDrawablesSingleton;
import com.thefinestartist.finestwebview.FinestWebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A tall screen, so that every section row of the main list is laid out.
 */
@Config(qualifiers = "h2000dp")
public class ArticleTest extends AppTest {

    @Test
    public void tappingACardOpensThatArticleAndPagingToTheOldestFetchesMore() {
        MainActivity main = loadedMain();
        String title = cardTitle(row(main, 0), 0);
        ArticleActivity article = openFirstNewsArticle(main);
        // MainActivity starts the article for a result with request code 1.
        assertEquals(1, shadowOf(main).getNextStartedActivityForResult().requestCode);
        assertEquals("main", article.getIntent().getStringExtra("caller"));
        // secpos is the index of the section row the card came from.
        assertEquals(0, article.getIntent().getIntExtra("secpos", -1));

        View page = page(article);
        assertEquals(title, text(page, R.id.articleViewTitle));
        // The relative date label for an article that has only just been published.
        assertEquals("قبل لحظات", text(page, R.id.articleViewDate));
        assertEquals("skynews", text(page, R.id.articleViewSource));
        assertTrue(text(page, R.id.articleViewContent).startsWith(title));
        // The logo is looked up in SourcesDrawablesSingleton under the article's id and compared
        // by the resource id the drawable was created from.
        assertEquals(SourcesDrawablesSingleton.getsInstance().getSourcesDrawables().get("sky").intValue(),
                shadowOf(((ImageView) page.findViewById(R.id.articleViewSourceImg)).getDrawable()).getCreatedFromResId());

        ViewPager pager = article.findViewById(R.id.mypageradapter);
        // The pager starts with the 25 articles of the first page, the same ones the news row
        // shows apart from its ad rows.
        assertEquals(25, pager.getAdapter().getCount());
        // Moving to page index 1 makes the activity fetch more articles.
        pager.setCurrentItem(1, false);
        waitFor(() -> pager.getAdapter().getCount() > 25);
        int total = pager.getAdapter().getCount();
        // The same article stays in view, but its index moves up by the number of articles added.
        // For example, 25 more articles turn item 1 into item 26.
        assertEquals(1 + total - 25, pager.getCurrentItem());
        // The news section file saved by MainActivity already holds every article the pager now
        // shows.
        assertEquals(total, main.read("news").optJSONArray("results").length());

        article.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(article).getResultCode());
        Intent result = shadowOf(article).getResultIntent();
        // The result carries the whole grown list, together with a position and a skip count that
        // MainActivity applies to its row.
        assertEquals(total, ((ArrayList<?>) result.getSerializableExtra("newarticles")).size());
        assertEquals(23, result.getIntExtra("artpos", -1));
        assertEquals(50, result.getIntExtra("skips", -1));
        // Hands the result to MainActivity as onActivityResult would receive it; the idle lets the
        // row update.
        shadowOf(main).receiveResult(article.getIntent(), Activity.RESULT_OK, result);
        shadowOf(getMainLooper()).idle();
        assertEquals(total + 3, row(main, 0).getAdapter().getItemCount()); // and the ad rows at 10, 26 and 42
    }

    @Test
    public void anArticleOpenedOfflineFetchesMoreOnceOnline() {
        MainActivity main = loadedMain();
        // The article is opened while offline, and the connection returns before paging, so the
        // fetch for more articles must still take place.
        offline();
        ArticleActivity article = openFirstNewsArticle(main);
        online();
        ViewPager pager = article.findViewById(R.id.mypageradapter);
        pager.setCurrentItem(1, false);
        waitFor(() -> pager.getAdapter().getCount() > 25);
    }

    @Test
    public void openInBrowserFromTheMenuAndTheBottomButton() throws Exception {
        MainActivity main = loadedMain();
        ArticleActivity article = openFirstNewsArticle(main);
        // The expected link is the first result of the news endpoint with the default news query.
        String link = fetch(server.root + "news?" + CategoriesListSingleton.getsInstance()
                .getCategoriesDefaultEndPoints().get("news")).getJSONObject(0).getString("link");

        shadowOf(article).clickMenuItem(R.id.open_in_browser);
        Intent browser = nextStarted(article);
        assertEquals(FinestWebViewActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals(link, browser.getStringExtra("url"));
        // The web activity is built as well, to check that it really loads the link it was handed.
        FinestWebViewActivity web = Robolectric.buildActivity(FinestWebViewActivity.class, browser).setup().get();
        assertEquals(link, shadowOf(findWebView(web)).getLastLoadedUrl());

        // The button sits in the page view and starts a second browser intent with the same url.
        page(article).findViewById(R.id.open_in_browser_bottom_btn).performClick();
        assertEquals(link, nextStarted(article).getStringExtra("url"));
    }

    static android.webkit.WebView findWebView(Activity activity) {
        return findWebView(activity.getWindow().getDecorView());
    }

    /**
     * Depth-first search that returns the first WebView in child order, or null when there is
     * none.
     */
    static android.webkit.WebView findWebView(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void webViewActivityLoadsItsUrl() {
        Intent intent = new Intent().putExtra("url", server.root + "articles/3");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals(server.root + "articles/3", shadowOf(findWebView(activity)).getLastLoadedUrl());
    }
}
