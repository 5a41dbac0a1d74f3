/*
 * Base class for the Robolectric tests of the app. Before each test it clears the static
 * CategoriesListSingleton instance by reflection, starts a NewsServer whose root the tests build
 * their links from, and grants the INTERNET permission. The helpers switch the shadow connectivity
 * on and off and pump the main looper until a condition holds, which nextStarted and loadedMain
 * both rely on. Other helpers find views such as section rows, cards, article pages and snackbar
 * text, and drive the drawer, the spinners and the toolbar. Most tests start from loadedMain and
 * then work through these helpers.
 */
package com.syledex.bayan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.syledex.bayan.activities.ArticleActivity;
import com.syledex.bayan.activities.MainActivity;
import com.syledex.bayan.model.CategoriesListSingleton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import com.syledex.bayan.users.SignInActivity;

import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import newsserver.NewsServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the news server replacement in stubs/. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Started fresh before every test; subclasses read its root link and the feedback it has
     * received.
     */
    protected NewsServer server;

    @Before
    public void startServer() throws Exception {
        // A new process: MainActivity may clear the defaults that this singleton hands out.
        Field defaults = CategoriesListSingleton.class.getDeclaredField("sInstance");
        // Reflection reaches the field whatever its visibility, and the null target works because
        // the field is static.
        defaults.setAccessible(true);
        defaults.set(null, null);
        server = NewsServer.start();
        // Granted on the shadow application, so any permission check the app makes for network
        // access passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET);
    }

    protected static void offline() {
        // With no active network the app sees itself as offline.
        connectivity().setActiveNetworkInfo(null);
    }

    protected static void online() {
        // A connected Wi-Fi network with subtype 0 that is marked available, which the app treats
        // as online.
        connectivity().setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static ShadowConnectivityManager connectivity() {
        return shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    /** Runs the main looper until the condition holds, as the app's threads and Volley deliver. */
    protected static void waitFor(BooleanSupplier condition) {
        // Ten seconds of wall-clock time. Past that point the assertion fails with "timed out"
        // instead of hanging the run.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idle runs the tasks posted to the main thread, and the short sleep gives background
            // threads time to deliver their next result.
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static Intent nextStarted(Activity activity) {
        // peek leaves the intent queued, and get then consumes it, so the next call waits for the
        // activity started after it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The text of the latest snackbar the activity shows, or null. */
    protected static String snackbar(Activity activity) {
        shadowOf(getMainLooper()).idle();
        return snackbar(activity.getWindow().getDecorView());
    }

    private static String snackbar(View view) {
        // A depth-first walk in which a later match overwrites an earlier one, so the last
        // snackbar_text view in tree order wins. A view that is not a ViewGroup skips the loop.
        String latest = view.getId() == R.id.snackbar_text ? ((TextView) view).getText().toString() : null;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String inChild = snackbar(((ViewGroup) view).getChildAt(i));
            latest = inChild != null ? inChild : latest;
        }
        return latest;
    }

    /** Signs in with SignInActivity's Facebook button; returns the activity. */
    protected static SignInActivity signIn() {
        // setup drives the activity through create, start and resume before the button is clicked.
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        signIn.findViewById(R.id.fb_login_button).performClick();
        return signIn;
    }

    /**
     * The default sections in the order the main list shows them, so index 0 is the news row.
     */
    protected static final String[] SECTIONS = {"news", "sports", "scitech", "economics", "mix", "gaming"};

    protected static RecyclerView rows(MainActivity main) {
        return main.findViewById(R.id.my_recycler_view);
    }

    protected static RecyclerView row(MainActivity main, int section) {
        // Null when that row is not laid out. This is why the subclasses ask for a tall screen, so
        // that all six rows are bound.
        RecyclerView.ViewHolder holder = rows(main).findViewHolderForAdapterPosition(section);
        return holder == null ? null : holder.itemView.findViewById(R.id.recycler_view_list);
    }

    protected static String cardTitle(RecyclerView row, int position) {
        // The card at that position must already be laid out; otherwise the lookup returns null
        // and the cast throws.
        return ((TextView) row.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tvTitle)).getText().toString();
    }

    protected static JSONArray fetch(String link) throws Exception {
        // The "\\A" delimiter makes the whole response a single token. The response must be a JSON
        // object with a "results" array.
        try (Scanner in = new Scanner(new URL(link).openStream(), StandardCharsets.UTF_8.name())) {
            return new JSONObject(in.useDelimiter("\\A").next()).getJSONArray("results");
        }
    }

    /** Starts MainActivity online and waits until every section has its articles. */
    protected static MainActivity loadedMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for three things: the main list holds one row per section, every section has
        // written its JSON file to internal storage, and the first row has cards.
        waitFor(() -> rows(main).getAdapter().getItemCount() == SECTIONS.length
                && Arrays.stream(SECTIONS).allMatch(section -> main.getFileStreamPath(section + ".json").exists())
                && row(main, 0) != null && row(main, 0).getAdapter().getItemCount() > 0);
        return main;
    }

    /** Taps the first card of the news row and opens the ArticleActivity that the tap starts. */
    protected static ArticleActivity openFirstNewsArticle(MainActivity main) {
        row(main, 0).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The intent from the tap builds the ArticleActivity; the idle that follows lets its pager
        // create the page fragments.
        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class, nextStarted(main)).setup().get();
        shadowOf(getMainLooper()).idle();
        return article;
    }

    protected static View page(ArticleActivity article) {
        ViewPager pager = article.findViewById(R.id.mypageradapter);
        for (Fragment fragment : article.getSupportFragmentManager().getFragments()) {
            // Each page fragment carries its index as the "pos" argument, which is matched against
            // the pager's current item.
            if (fragment.getArguments().getInt("pos") == pager.getCurrentItem()) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + pager.getCurrentItem());
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static void tapDrawerItem(MainActivity main, int position) {
        RecyclerView drawer = main.findViewById(R.id.nav_drawer_recyclerview);
        drawer.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Taps the drawer's item at position and returns the Intent it starts. */
    protected static Intent drawerItem(MainActivity main, int position) {
        tapDrawerItem(main, position);
        return nextStarted(main);
    }

    /** Picks the item at index from a MaterialSpinner's drop-down, as a tap does. */
    protected static void pick(MaterialSpinner spinner, int index) {
        spinner.expand();
        int selected = spinner.getSelectedIndex();
        // The drop-down leaves out the item that is already selected, so every index after it
        // moves down by one. For example, with 0 selected, picking index 2 clicks list row 1.
        spinner.getListView().performItemClick(null, index > selected ? index - 1 : index, 0);
    }

    /** Taps the toolbar's navigation button, as a user does to open or close the drawer. */
    protected static void toggleDrawer(MainActivity main) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // Clicks every ImageButton child of the toolbar; the navigation button is one of them.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        for (int frame = 0; frame < 20; frame++) {
            // Twenty frames of 50 ms each give the slide one second of looper time to settle open
            // or closed.
            drawer.computeScroll(); // what each drawn frame of the drawer's slide does
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
