/*
 * Shows the home screen of a news reader as a vertical list of sections. Each section is filled
 * with articles fetched as JSON from a feed URL built from a root link and a per-section source
 * string. When online, onCreate starts RefreshDatasetMetadataTask, which loads the root link from
 * the cache or from DynamoDB. Its onPostExecute syncs the "user" and "sources" Cognito datasets,
 * and the sources sync callback then posts GuiRefresh, which calls setupUserData to build feed
 * URLs and sendJsonRequest to send one Volley request per section. Each response is parsed into
 * Articles, written to a private "<section>.json" file and placed in its SectionDataModel. When
 * offline, the section list saved in TinyDB and those files are shown instead.
 */
package com.syledex.bayan.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazonaws.mobile.AWSMobileClient;
import com.amazonaws.mobile.user.IdentityManager;
import com.amazonaws.mobileconnectors.cognito.CognitoSyncManager;
import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.amazonaws.mobileconnectors.cognito.Record;
import com.amazonaws.mobileconnectors.cognito.SyncConflict;
import com.amazonaws.mobileconnectors.cognito.exceptions.DataStorageException;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitoidentity.model.NotAuthorizedException;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syledex.bayan.R;
import com.syledex.bayan.adapters.RecyclerViewDataAdapter;
import com.syledex.bayan.model.Article;
import com.syledex.bayan.model.CategoriesListSingleton;
import com.syledex.bayan.model.DateSetup;
import com.syledex.bayan.model.SectionDataModel;
import com.syledex.bayan.model.SourceMapper;
import com.syledex.bayan.network.VolleySingleton;
import com.syledex.bayan.users.SignInActivity;
import com.syledex.bayan.utils.Application;
import com.syledex.bayan.utils.TinyDB;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity owns all network, sync and storage state. Its static nested classes get it passed
 * in explicitly and read its package-private fields (progressHud, tinyDb, getRootLink and others)
 * directly, so those fields must stay reachable from the nested classes.
 */
@SuppressWarnings("ALL")

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private Toolbar toolbar;
    /**
     * Built in setupNavigationMenu and filled by setuplist in onCreate; onClick closes it after a
     * sign-in or sign-out action.
     */
    private NavigationDrawer navigationDrawer;
    /**
     * Bundle key for the toolbar title, written in onSaveInstanceState and read back in
     * setupToolbar when the activity is recreated.
     */
    private static final String BUNDLE_KEY_TOOLBAR_TITLE = "title";

    private static final String TAG = "Main_Activity";

    /**
     * Assigned only in the online branch of onCreate, which is also the only place
     * setupSignInButtons runs and attaches the click listeners that use it.
     */
    private IdentityManager identityManager;
    private ImageButton signOutButton;
    private ImageButton signInButton;
    /**
     * Supplies default categories, titles and indent drawables. Java runs field initializers in
     * order, so this must stay above the fields that call it.
     */
    CategoriesListSingleton categoriesSingleton = CategoriesListSingleton.getsInstance();
    /**
     * Scratch holder for the most recently parsed article list; every response handler and the
     * offline loader overwrite it before handing it to a section model.
     */
    ArrayList<Article> articles = new ArrayList<>();
    RecyclerView recyclerView;
    RecyclerViewDataAdapter adapter;
    /**
     * Set only when the device was online at creation; sendJsonRequest queues every feed request
     * on it.
     */
    private RequestQueue requestQueue;

    private ImageButton navSearchBTN;
    EditText navSearchET;
    /**
     * Maps a section ID to its full feed URL. setupUserData fills it and sendJsonRequest reads it,
     * so a section with no entry is requested with a null link.
     */
    private HashMap<String, String> sourcesURLs = new HashMap<>();
    /**
     * Copied from Application in getUserCategoriesAndSources and used as the prefix of every feed
     * URL.
     */
    private String ROOT_LINK;
    /**
     * When true, RefreshDatasetMetadataTask loads the root and search links from DynamoDB.
     * refreshRootLinkMetadata clears it when a cached link exists, and the first failed feed
     * request sets it again.
     */
    boolean getRootLink = true;
    /**
     * Local key-value store used for "rootlink", "searchlink", "country", "localsections" and
     * "localsources".
     */
    TinyDB tinyDb;

    /**
     * "user" maps string positions to section IDs and also holds the "new" flag; "sources" maps
     * section IDs to feed query strings.
     */
    Dataset userDataset, sourcesDataset;
    CognitoSyncManager cognitoSyncManager;
    DynamoDBMapper dynamoDbMapper;
    AmazonDynamoDBClient dynamoDbClient;

    /**
     * True when onCreate ran without a network. The refresh menu then restarts the activity
     * instead of re-fetching, because the Cognito, identity and Volley fields were never set up.
     */
    private boolean fromOfflineState = false;

    RelativeLayout connectionErrorLayout;
    /**
     * Makes error recovery in sendJsonRequest run only once per activity instance, however many
     * requests fail.
     */
    boolean volleyTriedAgain = false;

    /**
     * Besides the positions "0", "1" and so on, it may hold the "new" flag. That is why the loops
     * over it stop at size() - 1.
     */
    Map<String, String> categoryIds = new HashMap<>(); // holds section IDs keyed by their position
    HashMap<String, String> categoryTitles = categoriesSingleton.getCategoriesTitles();
    HashMap<String, Integer> categoryIndents = categoriesSingleton.getCategoriesTitlesIndents();
    /**
     * One model per section in position order. The adapter receives this same list object, so
     * indices here are the adapter positions used by notifyItemChanged and onActivityResult.
     */
    ArrayList<SectionDataModel> sectionDataModels = new ArrayList<>();
    /**
     * Besides section IDs it can hold a "country" entry, which setupUserData uses to build the
     * local section's URL.
     */
    HashMap<String, String> sourceEndpoints = new HashMap<>();  //holds the path of feeds for joining with root

    /**
     * Shown by the metadata task, by synchronize and by refresh, and dismissed by whichever
     * callback ends the work; every dismissal is guarded by isShowing.
     */
    KProgressHUD progressHud;
    /**
     * Taken from Application at creation and forced to false for new users, so the task skips the
     * Cognito metadata refresh for them; the task resets the Application flag after a refresh.
     */
    boolean alsoRefreshMetadata;
    /**
     * Used only offline: maps each saved section ID to the JSON read from its cache file.
     */
    HashMap<String, JSONObject> localSectionsJson;

    /**
     * On first creation savedInstanceState is null, so the toolbar keeps the title from the
     * layout; on recreation the saved title is restored.
     */
    private void setupToolbar(Bundle savedInstanceState) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        if (savedInstanceState != null) {
            assert getSupportActionBar() != null;
            getSupportActionBar().setTitle(
                    savedInstanceState.getCharSequence(BUNDLE_KEY_TOOLBAR_TITLE)
            );
        }
    }

    /**
     * Must run after identityManager is assigned. It makes exactly one of the two buttons visible,
     * sign-out when signed in and sign-in otherwise.
     */
    private void setupSignInButtons() {
        signOutButton = (ImageButton) findViewById(R.id.button_signout);
        if (signOutButton != null) {
            signOutButton.setOnClickListener(this);
        }

        signInButton = (ImageButton) findViewById(R.id.button_signin);
        if (signInButton != null) {
            signInButton.setOnClickListener(this);
        }

        final boolean isSignedIn = identityManager.isUserSignedIn();

        signOutButton.setVisibility(isSignedIn ? View.VISIBLE : View.INVISIBLE);
        signInButton.setVisibility(isSignedIn ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * Wires the drawer's search button. The network check comes before the length check, so an
     * offline user sees the connectivity message even for a short query. The query is trimmed and
     * must have at least 3 characters: " ab " becomes "ab", length 2, and is rejected. A valid
     * query opens SearchActivity with the extra "query".
     */
    private void navSearchInput() {
        navSearchET = (EditText) findViewById(R.id.nav_drawer_search_et);
        navSearchBTN = (ImageButton) findViewById(R.id.nav_drawer_search_botton);
        navSearchBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //hide keyboard
                View view = getCurrentFocus();
                // getCurrentFocus returns null when no view has focus, and then there is no
                // keyboard to hide.
                if (view != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }

                String query = navSearchET.getText().toString().trim();
                if (!isNetworkConnected()) {
                    showSnackbar(v, "\u064a\u0631\u062c\u0649 \u0627\u0644\u0627\u062a\u0635\u0627\u0644 \u0628\u0627\u0644\u0627\u0646\u062a\u0631\u0646\u062a \u062d\u062a\u0649 \u062a\u062a\u0645\u0643\u0646 \u0645\u0646 \u0627\u0644\u0628\u062d\u062b \u0639\u0646 \u0627\u0644\u0623\u062e\u0628\u0627\u0631.", 3);
                } else {
                    if (query.length() < 3) {
                        showSnackbar(v, "\u0623\u062f\u062e\u0644 \u0643\u0644\u0645\u0629 \u0645\u0646 \u062b\u0644\u0627\u062b \u062d\u0631\u0648\u0641 \u0639\u0644\u0649 \u0627\u0644\u0623\u0642\u0644..", 3);
                    } else {
                        Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                        intent.putExtra("query", query);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Uses a local RecyclerView for the drawer list, separate from the recyclerView field that
     * shows the sections.
     */
    private void setupNavigationMenu() {

        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.nav_drawer_recyclerview);
        navigationDrawer = new NavigationDrawer(MainActivity.this, toolbar, drawerLayout, recyclerView, R.id.main_fragment_container);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate and setContentView, so the views are inflated
        // with the user's theme.
        super.setTheme(((Application) getApplication()).getUserTheme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // setupToolbar must run before setupNavigationMenu, which passes the toolbar to
        // NavigationDrawer, and that drawer must exist before setuplist is called.
        setupToolbar(savedInstanceState);
        toolbar.setTitleTextColor(Color.WHITE);
        setupNavigationMenu();
        navSearchInput();
        navigationDrawer.setuplist();

        // Created before the branches below, because both the online and the offline paths read
        // it.
        tinyDb = new TinyDB(MainActivity.this);
        alsoRefreshMetadata = ((Application) this.getApplication()).isRefreshMetaData();
        progressHud = KProgressHUD.create(this);
        progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("\u0644\u062d\u0638\u0629 \u0645\u0646 \u0641\u0636\u0644\u0643").setDetailsLabel("\u0625\u0639\u062f\u0627\u062f...")
                .setCancellable(true).setWindowColor(ContextCompat.getColor(this, R.color.hud_progress_bg)).setCornerRadius(25).setAnimationSpeed(1).setDimAmount(0.5f);

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        connectionErrorLayout = (RelativeLayout) findViewById(R.id.connectionErrorNewUsers);
        // The adapter receives the sectionDataModels list object itself, so later clears and adds
        // reach it once it is notified.
        adapter = new RecyclerViewDataAdapter(MainActivity.this, sectionDataModels);

        recyclerView.setLayoutManager(new LinearLayoutManager(MainActivity.this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);

        if (isNetworkConnected()) {

            requestQueue = VolleySingleton.getsInstance().getRequestQueue();

            // The mobile client must be initialized before getIdentityManager is called on it.
            AWSMobileClient.initializeMobileClientIfNecessary(this);
            identityManager = AWSMobileClient.defaultMobileClient()
                    .getIdentityManager();
            setupSignInButtons();

            // Opening the datasets only loads their local copies; they reach the server later, in
            // synchronize.
            cognitoSyncManager = new CognitoSyncManager(getApplicationContext(), Regions.EU_WEST_1, identityManager.getCredentialsProvider());
            userDataset = cognitoSyncManager.openOrCreateDataset("user");
            sourcesDataset = cognitoSyncManager.openOrCreateDataset("sources");

            // "new" equal to "f" marks a returning user. Both branches start the same refresh, but
            // new users skip the Cognito metadata refresh.
            if ((userDataset.get("new") != null) && (userDataset.get("new").equals("f"))) { // returning user
                refreshRootLinkMetadata();
            } else {
                alsoRefreshMetadata = false;
                refreshRootLinkMetadata();
            }

        } else {
            // Offline start: rebuilds the list from the section IDs saved by setupUserData and the
            // JSON files saved by write.
            if (!tinyDb.getListString("localsections").isEmpty()) {
                localSectionsJson = new HashMap<>();
                ArrayList<String> localSections = tinyDb.getListString("localsections");
                for (int i = 0; i < localSections.size(); i++) {
                    String sectionKey = localSections.get(i);
                    JSONObject jObject = read(sectionKey);

                    localSectionsJson.put(sectionKey, jObject);
                }
                locaJsonRequest(localSectionsJson, localSections);
            } else {
                // Nothing is cached, so the connection error layout is shown instead of an empty
                // list.
                if (connectionErrorLayout.getVisibility() == View.GONE) {
                    connectionErrorLayout.setVisibility(View.VISIBLE);
                }
            }
            // Set in both offline sub-branches, so a later refresh restarts the activity instead
            // of using the uninitialized network fields.
            fromOfflineState = true;
        }


    }

    /**
     * For request code 1 with RESULT_OK, replaces one section's articles, current position and
     * skip count with the values returned in the intent, then redraws only that row. Missing
     * extras default to section 1, article 0 and 25 skips. The result can also change
     * fromOfflineState.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1) {

            if (resultCode == RESULT_OK) {
                int secPos = data.getIntExtra("secpos", 1);
                int artPos = data.getIntExtra("artpos", 0);
                int skips = data.getIntExtra("skips", 25);
                fromOfflineState = data.getBooleanExtra("fromOfflineState", false);
                Bundle extras = data.getExtras();
                ArrayList<Article> returnedArticles = (ArrayList<Article>) extras.get("newarticles");

                // secPos must be a valid index into sectionDataModels, since the list is indexed
                // directly.
                sectionDataModels.get(secPos).setAllItemsInSection(returnedArticles);
                sectionDataModels.get(secPos).setCurrentPos(artPos);
                sectionDataModels.get(secPos).setExactSkips(skips);
                adapter.notifyItemChanged(secPos);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with handleOnPause in onPause so the mobile client follows the activity lifecycle.
        AWSMobileClient.defaultMobileClient().handleOnResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh_menu) {
            if (isNetworkConnected()) {     // if online just refresh the feeds
                // Started online: clears and re-fetches every section. Started offline: finishes
                // and restarts with the same intent and no animation, so onCreate runs again and
                // can take the online path.
                if (!fromOfflineState) {
                    try {
                        articles.clear();
                        progressHud.show();
                        // Uses the size before the clear, so the removal covers every row the
                        // adapter currently shows.
                        adapter.notifyItemRangeRemoved(0, sectionDataModels.size());
                        sectionDataModels.clear();
                        // Adds the section models at once and sends the requests asynchronously,
                        // so rows fill in later as each response arrives.
                        sendJsonRequest();
                        adapter.notifyItemRangeInserted(0, sectionDataModels.size());
                        if (progressHud.isShowing()) {
                            progressHud.dismiss();
                        }
                    } catch (IndexOutOfBoundsException e) {
                    }
                } else {
                    // The current instance is finished before the same intent is started again.
                    finish();
                    Intent intent = getIntent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                }
            } else {                        //if offline warn the user to connect to the internet again
                showSnackbar(findViewById(android.R.id.content), "\u0641\u0636\u0644\u0627 \u0627\u062a\u0635\u0644 \u0628\u0627\u0644\u0623\u0646\u062a\u0631\u0646\u062a \u062b\u0645 \u0623\u0639\u062f \u0627\u0644\u0645\u062d\u0627\u0648\u0644\u0629", 3);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (toolbar != null) {
            outState.putCharSequence(BUNDLE_KEY_TOOLBAR_TITLE, toolbar.getTitle());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        adapter.setDataList(sectionDataModels);
        adapter.notifyDataSetChanged();
    }

    /**
     * Sign-out signs out of the identity manager, swaps which button is visible, clears the user
     * name kept in Application and closes the drawer. Sign-in opens SignInActivity and closes the
     * drawer.
     */
    @Override
    public void onClick(final View view) {

        if (view == signOutButton) {
            // Sign out
            identityManager.signOut();
            signOutButton.setVisibility(View.INVISIBLE);
            signInButton.setVisibility(View.VISIBLE);
            Application userName = (Application) this.getApplication();
            userName.setUserName("");

            navigationDrawer.closeDrawer();

        } else if (view == signInButton) {

            final Intent intent = new Intent(this, SignInActivity.class);
            startActivity(intent);

            navigationDrawer.closeDrawer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The progress HUD is dismissed whenever the activity pauses.
        if (progressHud.isShowing()) {
            progressHud.dismiss();
        }
        AWSMobileClient.defaultMobileClient().handleOnPause();
    }

    /**
     * Rebuilds sectionDataModels. For each position i from 0 to categoryIds.size() - 2 it looks up
     * the section ID under the key "i", then that section's URL. It adds a titled placeholder
     * model at once and queues a GET request that fills it later. Example: categoryIds
     * {"new":"f","0":"world","1":"local"} has size 3, so positions 0 and 1 are built.
     */
    final void sendJsonRequest() {
        sectionDataModels.clear();

        for (int i = 0; i < categoryIds.size() - 1; i++) {
            String key = categoryIds.get(Integer.toString(i));
            String link = sourcesURLs.get(key);
            final SectionDataModel sectionDataModel = new SectionDataModel();

            sectionDataModels.add(sectionDataModel);

            // Captured as a final copy so each response handler updates the row created in its own
            // loop iteration.
            final int position = i;

            sectionDataModel.setSection(key);
            sectionDataModel.setHeaderTitle(categoryTitles.get(key));
            sectionDataModel.setIndentDrawable(categoryIndents.get(key));
            sectionDataModel.setInitialLink(link);


            // refresh section data as they are received from server
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.GET, link, (String) null,
                    response -> {
                        // The raw response is written to "<key>.json" so that a later offline
                        // start can reload this section.
                        articles = parseJsonResponse(response);
                        write(key, response);

                        sectionDataModel.setAllItemsInSection(articles);

                        // Writes the same model object back at its original index and then redraws
                        // only that row.
                        sectionDataModels.set(position, sectionDataModel);
                        adapter.setDataList(sectionDataModels);
                        adapter.notifyItemChanged(position);


                    }, error -> {
                // Only the first failure forces a DynamoDB reload of the root link and reruns the
                // whole metadata, sync and GuiRefresh chain, which calls sendJsonRequest again.
                // Later failures are ignored, so there is at most one retry per activity instance.
                if (!volleyTriedAgain) {
                    getRootLink = true;
                    new RefreshDatasetMetadataTask(MainActivity.this).execute();
                    volleyTriedAgain = true;
                }

            }
            );

            requestQueue.add(jsonRequest);

        }


    }

    /**
     * Offline counterpart of sendJsonRequest. It builds models from cached JSON, in saved order,
     * only for sections whose file exists, so a missing file shifts the positions of the sections
     * after it. The adapter is rebound and every row redrawn after each addition.
     */
    private void locaJsonRequest(HashMap<String, JSONObject> localSectionsJson, ArrayList<String> localSections) {
        for (int i = 0; i < localSections.size(); i++) {

            if (fileExistance(localSections.get(i))) {
                String key = localSections.get(i);
                SectionDataModel sectionDataModel = new SectionDataModel();

                sectionDataModel.setSection(key);
                sectionDataModel.setHeaderTitle(categoryTitles.get(key));
                sectionDataModel.setIndentDrawable(categoryIndents.get(key));

                // If read failed this JSON is null, and parseJsonResponse then returns an empty
                // list, so the section still appears with no articles.
                articles = parseJsonResponse(localSectionsJson.get(key));
                sectionDataModel.setAllItemsInSection(articles);

                sectionDataModels.add(sectionDataModel);
                adapter.setDataList(sectionDataModels);
                adapter.notifyItemRangeChanged(0, sectionDataModels.size());
            }
        }
    }

    /**
     * Expects an object with a "results" array of article objects, each with title, date, link,
     * content, thumbnail, source and id. It reads from last to first, skips any entry whose field
     * is missing or of the wrong type, then reverses the list, so the output keeps the input order
     * minus skipped entries. Example: [A, B, C] with B lacking "thumbnail" is collected as C, A
     * and returned as A, C.
     */
    final ArrayList<Article> parseJsonResponse(JSONObject response) {
        ArrayList<Article> newArticles = new ArrayList<>();

        // A null or empty object skips the loop and returns an empty list.
        if ((response != null) && (response.length() > 0)) {

            JSONArray jsonArticles = null;
            try {
                jsonArticles = response.getJSONArray("results");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A missing "results" key leaves jsonArticles null, and that case also returns an
            // empty list.
            if ((jsonArticles == null) || (jsonArticles.length() == 0)) {
                return newArticles;
            }
            // read from last to first, the list is reversed back below
            for (int j = jsonArticles.length() - 1; j >= 0; j--) {
                int intDate;
                try {
                    JSONObject jsonArticle = jsonArticles.getJSONObject(j);
                    String title = jsonArticle.getString("title");
                    long longDate = jsonArticle.getLong("date");
                    // DateSetup turns the raw date into the elapsed-time text and the freshness
                    // flag stored on the article.
                    DateSetup dateSetup = new DateSetup(longDate);
                    intDate = (int) longDate;

                    boolean isNew = dateSetup.getFresh();
                    String link = jsonArticle.getString("link");
                    String content = jsonArticle.getString("content");
                    String thumbnail = jsonArticle.getString("thumbnail");
                    String source = jsonArticle.getString("source");
                    String articleId = jsonArticle.getString("id");

                    Article newArticle = new Article();
                    newArticle.setTitle(title);

                    newArticle.setDate(dateSetup.getTimePast());
                    newArticle.setIsNew(isNew);
                    newArticle.setContent(content);
                    newArticle.setLink(link);
                    newArticle.setThumbnail(thumbnail);
                    newArticle.setSource(source);
                    newArticle.setmId(articleId);
                    newArticle.setIntDate(intDate);

                    newArticles.add(newArticle);
                } catch (JSONException e) {
                    e.getMessage();
                }
            }
        }
        Collections.reverse(newArticles);
        return newArticles;
    }


    /**
     * Turns the chosen categories into feed URLs. A non-local section gets ROOT_LINK + id + "?" +
     * source; for example, "sports" with source "a,b" gives ROOT_LINK + "sports?a,b", and the
     * source is also stored in sourcesDataset. The "local" section needs a country segment, taken
     * from sourceEndpoints or, failing that, from TinyDB. If neither gives one, that section gets
     * no URL. Finally it replaces the saved "localsections" and "localsources" lists.
     */
    public void setupUserData() {
        getUserCategoriesAndSources(); //fill sectionIDs and sources for further article fetch
        ArrayList<String> catsList = new ArrayList<>();
        ArrayList<String> sourcesList = new ArrayList<>();

        for (int i = 0; i < categoryIds.size() - 1; i++) {
            String sectionID = categoryIds.get(Integer.toString(i));
            String source = sourceEndpoints.get(sectionID);
            catsList.add(i, sectionID);
            sourcesList.add(i, source);

            if (!sectionID.equals("local")) {
                sourcesDataset.put(sectionID, source);
                sourcesURLs.put(sectionID, ROOT_LINK + sectionID + "?" + source);
                StringBuilder s = new StringBuilder();
                s.append("(Non Local) ").append(ROOT_LINK).append(sectionID).append("?").append(source);
            } else {
                // The country from the dataset is used only when this section has a non-empty
                // source and a "country" entry exists.
                if ((source != null) && (!source.isEmpty()) && (sourceEndpoints.get("country") != null)) {
                    String cntry = sourceEndpoints.get("country");
                    StringBuilder s = new StringBuilder();
                    s.append("(Local from DataSet)").append(ROOT_LINK).append("local/").append(cntry).append("?").append(source);
                    sourcesURLs.put(sectionID, ROOT_LINK + "local/" + cntry + "?" + source);
                    // Caches the country so that a later run whose dataset lacks it can still
                    // build the local URL.
                    tinyDb.putString("country", cntry);
                } else {
                    if (!tinyDb.getString("country").isEmpty()) {
                        String cntry = tinyDb.getString("country");
                        StringBuilder s = new StringBuilder();
                        s.append("(Local from Storage)").append(ROOT_LINK).append("local/").append(cntry).append("?").append(source);
                        sourcesURLs.put(sectionID, ROOT_LINK + "local/" + cntry + "?" + source);
                    }
                }
            }
        }
        // The old lists are removed before the new ones are written.
        if (tinyDb.getListString("localsections") != null) {
            tinyDb.remove("localsections");
        }

        if (tinyDb.getListString("localsources") != null) {
            tinyDb.remove("localsources");
        }

        // Saved in position order. The offline onCreate path reads "localsections", and
        // getUserCategoriesAndSources reads both lists to rebuild a returning user.
        tinyDb.putListString("localsections", catsList);
        tinyDb.putListString("localsources", sourcesList);

        catsList.toString();
        sourcesList.toString();
    }

    /**
     * Called after the metadata task and after user-dataset conflicts are resolved; it starts a
     * full sync of both datasets.
     */
    final void refreshListData() {

        synchronize();


    }

    /**
     * If a root link was cached by an earlier run, it is pushed into Application together with the
     * search link and the DynamoDB lookup is skipped. The task starts in every case, because it
     * also drives the sync.
     */
    private void refreshRootLinkMetadata() {

        if (tinyDb.getString("rootlink") != null && !tinyDb.getString("rootlink").isEmpty()) {
            ((Application) this.getApplication()).setRootLink(tinyDb.getString("rootlink"));
            ((Application) this.getApplication()).setSearchRootLink(tinyDb.getString("searchlink"));
            getRootLink = false;
        }
        new RefreshDatasetMetadataTask(MainActivity.this).execute();
    }

    /**
     * Shows the HUD unless the activity is finishing, then syncs both datasets. Only the sources
     * callback rebuilds the list when its sync succeeds.
     */
    private void synchronize() {

        if (!MainActivity.this.isFinishing()) {
            progressHud.show();
        }

        userDataset.synchronize(new UserSyncCallback(this));
        sourcesDataset.synchronize(new SourcesSyncCallback(this));
    }

    /**
     * Sync callbacks can arrive off the main thread, so GuiRefresh is posted to the UI thread,
     * where views and the adapter may be changed.
     */
    final void refreshGuiWithData() {
        this.runOnUiThread(new GuiRefresh(this));
    }

    /**
     * Writes the JSON text as UTF-8 to the private file "<fname>.json". MODE_PRIVATE replaces any
     * earlier content. I/O errors are printed and otherwise ignored.
     */
    public void write(String fname, JSONObject jsonObject) {
        String fileContents = jsonObject.toString();
        FileOutputStream outputStream;

        try {
            outputStream = openFileOutput(fname + ".json", Context.MODE_PRIVATE);
            outputStream.toString();
            outputStream.write(fileContents.getBytes("UTF-8"));
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checked fresh on every call; true only when an active network exists and reports itself
     * connected.
     */
    final boolean isNetworkConnected() {
        ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return connMgr.getActiveNetworkInfo() != null && connMgr.getActiveNetworkInfo().isConnected();
    }

    /**
     * Uses the same "<fname>.json" naming as write and read, so it tells whether write ever stored
     * that section.
     */
    public boolean fileExistance(String fname) {
        File file = getBaseContext().getFileStreamPath(fname + ".json");
        return file.exists();
    }

    /**
     * Joins the file's lines without separators and parses the result. Returns null when the file
     * is missing or its content is not valid JSON.
     */
    public JSONObject read(String fname) {

        StringBuilder sb = new StringBuilder();
        JSONObject fileJsonObject = null;

        try {
            FileInputStream inputStream = openFileInput(fname + ".json");
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

            String receiveString = "";

            while ((receiveString = bufferedReader.readLine()) != null) {
                sb.append(receiveString);
            }
            bufferedReader.close();
            fileJsonObject = new JSONObject(sb.toString());

        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }


        return fileJsonObject;
    }

    /**
     * Picks the section list from one of three places, in this order. The first is the Cognito
     * datasets of a returning user, whose "new" is "f". The second, when "new" is absent and both
     * saved lists are non-empty, is TinyDB. Otherwise it uses the singleton's defaults. The result
     * is then written into both datasets.
     */
    private void getUserCategoriesAndSources() {
        categoryIds.clear();
        sourceEndpoints.clear();
        ROOT_LINK = ((Application) this.getApplication()).getRootLink();


        if ((userDataset.get("new") != null) && (userDataset.get("new").equals("f"))) {
            // Replaces the map with the dataset's full contents, including the "new" entry.
            categoryIds = userDataset.getAll();

            sourceEndpoints = (HashMap) sourcesDataset.getAll();

            StringBuilder s = new StringBuilder();
            s.append("(Returning User Dataset) ").append(categoryIds.toString());
            s = new StringBuilder();
            s.append("(Returning User Dataset) ").append(sourceEndpoints.toString());
        } else {

            // A "new" value that is present but not "f" skips this branch and falls through to the
            // defaults.
            if (((userDataset.get("new") == null) && (!tinyDb.getListString("localsections").isEmpty()) && (!tinyDb.getListString("localsources").isEmpty()))) {
                ArrayList<String> mSecs = tinyDb.getListString("localsections");
                ArrayList<String> mSrcs = tinyDb.getListString("localsources");

                StringBuilder s = new StringBuilder();
                s.append("(Returning User LocalStorage) : ");
                s.append("CatsList: ").append(mSecs.toString());
                s = new StringBuilder();
                s.append("(Returning User LocalStorage) : ");
                s.append("SourcesList: ").append(mSrcs.toString());

                sourceEndpoints = new HashMap<>();
                // Marks the user as returning, so the loops subtract this entry and the next run
                // takes the dataset branch.
                categoryIds.put("new", "f");

                int i = 0;
                // Pairs the two lists by index and stops at the shorter one. Example: sections
                // [world, local] and sources [a] give categoryIds {"new":"f","0":"world"} and
                // sourceEndpoints {world: a}.
                while (i < mSecs.size() && i < mSrcs.size()) {
                    String position = Integer.toString(i++);
                    categoryIds.put(position, mSecs.get(i - 1));
                    sourceEndpoints.put(mSecs.get(i - 1), mSrcs.get(i - 1));
                }

            } else {
                categoryIds = categoriesSingleton.getCategoriesList();
                sourceEndpoints = categoriesSingleton.getCategoriesDefaultEndPoints();
            }


        }

        // These puts change only the local copies; they go to the server on the next synchronize.
        userDataset.putAll(categoryIds);
        sourcesDataset.putAll(sourceEndpoints);
    }

    /**
     * Status 1 is confirm, 2 is warning and 3 is error; any other value falls back to the confirm
     * colour. The text is white and drawn in a font asset loaded on each call. The bar is laid out
     * right to left.
     */
    final void showSnackbar(View view, String message, int status) {


        int i = switch (status) {
            case 1 -> R.color.snackbar_confirm;
            case 2 -> R.color.snackbar_warning;
            case 3 -> R.color.snackbar_error;
            default -> R.color.snackbar_confirm;
        };

        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG);
        View sbView = snackbar.getView();
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(15);
        Typeface font = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/droidkufi_bold.ttf");
        textView.setTypeface(font);
        sbView.setBackgroundColor(ContextCompat.getColor(this, i));
        sbView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        snackbar.show();
    }

    /**
     * onPreExecute shows the HUD on the UI thread, and doInBackground does the network work.
     * onPostExecute always calls refreshListData, even after a failure, so the dataset sync and
     * list rebuild still run.
     */
    static class RefreshDatasetMetadataTask extends AsyncTask<Void, Void, Void> {
        final MainActivity activity;

        RefreshDatasetMetadataTask(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            if (!this.activity.isFinishing()) {
                this.activity.progressHud.show();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Loads the "root" and "searchroot" items and stores both links in Application and in
            // TinyDB, so the next start can skip this lookup.
            if (this.activity.getRootLink) {
                try {
                    this.activity.dynamoDbClient = new AmazonDynamoDBClient(AWSMobileClient.defaultMobileClient().getIdentityManager().getCredentialsProvider());
                    this.activity.dynamoDbClient.setRegion(Region.getRegion(Regions.EU_WEST_1));
                    this.activity.dynamoDbMapper = new DynamoDBMapper(this.activity.dynamoDbClient);
                    SourceMapper item = this.activity.dynamoDbMapper.load(SourceMapper.class, "root");
                    SourceMapper searchitem = this.activity.dynamoDbMapper.load(SourceMapper.class, "searchroot");
                    String rootlink = item.getSource();
                    String searchrootlink = searchitem.getSource();
                    ((Application) this.activity.getApplication()).setRootLink(rootlink);
                    ((Application) this.activity.getApplication()).setSearchRootLink(searchrootlink);
                    this.activity.tinyDb.putString("rootlink", rootlink);
                    this.activity.tinyDb.putString("searchlink", searchrootlink);
                } catch (Exception e) { // offline, or the root records are missing
                    // This runs on a background thread, so the snackbar is posted to the UI
                    // thread.
                    this.activity.runOnUiThread(new RefreshErrorSnackbar(this));
                }
            }
            // Storage and authorization errors only dismiss the HUD; any other exception also
            // shows the error snackbar.
            if (this.activity.alsoRefreshMetadata) {
                try {
                    this.activity.cognitoSyncManager.refreshDatasetMetadata();
                } catch (DataStorageException dse) {
                    if (this.activity.progressHud != null && this.activity.progressHud.isShowing()) {
                        this.activity.progressHud.dismiss();
                    }
                } catch (NotAuthorizedException e) {
                    if (this.activity.progressHud != null && this.activity.progressHud.isShowing()) {
                        this.activity.progressHud.dismiss();
                    }
                } catch (Exception e2) {
                    this.activity.runOnUiThread(new RefreshErrorSnackbar(this));
                }
                ((Application) this.activity.getApplication()).setRefreshMetaData(false);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            this.activity.refreshListData();
        }
    }

    /**
     * Shows the error snackbar over the activity's content view; built by the metadata task so it
     * can run on the UI thread.
     */
    static class RefreshErrorSnackbar implements Runnable {
        final RefreshDatasetMetadataTask task;

        RefreshErrorSnackbar(RefreshDatasetMetadataTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            this.task.activity.showSnackbar(this.task.activity.findViewById(android.R.id.content), "حدث خطأ خلال تحديث بيانات المستخدم", 3);
        }
    }

    /**
     * Success does nothing here, because the list is rebuilt by the sources callback. Conflicts
     * are handed to the UI thread, and onConflict returns true.
     */
    static class UserSyncCallback implements Dataset.SyncCallback {
        final MainActivity activity;

        UserSyncCallback(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(Dataset dataset, List<Record> list) {
        }

        @Override
        public void onFailure(DataStorageException dse) {
            // Hands the failure to the UI thread, which dismisses the HUD and shows the snackbar.
            this.activity.runOnUiThread(new UserSyncFailure(this, dse));
        }

        @Override
        public boolean onConflict(Dataset dataset, List<SyncConflict> list) {
            new StringBuilder("conflict: ").append(list);
            this.activity.runOnUiThread(new UserConflictsResolver(this, list, dataset));
            return true;
        }

        @Override
        public boolean onDatasetDeleted(Dataset dataset, String datasetName) {
            if (!(this.activity.progressHud == null || !this.activity.progressHud.isShowing())) {
                this.activity.progressHud.dismiss();
            }
            return true;
        }

        @Override
        public boolean onDatasetsMerged(Dataset dataset, List<String> list) {
            if (!(this.activity.progressHud == null || !this.activity.progressHud.isShowing())) {
                this.activity.progressHud.dismiss();
            }
            return false;
        }
    }

    /**
     * Dismisses the HUD and shows the failure snackbar on the UI thread. Unlike the sources
     * variant, it does not rebuild the list.
     */
    static class UserSyncFailure implements Runnable {
        final UserSyncCallback syncCallback;
        final DataStorageException error;

        UserSyncFailure(UserSyncCallback syncCallback, DataStorageException error) {
            this.syncCallback = syncCallback;
            this.error = error;
        }

        @Override
        public void run() {
            if (this.syncCallback.activity.progressHud != null && this.syncCallback.activity.progressHud.isShowing()) {
                this.syncCallback.activity.progressHud.dismiss();
            }
            this.syncCallback.activity.showSnackbar(this.syncCallback.activity.findViewById(android.R.id.content), "\u0641\u0634\u0644 \u0627\u0644\u062a\u062d\u062f\u064a\u062b", 3);
        }
    }

    /**
     * Takes the remote record for every conflict; two conflicts, for example, give two remote
     * records passed to resolve. It then calls refreshListData, which syncs both datasets again.
     */
    static class UserConflictsResolver implements Runnable {
        final UserSyncCallback syncCallback;
        final List<SyncConflict> conflicts;
        final Dataset dataset;

        UserConflictsResolver(UserSyncCallback syncCallback, List<SyncConflict> list, Dataset dataset) {
            this.syncCallback = syncCallback;
            this.conflicts = list;
            this.dataset = dataset;
        }

        @Override
        public void run() {
            if (this.syncCallback.activity.progressHud != null && this.syncCallback.activity.progressHud.isShowing()) {
                this.syncCallback.activity.progressHud.dismiss();
            }
            String.format("%s records in conflict", this.conflicts.size());
            List<Record> resolved = new ArrayList();
            // Conflicts are always resolved in favour of the remote record.
            for (SyncConflict conflict : this.conflicts) {
                String.format("remote: %s; local: %s", conflict.getRemoteRecord(), conflict.getLocalRecord());
                resolved.add(conflict.resolveWithRemoteRecord());
            }
            this.dataset.resolve(resolved);
            this.syncCallback.activity.refreshListData();
        }
    }

    /**
     * Success, deletion, merge, failure and conflict all end in refreshGuiWithData, directly or
     * through their UI-thread runnables, so the list is rebuilt from whatever the datasets now
     * hold.
     */
    static class SourcesSyncCallback implements Dataset.SyncCallback {
        final MainActivity activity;

        SourcesSyncCallback(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(Dataset dataset, List<Record> list) {
            this.activity.refreshGuiWithData();
        }

        @Override
        public void onFailure(DataStorageException dse) {
            this.activity.runOnUiThread(new SourcesSyncFailure(this, dse));
        }

        @Override
        public boolean onConflict(Dataset dataset, List<SyncConflict> list) {
            new StringBuilder("conflict: ").append(list);
            this.activity.runOnUiThread(new SourcesConflictsResolver(this, list, dataset));
            return true;
        }

        @Override
        public boolean onDatasetDeleted(Dataset dataset, String datasetName) {
            this.activity.refreshGuiWithData();
            if (!(this.activity.progressHud == null || !this.activity.progressHud.isShowing())) {
                this.activity.progressHud.dismiss();
            }
            return true;
        }

        @Override
        public boolean onDatasetsMerged(Dataset dataset, List<String> list) {
            new StringBuilder("sourcesDataset onDatasetsMerged merge: ").append(list);

            this.activity.refreshGuiWithData();
            if (!(this.activity.progressHud == null || !this.activity.progressHud.isShowing())) {
                this.activity.progressHud.dismiss();
            }
            return false;
        }
    }

    /**
     * Dismisses the HUD and shows the failure snackbar, then still rebuilds the list from the
     * locally held dataset contents.
     */
    static class SourcesSyncFailure implements Runnable {
        final SourcesSyncCallback syncCallback;
        final DataStorageException error;

        SourcesSyncFailure(SourcesSyncCallback syncCallback, DataStorageException dataStorageException) {
            this.syncCallback = syncCallback;
            this.error = dataStorageException;
        }

        @Override
        public void run() {
            if (this.syncCallback.activity.progressHud != null && this.syncCallback.activity.progressHud.isShowing()) {
                this.syncCallback.activity.progressHud.dismiss();
            }
            new StringBuilder("failed: ").append(this.error);
            this.syncCallback.activity.showSnackbar(this.syncCallback.activity.findViewById(android.R.id.content), "\u0641\u0634\u0644 \u0627\u0644\u062a\u062d\u062f\u064a\u062b", 3);
            this.syncCallback.activity.refreshGuiWithData();
        }
    }

    /**
     * Resolves conflicts with remote records and starts another full sync through refreshListData.
     * It also rebuilds the list at once, without waiting for that sync.
     */
    static class SourcesConflictsResolver implements Runnable {
        final SourcesSyncCallback syncCallback;
        final List<SyncConflict> conflicts;
        final Dataset dataset;

        SourcesConflictsResolver(SourcesSyncCallback syncCallback, List<SyncConflict> list, Dataset dataset) {
            this.syncCallback = syncCallback;
            this.conflicts = list;
            this.dataset = dataset;
        }

        @Override
        public void run() {
            if (this.syncCallback.activity.progressHud != null && this.syncCallback.activity.progressHud.isShowing()) {
                this.syncCallback.activity.progressHud.dismiss();
            }
            String.format("%s records in conflict", this.conflicts.size());
            List<Record> resolved = new ArrayList();
            // Conflicts are always resolved in favour of the remote record.
            for (SyncConflict conflict : this.conflicts) {
                String.format("remote: %s; local: %s", conflict.getRemoteRecord(), conflict.getLocalRecord());
                resolved.add(conflict.resolveWithRemoteRecord());
            }
            this.dataset.resolve(resolved);
            this.syncCallback.activity.refreshListData();
            this.syncCallback.activity.refreshGuiWithData();
        }
    }

    /**
     * Dismisses the HUD, then rebuilds the list. setupUserData must run before sendJsonRequest,
     * because it fills sourcesURLs, which the requests read.
     */
    static class GuiRefresh implements Runnable {
        final MainActivity activity;

        GuiRefresh(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            if (!(this.activity.progressHud == null || !this.activity.progressHud.isShowing())) {
                this.activity.progressHud.dismiss();
            }
            this.activity.setupUserData();
            this.activity.sendJsonRequest();
        }
    }
}
