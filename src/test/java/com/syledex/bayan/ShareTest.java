/*
 * Checks the five share buttons on an article page. Each builds an intent carrying the article's
 * title and link for one target, while the Twitter and WhatsApp buttons show a snackbar instead
 * when their package is not installed. The expected title is read from the main screen's first
 * card, and the link from fetching the default news endpoint directly. Both must describe the
 * article that openFirstNewsArticle opens.
 */
package com.syledex.bayan;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.syledex.bayan.activities.ArticleActivity;
import com.syledex.bayan.activities.MainActivity;
import com.syledex.bayan.model.CategoriesListSingleton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "h2000dp")
public class ShareTest extends AppTest {

    /**
     * Registers a package with Robolectric's shadow package manager, so the app's
     * installed-package check finds it; only packageName is filled in.
     */
    static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void eachShareButtonSendsTheArticleOrSaysTheAppIsMissing() throws Exception {
        MainActivity main = loadedMain();
        String title = cardTitle(row(main, 0), 0);
        String link = fetch(server.root + "news?" + CategoriesListSingleton.getsInstance()
                .getCategoriesDefaultEndPoints().get("news")).getJSONObject(0).getString("link");
        ArticleActivity article = openFirstNewsArticle(main);
        View page = page(article);

        // The Facebook share goes through the Facebook SDK's own activity, so the link is checked
        // only as text somewhere in the extras bundle.
        page.findViewById(R.id.fb_fab).performClick();
        Intent facebook = nextStarted(article);
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
        assertTrue(String.valueOf(facebook.getExtras()).contains(link));

        page.findViewById(R.id.tw_fab).performClick();
        assertEquals("تطبيق تويتر غير مثبت في الجهاز", snackbar(article));
        page.findViewById(R.id.wp_fab).performClick();
        assertEquals("تطبيق واتساب غير مثبت في الجهاز", snackbar(article));
        // Neither missing app led to an intent being started.
        assertNull(shadowOf(article).getNextStartedActivity());

        install("com.twitter.android");
        install("com.whatsapp");
        page.findViewById(R.id.tw_fab).performClick();
        Intent twitter = nextStarted(article);
        assertEquals(Intent.ACTION_SEND, twitter.getAction());
        assertEquals("com.twitter.android", twitter.getPackage());
        // Twitter gets a prefix, the title, two dots and the link; WhatsApp below gets a different
        // prefix and only the link.
        assertEquals("(تطبيق بيان) " + title + ".. " + link, twitter.getStringExtra(Intent.EXTRA_TEXT));
        page.findViewById(R.id.wp_fab).performClick();
        Intent whatsapp = nextStarted(article);
        assertEquals("com.whatsapp", whatsapp.getPackage());
        assertEquals("(باستخدام تطبيق بيان) " + link, whatsapp.getStringExtra(Intent.EXTRA_TEXT));

        page.findViewById(R.id.gp_fab).performClick();
        Intent plus = nextStarted(article);
        // This button's exact wording is not pinned down: only its plain-text type and that the
        // text holds both the title and the link.
        assertEquals("text/plain", plus.getType());
        assertTrue(plus.getStringExtra(Intent.EXTRA_TEXT).contains(title));
        assertTrue(plus.getStringExtra(Intent.EXTRA_TEXT).contains(link));

        page.findViewById(R.id.mr_fab).performClick();
        Intent chooser = nextStarted(article);
        // The last button wraps the share in a system chooser, so the text is read from the inner
        // intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("(تطبيق بيان) " + title + " " + link,
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }
}
