/*
 * Shows the articles stored in the user's Cognito Sync dataset "saved" as a list. onCreate applies
 * the user's theme and sets up a toolbar with a white title and an up arrow. It then attaches an
 * AdapterNewsRV with this activity as the click listener, parses each record's JSON value into an
 * Article, and hands the whole list to the adapter once. A tap on a card sends the adapter's list
 * and the tapped position to ArticleActivity.
 */
package com.syledex.bayan.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.amazonaws.mobile.AWSMobileClient;
import com.amazonaws.mobileconnectors.cognito.CognitoSyncManager;
import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.amazonaws.regions.Regions;
import com.syledex.bayan.R;
import com.syledex.bayan.adapters.AdapterNewsRV;
import com.syledex.bayan.model.Article;
import com.syledex.bayan.model.DateSetup;
import com.syledex.bayan.utils.Application;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Favourites screen: the articles of the user's "saved" dataset. A tap opens one, a long press
 * offers to remove it.
 */
public class SavedArticlesAcitvity extends AppCompatActivity implements AdapterNewsRV.ClickListener {

    private Toolbar toolbar;
    AdapterNewsRV adapter;
    /**
     * Filled only in onCreate, with one entry for each dataset record that parses.
     */
    ArrayList<Article> articles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before the layout is inflated; otherwise setContentView builds
        // the views with the manifest's theme instead of the user's choice.
        setTheme(((Application) getApplication()).getUserTheme());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_articles);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(Color.WHITE);
        // Not null here, because setSupportActionBar has just installed the toolbar as the action
        // bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrowback);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.savedArticlesRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AdapterNewsRV(this);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);

        // The sync manager works in the EU_WEST_1 region with the credentials of the app's
        // identity manager.
        CognitoSyncManager cognitoSyncManager = new CognitoSyncManager(getApplicationContext(), Regions.EU_WEST_1,
                AWSMobileClient.defaultMobileClient().getIdentityManager().getCredentialsProvider());
        // Opening creates the dataset when it does not exist yet, so a user with nothing saved
        // gets an empty list.
        Dataset dataset = cognitoSyncManager.openOrCreateDataset("saved");
        for (Map.Entry<String, String> record : dataset.getAll().entrySet()) {
            // A record whose value is not JSON, or lacks any key read below, throws and is skipped
            // after its stack trace is printed. The remaining records still load.
            try {
                JSONObject json = new JSONObject(record.getValue());
                DateSetup dateSetup = new DateSetup(json.getLong("date"));
                Article article = new Article();
                article.setTitle(json.getString("title"));
                article.setDate(dateSetup.getTimePast());
                article.setIsNew(dateSetup.getFresh());
                // The same "date" field is read a second time, as an int, for the article's
                // numeric date, next to the label and fresh flag derived above.
                article.setIntDate(json.getInt("date"));
                article.setContent(json.getString("content"));
                article.setThumbnail(json.getString("thumbnail"));
                article.setLink(json.getString("link"));
                article.setSource(json.getString("source"));
                article.setmId(json.getString("id"));
                // The record's key is kept on the article next to the id from the JSON, which ties
                // each article to the dataset entry it came from.
                article.setmKey(record.getKey());
                articles.add(article);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // The order of the articles is the order that the dataset map's entry set yields.
        adapter.setArticleList(articles);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.saved_articles_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id belongs to the up arrow, so it behaves exactly like the back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void itemClicked(View view, int position, ArrayList<Article> list) {
        Bundle bundle = new Bundle();
        // The list travels as one Serializable bundle entry, and writing it out requires every
        // Article in it to be serialisable.
        bundle.putSerializable("listarticles", list);
        Intent intent = new Intent(this, ArticleActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("pos", position);
        intent.putExtra("section", "saved");
        intent.putExtra("caller", "saved");
        startActivity(intent);
    }
}
