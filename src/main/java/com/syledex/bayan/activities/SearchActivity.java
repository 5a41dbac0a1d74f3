/*
 * Runs a search screen where the user picks a category from a drop-down, types a term and taps the
 * search icon. The spinner listener writes the shared CAT_LINK and catIsSelected fields, and the
 * icon listener reads them. After its checks pass, the icon listener shows a progress HUD, builds
 * a GET URL in setupUrl and sends it through the shared Volley queue. The response is parsed into
 * Article objects and stored in the articles field. That list goes to SearchAdapter and is later
 * bundled for ArticleActivity when a row is tapped, while errors and failed checks are reported
 * through a right-to-left Snackbar.
 */
package com.syledex.bayan.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syledex.bayan.R;
import com.syledex.bayan.adapters.SearchAdapter;
import com.syledex.bayan.model.Article;
import com.syledex.bayan.model.DateSetup;
import com.syledex.bayan.network.VolleySingleton;
import com.syledex.bayan.utils.Application;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter calls back into itemClicked through the ClickListener interface, registered in
 * onCreate with setClickListener(this).
 */
public class SearchActivity extends AppCompatActivity implements SearchAdapter.ClickListener {

    /**
     * The same key is written in onSaveInstanceState and read back in setupToolbar, so the toolbar
     * title survives recreation.
     */
    private static final String BUNDLE_KEY_TOOLBAR_TITLE = "title";

    /**
     * Base of every search URL, read once in onCreate from Application; setupUrl appends
     * "search/", the category segment and the encoded term.
     */
    private String ROOT_LINK;
    /**
     * Category path segment ending in '?', so setupUrl can append "q=" straight after it, e.g.
     * "sports?" gives ".../search/sports?q=...".
     */
    String CAT_LINK;

    /**
     * Gates searching: it is only true after the spinner selects positions 1 to 11. Choosing
     * position 0 again clears it but leaves the last CAT_LINK in place.
     */
    boolean catIsSelected = false;

    /**
     * Order must match the switch in the spinner listener: index 0 is the placeholder that selects
     * no category, and indexes 1 to 11 map to the CAT_LINK values in that order.
     */
    private static final String[] options = {"اختر التصنيف", "اخر الأخبار", "رياضة", "اقتصاد",
            "علوم وتقنية", "ألعاب", "الإمارات", "السعودية", "الأردن", "مصر", "الجزائر", "المغرب"};



    private Toolbar toolbar;

    private RecyclerView searchRecyclerView;
    SearchAdapter searchAdapter;

    /**
     * Replaced, not mutated, on each successful response, and read by itemClicked to hand the full
     * result list to ArticleActivity.
     */
    ArrayList<Article> articles = new ArrayList<>();

    //----- Date Setup
    private DateSetup dateSetup;

    /**
     * Passed as the state argument to showSnackbar, where 3 picks the error background color.
     */
    final static int SHOWSNACKBAR_ERROR = 3;

    //Volley Initialization
    private VolleySingleton volleySingleton;
    /**
     * Shared queue taken from VolleySingleton in onCreate; sendJsonRequest adds each search
     * request to it.
     */
    private RequestQueue requestQueue;

    /**
     * Created once in onCreate and restyled and shown on every search that passes validation.
     */
    KProgressHUD progressHud;

    EditText searchQuery;
    private ImageView searchIcon;

    /**
     * Text passed in the "query" extra; onCreate only copies it into the EditText and does not
     * start a search.
     */
    String intentQuery;

    //----- Lifecycle Methods
    private void setupToolbar(Bundle savedInstanceState) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Only a recreated activity has a saved Bundle, so a fresh launch keeps the default title.
        if (savedInstanceState != null) {
            assert getSupportActionBar() != null;
            getSupportActionBar().setTitle(savedInstanceState.getCharSequence(BUNDLE_KEY_TOOLBAR_TITLE));
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be applied before setContentView inflates the layout, or the views are
        // styled with the manifest theme.
        setTheme(((Application) this.getApplication()).getUserTheme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        setupToolbar(savedInstanceState);

        toolbar.setTitleTextColor(Color.WHITE);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrowback);

        ROOT_LINK = ((Application) this.getApplication()).getSearchRootLink();
        //Create an instance of the hud
        progressHud = KProgressHUD.create(this);

        //get the intent query
        intentQuery = getIntent().getStringExtra("query");

        //Initializing the EditText field
        searchQuery = (EditText) findViewById(R.id.search_activity_et);
        searchIcon = (ImageView) findViewById(R.id.search_icon);

        // Prefills the field only; the user still has to pick a category and tap the icon.
        if (intentQuery != null) {
            searchQuery.setText(intentQuery);
        }

        volleySingleton = volleySingleton.getsInstance();
        requestQueue = volleySingleton.getRequestQueue();

        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        //----- Search choices drop-down list
        MaterialSpinner searchMaterialSpinner = (MaterialSpinner) findViewById(R.id.search_materialspinner);
        searchMaterialSpinner.setItems(options);

        //----- Choices drop-down list response here
        searchMaterialSpinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {

            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {

                // The position alone picks the segment; e.g. position 6 sets "local/ae?" and
                // enables searching.
                switch (position) {
                    case 0:
                        catIsSelected = false;
                        break;

                    case 1:
                        CAT_LINK = "news?";
                        catIsSelected = true;
                        break;

                    case 2:
                        CAT_LINK = "sports?";
                        catIsSelected = true;
                        break;

                    case 3:
                        CAT_LINK = "economics?";
                        catIsSelected = true;
                        break;

                    case 4:
                        CAT_LINK = "scitech?";
                        catIsSelected = true;
                        break;

                    case 5:
                        CAT_LINK = "gaming?";
                        catIsSelected = true;
                        break;

                    case 6:
                        CAT_LINK = "local/ae?";
                        catIsSelected = true;
                        break;

                    case 7:
                        CAT_LINK = "local/sa?";
                        catIsSelected = true;
                        break;

                    case 8:
                        CAT_LINK = "local/jr?";
                        catIsSelected = true;
                        break;

                    case 9:
                        CAT_LINK = "local/egy?";
                        catIsSelected = true;
                        break;

                    case 10:
                        CAT_LINK = "local/dz?";
                        catIsSelected = true;
                        break;

                    case 11:
                        CAT_LINK = "local/ma?";
                        catIsSelected = true;
                        break;

                    default:
                }

            }

        });

        // Adding the background color to the items list
        TypedValue typedValue = new TypedValue();
        // With resolveRefs true, typedValue.data holds the resolved attribute value, which is then
        // used directly as the spinner's background color.
        getTheme().resolveAttribute(R.attr.MainActNewsCardBG, typedValue, true);
        int backgroundTypedValue = typedValue.data;
        searchMaterialSpinner.setBackgroundColor(backgroundTypedValue);

        //----- Close the keyboard whenever the spinner is clicked
        searchMaterialSpinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                InputMethodManager inputManager = (InputMethodManager) getApplicationContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(searchQuery.getWindowToken(), 0);
                // Returning false leaves the touch unconsumed, so the spinner still opens its list
                // after the keyboard is hidden.
                return false;
            }
        });

        //-------- An instance of the RecyclerView
        searchRecyclerView = (RecyclerView) findViewById(R.id.searchRecyclerView);
        // A span count of 1 makes the grid a single-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(SearchActivity.this, 1);
        searchRecyclerView.setLayoutManager(gridLayoutManager);

        //-------- Call the adapter
        searchAdapter = new SearchAdapter(SearchActivity.this);
        searchAdapter.setClickListener(SearchActivity.this);
        // Only registers the search icon listener; no request is sent from onCreate.
        getSearchQuery(); //-------- Method to get the search query text
        searchRecyclerView.setAdapter(searchAdapter);

    }

    //----- Get the intial query from the searchQuery EditText
    public void getSearchQuery() {

        searchIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The text is read before any check, so the checks below see the raw input,
                // punctuation included.
                String query = searchQuery.getText().toString();

                //----- Lose the EditText focus
                lossETFocus();

                //----- Checking all sources for conditions one by one
                if (!isNetworkConnected()) {
                    showSnackbar(view, "يرجى الاتصال بالانترنت حتى تتمكن من البحث عن الاخبار", SHOWSNACKBAR_ERROR);
                    return;
                }

                // Checks run in a fixed order, network then category then length, and only the
                // first failure is shown.
                if (!catIsSelected) {
                    showSnackbar(view, "إختر قسم من القائمة", SHOWSNACKBAR_ERROR);
                    return;
                }

                // Length is measured before setupUrl strips punctuation, so "ab!" passes here yet
                // reaches the URL as "ab".
                if (query.length() < 3) {
                    showSnackbar(view, "أدخل كلمة من ثلاث حروف على الأقل..", SHOWSNACKBAR_ERROR);
                    return;
                }

                // The HUD is dismissed in the response listener once results are set, or in the
                // error listener. The user can also cancel it.
                progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                        .setLabel("لحظة من فضلك")
                        .setDetailsLabel("تحميل النتائج")
                        .setCancellable(true)
                        .setWindowColor(ContextCompat.getColor(SearchActivity.this, R.color.hud_progress_bg))
                        .setAnimationSpeed(2)
                        .setDimAmount(0.5f)
                        .show();

                // The HUD is already showing at this point, and the request that setupUrl starts
                // dismisses it from either listener.
                setupUrl(query);

            }

        });
    }

    //----- Get the query string, clean (remove punctuation) and encode it
    public void setupUrl(String searchQuery) {
        // Removes only '!', '?' and ','; e.g. "hello, world!" becomes "hello world".
        String query = searchQuery.replaceAll("[!?,]", "");
        // The split runs on the cleaned text, so "hello world" gives {"hello", "world"} for the
        // adapter.
        String[] searchBreakdown = query.split("\\s+"); // splits the string to array of strings representing each word

        String finalQuery = null;

        try {
            // URLEncoder uses form encoding, so spaces become '+': "hello world" gives
            // "hello+world".
            finalQuery = (URLEncoder.encode(query, "utf-8")); //---- Encoding the final query
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // E.g. ROOT_LINK + "search/" + "sports?" + "q=hello+world" gives a URL ending in
        // "search/sports?q=hello+world".
        String finalSearchQuery = ROOT_LINK + "search" + "/" + CAT_LINK + "q=" + finalQuery;

        // The adapter receives the words before the request is sent, so they are already set when
        // results arrive.
        searchAdapter.setSearchQuery(searchBreakdown); //---- Sending the query to adaper
        sendJsonRequest(finalSearchQuery); //---- Send the JSON request

    }

    //----- Send the JSON request
    private void sendJsonRequest(String query) {
        //Clear the current article list
        articles.clear();
        // Clears old results and rows right away, so earlier results are gone even if the new
        // request fails.
        searchRecyclerView.removeAllViews();

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET,
                query,
                (String) null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // parseJsonResponse reads "results" from last to first and this reverse
                        // restores server order: results [A, B, C] parse to [C, B, A] and then
                        // become [A, B, C].
                        articles = parseJsonResponse(response);
                        Collections.reverse(articles);

                        searchAdapter.setArticleList(articles);
                        // The HUD is dismissed only after the adapter has the new list.
                        progressHud.dismiss();
                    }
                },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure the field keeps the empty list left by sendJsonRequest, and
                        // the message is anchored on the RecyclerView because the tapped view is
                        // not available here.
                        progressHud.dismiss();
                        showSnackbar(searchRecyclerView, "حدث خطأ أثناء البحث، يمكنك المحاولة مرة أخرى", SHOWSNACKBAR_ERROR);
                    }
                });

        // Volley runs the request off the UI thread and delivers both listener callbacks back on
        // the main thread.
        requestQueue.add(request);

    }

    //----- Parse the JSON object file (Date setup, etc..)
    final ArrayList<Article> parseJsonResponse(JSONObject response) {
        // This local list shadows the field; the caller assigns the result to the field.
        ArrayList<Article> articles = new ArrayList<>();

        // A null or key-less response yields an empty list, which the adapter then shows as no
        // results.
        if (response == null || response.length() <= 0) {
            return articles;
        }

        try {
            JSONArray resultsArray = response.getJSONArray("results");

            // Walks the array backwards, which is why onResponse reverses the result.
            for (int i = resultsArray.length() - 1; i >= 0; i--) {

                JSONObject articleObject = resultsArray.getJSONObject(i);
                Article article = new Article();

                article.setTitle(articleObject.getString("title"));

                // The field is overwritten for each article; only the "date" value is passed in,
                // and the derived time-ago text and fresh flag are copied into the article.
                dateSetup = new DateSetup(articleObject.getLong("date"));
                article.setDate(dateSetup.getTimePast());
                article.setIsNew(dateSetup.getFresh());

                article.setContent(articleObject.getString("content"));
                article.setLink(articleObject.getString("link"));
                article.setThumbnail(articleObject.getString("thumbnail"));
                article.setSource(articleObject.getString("source"));
                article.setmId(articleObject.getString("id"));

                articles.add(article);

            }

        } catch (JSONException e) {
            // Any missing or mistyped key stops the loop, but articles added before the failing
            // entry are still returned.
            e.printStackTrace();
        }

        return articles;
    }

    //----- onCreateOptionsMenu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Returning true makes the inflated menu visible.
        getMenuInflater().inflate(R.menu.saved_articles_menu, menu);
        return true;
    }

    //----- Adding code when the back button is clicked
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // The toolbar's up arrow (android.R.id.home) behaves like the system back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    //----- Toolbar state save
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // Guarded because the toolbar is only assigned in setupToolbar during onCreate.
        if (toolbar != null) {
            outState.putCharSequence(BUNDLE_KEY_TOOLBAR_TITLE, toolbar.getTitle());
        }
    }

    //----- onPause
    @Override
    protected void onPause() {
        super.onPause();
    }

    //------ When an article is selected from the RecyclerView
    @Override
    public void itemClicked(View view, int position, ArrayList<Article> mArticles) {
        Bundle bundle = new Bundle();
        // Sends the activity's articles field, the list last handed to the adapter, so position
        // indexes into the same order the rows show.
        bundle.putSerializable("listarticles", articles);

        Intent intent = new Intent(SearchActivity.this, ArticleActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("pos", position);
        // Both "section" and "caller" are set to "search" so ArticleActivity can tell where it was
        // opened from.
        intent.putExtra("section", "search");
        intent.putExtra("caller", "search");
        startActivity(intent);

    }

    //----- Loses the focus from the EditText field
    public void lossETFocus() {
        // Hides the keyboard only when the focused view is an EditText, using searchQuery's window
        // token.
        if (getCurrentFocus() != null) {
            if (getCurrentFocus() instanceof EditText) {
                InputMethodManager inputManager = (InputMethodManager) this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(searchQuery.getWindowToken(), 0);
            }
        }
    }

    //----- Hide the keyboard callback
    public void hideSoftKeyboard() {
        // Unlike lossETFocus, this uses whichever view has focus, of any type.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    //----- Network state callback
    final boolean isNetworkConnected() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network means no network; one that is still connecting is not connected.
        return networkInfo != null && networkInfo.isConnected();

    }

    //----- SnackBar callback
    final void showSnackbar(View view, String str, int state) {

        int color;

        // 1 picks confirm, 2 warning, 3 error, and any other value falls back to the confirm
        // color.
        switch (state) {
            case 1:
                color = R.color.snackbar_confirm;
                break;

            case 2:
                color = R.color.snackbar_warning;
                break;

            case 3:
                color = R.color.snackbar_error;
                break;

            default:
                color = R.color.snackbar_confirm;
        }

        Snackbar snackbar = Snackbar.make(view, str, Snackbar.LENGTH_LONG);

        //Setting up the color
        View snackbarView = snackbar.getView();
        // The library's own snackbar_text id gives access to the message TextView so it can be
        // restyled.
        TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);

        //Setting up the color and size of the text
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(15f);
        //Adding the custom font
        textView.setTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/droidkufi_bold.ttf"));

        //Setting up the background
        snackbarView.setBackgroundColor(ContextCompat.getColor(this, color));
        // Right-to-left layout keeps the Arabic message and its alignment reading in the right
        // direction.
        snackbar.getView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        //Showing the Snackbar
        snackbar.show();

    }
}
