/*
 * Shows articles as swipeable detail pages, opening on the article the caller picked, and loads
 * more articles from a JSON feed when the user reaches page zero. The intent's list is reversed
 * for display, so every index passed in or out goes through size minus index minus one.
 * DescAdapter reads the shared articles list. Page zero triggers getMoreData, which prepends the
 * fetched batch, keeps the pager on the same article and caches the merged list to a file.
 * onBackPressed returns the merged list and the current feed position, and onPause syncs the
 * "saved" Cognito dataset when online.
 */
package com.syledex.bayan.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.amazonaws.mobile.AWSMobileClient;
import com.amazonaws.mobileconnectors.cognito.CognitoSyncManager;
import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.amazonaws.mobileconnectors.cognito.Record;
import com.amazonaws.mobileconnectors.cognito.SyncConflict;
import com.amazonaws.mobileconnectors.cognito.exceptions.DataStorageException;
import com.amazonaws.regions.Regions;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.syledex.bayan.R;
import com.syledex.bayan.fragments.DetailFragment;
import com.syledex.bayan.model.Article;
import com.syledex.bayan.model.DateSetup;
import com.syledex.bayan.network.VolleySingleton;
import com.syledex.bayan.utils.Application;
import com.syledex.bayan.utils.TinyDB;
import com.google.android.gms.ads.AdRequest;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleActivity extends AppCompatActivity {

    private VolleySingleton volleySingleton;
    private RequestQueue requestQueue;
    /**
     * Where the screen was opened from; "main" enables loading more articles and "saved" hides the
     * first menu item.
     */
    String caller;
    DescAdapter adapter;
    ViewPager pager;
    /**
     * Section name; it is also the cache file name in write, and "search" and "saved" are never
     * cached.
     */
    String currentSection;
    int position;
    /**
     * Pager index of the chosen article after the list is reversed.
     */
    int reversePosition;
    /**
     * The list DescAdapter pages through; it is emptied and refilled in place, never replaced, so
     * the adapter keeps reading the same object.
     */
    ArrayList<Article> articles;
    TinyDB tinyDb;
    /**
     * After a successful fetch, this holds the new batch plus all earlier articles, and
     * onBackPressed returns it.
     */
    ArrayList<Article> newArticles;
    /**
     * Offset appended to the feed link; each request moves it on by 25.
     */
    private int skips;
    private int sectionPosition;
    private String passedLink;
    private Toolbar toolbar;
    /**
     * Set only after a fetch succeeds; until then, back returns no result data.
     */
    boolean fetchedNewsData = false;

    @Override
    protected void onPause() {
        // Publish user's latest changes to the cloud when this Activity is paused.

        if (isNetworkConnected()) {

            // Runs only when online, using the app's shared identity credentials.
            final CognitoSyncManager syncClient = new CognitoSyncManager(
                    getApplicationContext(),
                    Regions.EU_WEST_1,
                    AWSMobileClient.defaultMobileClient().getIdentityManager().getCredentialsProvider());

            // Open the dataset and synchronize it with the server
            Dataset dataset = syncClient.openOrCreateDataset("saved");
            // Syncs the local "saved" dataset with the server in both directions.
            dataset.synchronize(new Dataset.SyncCallback() {

                @Override
                public void onSuccess(Dataset dataset, List<Record> newRecords) {
                }

                @Override
                public boolean onConflict(final Dataset dataset, final List<SyncConflict> conflicts) {
                    new StringBuilder("conflict: ").append(conflicts);
                    // Resolution is posted to the UI thread, and returning true tells the sync to
                    // continue.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final String dialogTextTemplate = "%s records in conflict";
                            String.format(dialogTextTemplate, conflicts.size());

                            List<Record> resolvedRecords = new ArrayList<Record>();

                            for (SyncConflict conflict : conflicts) {
                                String.format("remote: %s; local: %s",
                                        conflict.getRemoteRecord(), conflict.getLocalRecord());


                                // Each conflict keeps whichever record was written last.
                                resolvedRecords.add(conflict.resolveWithLastWriterWins());
                            }
                            dataset.resolve(resolvedRecords);
                        }
                    });
                    return true;
                }

                @Override
                public boolean onDatasetDeleted(Dataset dataset, String datasetName) {
                    // Return true to delete the local copy of the dataset.
                    // Return false to handle deleted datasets outside the sync callback.
                    return true;
                }

                @Override
                public boolean onDatasetsMerged(Dataset dataset, List<String> datasetNames) {
                    // Return false to handle dataset merges outside the sync callback.
                    return false;
                }

                @Override
                public void onFailure(DataStorageException dse) {
                }
            });

        }
        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void setupToolbar(Bundle savedInstanceState) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The assert does nothing unless assertions are enabled.
        if (savedInstanceState != null) {
            assert getSupportActionBar() != null;
        }
    }

    @Override
    public void onBackPressed() {
        if (fetchedNewsData)  {
            Intent in = new Intent();
            // Prepare data intent
            Bundle mBundle = new Bundle();
            // Reverses the merged list in place, back from display order to feed order, before it
            // is sent to the caller.
            Collections.reverse(newArticles);
            mBundle.putSerializable("newarticles", newArticles);
            in.putExtras(mBundle);
            in.putExtra("secpos",sectionPosition);
            // Maps the pager index back to feed order. Example: with 50 articles and the pager at
            // 30, artpos is 50 - 30 - 1 = 19.
            in.putExtra("artpos", newArticles.size() - pager.getCurrentItem() - 1);
            in.putExtra("skips", skips);
            if (!isNetworkConnected()) {
                in.putExtra("fromOfflineState", true);
            }
            setResult(Activity.RESULT_OK, in);
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView, or the views are
        // inflated with the default theme.
        setTheme(((Application) getApplication()).getUserTheme());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_article);

        tinyDb = new TinyDB(this);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        ButterKnife.bind(this);
        setupToolbar(savedInstanceState);
        toolbar.setTitleTextColor(getResources().getColor(R.color.acation_bar_text_color));
        articles = (ArrayList<Article>) getIntent().getExtras().get("listarticles");
        assert articles != null;
        // Reverses the passed list in place so the pager shows it in the opposite order to the
        // caller's list.
        Collections.reverse(articles);
        position = getIntent().getExtras().getInt("pos");
        passedLink = getIntent().getExtras().getString("link");
        skips = getIntent().getExtras().getInt("skips");
        sectionPosition = getIntent().getExtras().getInt("secpos");
        currentSection = getIntent().getExtras().getString("section");
        // Converts the caller's index to a pager index. Example: 10 articles at pos 2 give page 10
        // - 2 - 1 = 7.
        reversePosition = articles.size() - position - 1;
        caller = getIntent().getExtras().getString("caller");
        // The request queue is fetched here only when online; getMoreData gets it later if it is
        // still null.
        if (isNetworkConnected()) {
            volleySingleton = VolleySingleton.getsInstance();
            requestQueue = volleySingleton.getRequestQueue();
        }
        adapter = new DescAdapter(getSupportFragmentManager());
        pager = (ViewPager) findViewById(R.id.mypageradapter);
        pager.setAdapter(adapter);
        pager.setCurrentItem(reversePosition);

        // First-run hint: it is shown only while the "newarticle" key is empty, and storing "f"
        // keeps it from showing again.
        if (tinyDb.getString("newarticle") == null || tinyDb.getString("newarticle").isEmpty()) {
            final RelativeLayout nuArticleInfos = (RelativeLayout) findViewById(R.id.nu_article_infos);
            if (nuArticleInfos != null) {
                nuArticleInfos.setVisibility(View.VISIBLE);
            }
            tinyDb.putString("newarticle", "f");
            ImageButton nuBtn = (ImageButton) findViewById(R.id.nu_article_ok);
            assert nuBtn != null;
            nuBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    assert nuArticleInfos != null;
                    if (nuArticleInfos.getVisibility() == View.VISIBLE)
                        nuArticleInfos.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_article_details, menu);
        // When opened from "saved", the first menu item is hidden.
        if (caller != null) {
            if (caller.equals("saved")) {
                MenuItem item = menu.getItem(0);
                item.setVisible(false);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        switch (item.getItemId()) {
            // Both handled items return false, and every other item returns true.
            case R.id.open_in_browser:
                return false;

            case R.id.article_details_save:
                return false;
        }
        return true;
    }

    /**
     * Fetches the next page of the feed. The guard stops requests once skips goes past 250.
     */
    public void getMoreData() {
        if (skips <= 250) {
            // The offset is added to the link as text. Example: with skips 25 the request goes to
            // passedLink + "25", and skips then becomes 50.
            String link = passedLink + Integer.toString(skips);
            skips += 25;

            JsonObjectRequest jsObjRequest1 = new JsonObjectRequest(JsonObjectRequest.Method.GET,
                    link, (String) null,
                    new Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            newArticles = parseJsonResponse(response);
                            Collections.reverse(newArticles);
                            // The current article moves right by the size of the batch. Example:
                            // 25 new articles with the pager at page 0 give page 25, which is the
                            // same article as before.
                            int previousCount = newArticles.size() + pager.getCurrentItem();
                            // The new batch goes in front of the old list, and the combined list
                            // is copied back into articles so the adapter's list stays the same
                            // object.
                            newArticles.addAll(articles);
                            articles.clear();
                            articles.addAll(newArticles);
                            int currentCount = articles.size();
                            new StringBuilder("previousCount: ").append(Integer.toString(previousCount))
                                    .append("currentCount: ")
                                    .append(Integer.toString(currentCount));
                            adapter.notifyDataSetChanged();
                            // Jumps without animation so the user stays on the article being read.
                            pager.setCurrentItem(previousCount, false);
                            fetchedNewsData = true;
                            if (!currentSection.equals("search")) {
                                if (!currentSection.equals("saved")) {
                                    try {
                                        // Overwrites the section's cache file with the whole
                                        // merged list.
                                        write(currentSection, articles);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    },
                    new ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError response) {
                            // Undoes the increment so a later call asks for the same offset again.
                            skips -= 25;
                        }
                    }
            );
            if (requestQueue == null)
                requestQueue = VolleySingleton.getsInstance().getRequestQueue();
            requestQueue.add(jsObjRequest1);
        }
    }


    /**
     * This method will parse json data
     *
     * @param response
     */

    final ArrayList<Article> parseJsonResponse(JSONObject response) {
        // The result list shadows the field; this method only builds and returns a new list.
        ArrayList<Article> articles = new ArrayList<>();
        if ((response != null) || (response.length() > 0)) {
            JSONArray arr = new JSONArray();
            try {
                // If "results" is missing, arr stays empty and an empty list is returned.
                arr = response.getJSONArray("results");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Integer.toString(arr.length());
            // Items are read from last to first, and the list is reversed before returning, so the
            // result keeps the JSON order. Items missing a field are skipped.
            for (int i = arr.length() - 1; i >= 0; i--) {
                try {
                    JSONObject obj = arr.getJSONObject(i);
                    String title = obj.getString("title");
                    long date = obj.getLong("date");
                    DateSetup ds = new DateSetup(date);
                    boolean isNew = ds.getFresh();
                    String link = obj.getString("link");
                    String content = obj.getString("content");
                    String thumbnail = obj.getString("thumbnail");
                    String source = obj.getString("source");
                    String mid = obj.getString("id");
                    Article article = new Article();
                    article.setTitle(title);
                    // The display date is the relative time from DateSetup, and the raw timestamp
                    // is stored below as an int.
                    article.setDate(ds.getTimePast());

                    article.setIsNew(isNew);
                    article.setContent(content);
                    article.setLink(link);
                    article.setThumbnail(thumbnail);
                    article.setSource(source);
                    article.setmId(mid);
                    article.setIntDate((int) date);
                    articles.add(article);
                } catch (JSONException e) {
                    Integer.toString(i);
                }
            }
        }

        Collections.reverse(articles);
        return articles;
    }


    final boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // True only when an active network exists and is connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }


    /**
     * Saves the articles as JSON under currentSection + ".json" in app-private storage, replacing
     * the old file.
     */
    public void write(String currentSection, ArrayList<Article> articles) throws JSONException {
        // Works on a shallow copy, so reversing it leaves the pager's list in display order.
        ArrayList<Article> articlesCloned = (ArrayList<Article>) articles.clone();
        // Turns display order back into feed order before writing.
        Collections.reverse(articlesCloned);
        JSONArray articledata = new JSONArray();
        for (int i = 0; i < articlesCloned.size(); i++) {
            articledata.put(articlesCloned.get(i).getJsonObj());
        }
        String w;
        JSONObject jsObj = new JSONObject();
        // The "results" key matches the one parseJsonResponse reads, so the file uses the feed's
        // format.
        jsObj.put("results", articledata);
        w = jsObj.toString();


        try {
            FileOutputStream outputStream = openFileOutput(currentSection + ".json", Context.MODE_PRIVATE);
            // Writes the JSON as UTF-8. An IOException is printed and the method returns normally.
            outputStream.write(w.getBytes("UTF-8"));
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds one DetailFragment per article, and the pager's page count follows the shared
     * articles list.
     */
    public class DescAdapter extends FragmentStatePagerAdapter {

        public DescAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public int getCount() {
            return articles.size();
        }

        @Override
        public Fragment getItem(int position) {
            DetailFragment fragment = new DetailFragment();
            Bundle args = new Bundle();
            // Each page gets only its own article, under the key "listarticles", along with its
            // pager index and the caller.
            args.putSerializable("listarticles", articles.get(position));
            args.putInt("pos", position);
            args.putString("caller", caller);
            fragment.setArguments(args);

            // Reaching page zero, the start of the list, loads more articles, but only for the
            // "main" caller and only when online.
            if (position == 0)
                if (caller.equals("main"))
                    if (isNetworkConnected())
                        getMoreData();

            return fragment;
        }
    }
}
