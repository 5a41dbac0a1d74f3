package com.syledex.bayan.users;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.amazonaws.mobile.AWSMobileClient;
import com.amazonaws.mobile.user.IdentityManager;
import com.syledex.bayan.AppTest;
import com.syledex.bayan.R;
import com.syledex.bayan.activities.ArticleActivity;
import com.syledex.bayan.activities.MainActivity;
import com.syledex.bayan.activities.SavedArticlesAcitvity;
import com.syledex.bayan.activities.SplashActivity;
import com.amazonaws.mobileconnectors.cognito.CognitoSyncManager;
import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.amazonaws.regions.Regions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall screen keeps list rows and drawer views laid out, so the tests can read them by
 * position.
 */
@Config(qualifiers = "h2000dp")
public class AccountTest extends AppTest {

    static IdentityManager identity() {
        return AWSMobileClient.defaultMobileClient().getIdentityManager();
    }

    static Dataset saved(Activity activity) {
        // This builds its own sync manager with the identity's credentials provider, in the same
        // region the mobile client uses.
        return new CognitoSyncManager(activity, Regions.EU_WEST_1, identity().getCredentialsProvider()).openOrCreateDataset("saved");
    }

    static String userName(MainActivity main) {
        return ((TextView) main.findViewById(R.id.userName)).getText().toString();
    }

    @Test
    public void signInFromTheDrawerShowsTheUserAndSignOutForgetsThem() {
        MainActivity main = loadedMain();
        // A signed-out drawer shows the default user text and hides the sign-out button.
        assertEquals(main.getString(R.string.main_nav_menu_default_user_text), userName(main));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.button_signout).getVisibility());
        main.findViewById(R.id.button_signin).performClick();
        Intent intent = nextStarted(main);
        assertEquals(SignInActivity.class.getName(), intent.getComponent().getClassName());

        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, intent).setup().get();
        signIn.findViewById(R.id.fb_login_button).performClick();
        assertEquals("تم تسجيل الدخول", snackbar(signIn));
        assertTrue(signIn.isFinishing());
        MainActivity signedIn = Robolectric.buildActivity(MainActivity.class, nextStarted(signIn)).setup().get();
        assertEquals("Facebook user", userName(signedIn));
        assertEquals(View.VISIBLE, signedIn.findViewById(R.id.button_signout).getVisibility());

        signedIn.findViewById(R.id.button_signout).performClick();
        // Sign-out clears the current provider. It also removes the remembered provider, so a
        // later launch cannot restore it.
        assertFalse(identity().isUserSignedIn());
        assertEquals(View.VISIBLE, signedIn.findViewById(R.id.button_signin).getVisibility());
        toggleDrawer(signedIn);
        assertEquals(main.getString(R.string.main_nav_menu_default_user_text), userName(signedIn));
    }

    @Test
    public void googleAsksForAccountsFirstAndTheNextLaunchRefreshesTheProvider() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.g_login_button).performClick();
        // The Google button first asks for GET_ACCOUNTS and does not sign in yet. Sign-in happens
        // only after the permission result is delivered.
        assertEquals(Manifest.permission.GET_ACCOUNTS, shadowOf(signIn).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(identity().isUserSignedIn());
        shadowOf(signIn).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        signIn.onRequestPermissionsResult(0x5D, new String[]{Manifest.permission.GET_ACCOUNTS}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Google", identity().getCurrentIdentityProvider().getDisplayName());

        identity().setCurrentIdentityProvider(null); // a new process remembers no one in memory
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Restoring "Google user" after the in-memory provider was cleared requires the launch to
        // rebuild it from the provider remembered at sign-in.
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertEquals("Google user", identity().getCurrentIdentityProvider().getUserName());
    }

    @Test
    public void aCancelShowsTheSnackbarAndAnErrorTheDialog() {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // A RESULT_CANCELED result is reported as a cancel and shows a snackbar.
        signIn.onActivityResult(1, Activity.RESULT_CANCELED, null);
        assertEquals("إلغاء التسجيل", snackbar(signIn));
        // RESULT_FIRST_USER is neither OK nor cancelled, so it is reported as an error and shows a
        // dialog instead.
        signIn.onActivityResult(1, Activity.RESULT_FIRST_USER, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("خطأ في تسجيل الدخول", shadowOf(dialog).getTitle().toString());
        assertFalse(identity().isUserSignedIn());
    }

    @Test
    public void savingNeedsASignedInUserAndRoomInTheList() {
        MainActivity main = loadedMain();
        ArticleActivity article = openFirstNewsArticle(main);
        shadowOf(article).clickMenuItem(R.id.article_details_save);
        assertEquals("يرجى الاتصال بالانترنت وتسجيل الدخول ، حتى تتمكن من حفظ الأخبار", snackbar(article));
        // Without a signed-in user, saving is refused and nothing is written.
        assertTrue(saved(article).getAll().isEmpty());

        signIn();
        shadowOf(article).clickMenuItem(R.id.article_details_save);
        assertEquals("تم حفظ الخبر للمفضلة!", snackbar(article));
        assertEquals(1, saved(article).getAll().size());
        String json = saved(article).getAll().values().iterator().next();
        // The saved value is the article's JSON, so it contains the title of the first card of row
        // 0.
        assertTrue(json.contains(cardTitle(row(main, 0), 0)));

        offline();
        shadowOf(article).clickMenuItem(R.id.article_details_save);
        assertEquals("يرجى الاتصال بالانترنت وتسجيل الدخول ، حتى تتمكن من حفظ الأخبار", snackbar(article));
        online();
        // Keys k1 to k34 add 34 copies to the one saved article, giving 35 entries.
        for (int i = 1; i < 35; i++) {
            saved(article).put("k" + i, json);
        }
        shadowOf(article).clickMenuItem(R.id.article_details_save);
        // At 35 entries the list counts as full. The save is refused and the count stays at 35.
        assertEquals("قائمة المفضلة لديك ممتلئة، يمكنك حذف بعض الأخبار والمحاولة مرة أخرى..", snackbar(article));
        assertEquals(35, saved(article).getAll().size());
    }

    @Test
    public void favouritesListTheSavedArticlesOpenThemAndRemoveThem() {
        MainActivity main = loadedMain();
        signIn();
        ArticleActivity article = openFirstNewsArticle(main);
        String title = cardTitle(row(main, 0), 0);
        shadowOf(article).clickMenuItem(R.id.article_details_save);

        // Drawer item 1 opens the favourites screen.
        Intent intent = drawerItem(main, 1);
        assertEquals(SavedArticlesAcitvity.class.getName(), intent.getComponent().getClassName());
        SavedArticlesAcitvity favourites = Robolectric.buildActivity(SavedArticlesAcitvity.class, intent).setup().get();
        RecyclerView list = favourites.findViewById(R.id.savedArticlesRecyclerView);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(title, ((TextView) row.findViewById(R.id.savedArticleTitle)).getText().toString());

        row.performClick();
        Intent open = nextStarted(favourites);
        // Opening from favourites marks the caller as "saved". For that caller, the article screen
        // hides the save item and keeps "open in browser".
        assertEquals("saved", open.getStringExtra("caller"));
        ArticleActivity savedArticle = Robolectric.buildActivity(ArticleActivity.class, open).setup().get();
        shadowOf(getMainLooper()).idle();
        Menu menu = ((Toolbar) savedArticle.findViewById(R.id.toolbar)).getMenu();
        assertFalse(menu.findItem(R.id.article_details_save).isVisible());
        assertTrue(menu.findItem(R.id.open_in_browser).isVisible());
        assertEquals(title, text(page(savedArticle), R.id.articleViewTitle));

        // A long click asks for confirmation. Confirming removes the row from the list and from
        // the dataset.
        row.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_remove_saved_article).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(saved(favourites).getAll().isEmpty());
        assertEquals("تم حذف الخبر", snackbar(favourites));
    }
}
