/*
 * Feeds one section's article list into a RecyclerView and inserts a native ad row after the 10th
 * article and then after every 15 more. getItemViewType, getItemCount, onBindViewHolder and the
 * row click handler all use the same position arithmetic, so they must change together. Binding
 * the last row calls getMoreData, which fetches the next page with Volley, parses it, appends it
 * to itemsList and rewrites the section's cache file. The most recently inflated ad view is kept
 * in adView so that lifecycle calls can pause, resume or destroy it.
 */
package com.syledex.bayan.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.syledex.bayan.R;
import com.syledex.bayan.activities.ArticleActivity;
import com.syledex.bayan.model.Article;
import com.syledex.bayan.model.DateSetup;
import com.syledex.bayan.model.SectionDataModel;
import com.syledex.bayan.model.SourcesDrawablesSingleton;
import com.syledex.bayan.network.VolleySingleton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SectionListDataAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int AD_TYPE = 0;
    private static final int CONTENT_TYPE = 1;
    /**
     * Holds articles only, with no ad rows, and is the same list object the caller passed in, so
     * appends here are visible to the caller; adapter positions must be shifted to index it.
     */
    ArrayList<Article> itemsList;
    Context mContext;
    int sectionPosition;
    SectionDataModel thisSection;
    String initialLink;
    String currentSection;
    /**
     * Page size, sent as the limit parameter and used to move the skip counter back when a request
     * fails.
     */
    int visibleThreshold = 25;
    private HashMap<String, Integer> sourcesDrawables;
    private RequestQueue requestQueue;
    /**
     * Reassigned every time an ad holder is created, so only the latest ad view is paused, resumed
     * or destroyed.
     */
    NativeExpressAdView adView;

    public SectionListDataAdapter(Context context, ArrayList<Article> itemsList, String mCurrentSection, String initialLink, int sectionPosition, SectionDataModel thisSection) {
        this.itemsList = itemsList;
        this.mContext = context;
        this.currentSection = mCurrentSection;
        this.initialLink = initialLink;
        this.sectionPosition = sectionPosition;
        this.thisSection = thisSection;
        sourcesDrawables = SourcesDrawablesSingleton.getsInstance().getSourcesDrawables();
        // When offline at construction the queue stays null, and getMoreData fetches it lazily
        // before its first request.
        if (isNetworkConnected())
            requestQueue = VolleySingleton.getsInstance().getRequestQueue();

    }


    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        final int viewType = holder.getItemViewType();
        switch (viewType) {
            // The ad is resumed only if an ad holder has been created; control then falls through
            // to the default branch.
            case AD_TYPE:
                if (adView != null)
                    adView.resume();
                // falls through
            default:
                super.onViewAttachedToWindow(holder);
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        final int viewType = holder.getItemViewType();
        switch (viewType) {
            // Pauses the tracked ad when an ad row scrolls away, then falls through so the
            // superclass is still notified.
            case AD_TYPE:
                if (adView != null)
                    adView.pause();
                // falls through
            default:
                super.onViewDetachedFromWindow(holder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case AD_TYPE:
                // Each new ad holder starts its own ad load and replaces the adView reference.
                View menuItemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.native_ad_layout, null);
                adView = (NativeExpressAdView) menuItemLayoutView.findViewById(R.id.mainNativeAd);
                AdRequest adRequest = new AdRequest.Builder().addTestDevice("DE45503865C3621430768C333BF68ABD").build();
                adView.loadAd(adRequest);
                viewHolder = new AdViewRowHolder(menuItemLayoutView);
                break;
            default:
                View cardItemLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_single_card, null);
                viewHolder = new SingleItemRowHolder(cardItemLayoutView);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case CONTENT_TYPE:
                // Subtracts the ad rows above this position: position 9 maps to article 9,
                // position 11 to article 10 (16/16 = 1), and position 27 to article 25 (32/16 =
                // 2).
                final Article singleItem = itemsList.get(position - (position + 5) / 16); // less the ad rows before it
                SingleItemRowHolder contentHolder = ((SingleItemRowHolder) holder);
                contentHolder.tvTitle.setText(singleItem.getTitle());
                contentHolder.tvDescription.setText(Html.fromHtml("\t" + singleItem.getContent()));
                contentHolder.dateAdded.setText(singleItem.getDate());

                Glide.with(mContext)
                        .load(singleItem.getThumbnail())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .error(R.drawable.details_placeholder)
                        .placeholder(R.drawable.details_placeholder)
                        .into(contentHolder.itemImage);
                // Cancels any pending source-icon load on this recycled view so an older request
                // cannot overwrite the new row's icon.
                Glide.clear(contentHolder.itemSource);
                Glide.with(mContext)
                        .load(sourcesDrawables.get(singleItem.getmId()))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .into(contentHolder.itemSource);
                break;
        }
        // Reaching the last row, whether ad or content, triggers the next page fetch, but only
        // while a network is available.
        if (position == getItemCount() - 1 && isNetworkConnected())
            getMoreData();
    }

    @Override
    public int getItemViewType(int position) {
        // Ads fall at positions 10, 26, 42, and so on: 10 articles before the first ad and 15
        // between later ads, a period of 16.
        return ((position % 16 == 10) ? AD_TYPE : CONTENT_TYPE);
    }

    /**
     * Example: with 25 articles, 25 + 30/15 = 27 rows, with ads at positions 10 and 26, which
     * matches getItemViewType.
     */
    @Override
    public int getItemCount() {
        // one ad row after the 10th article, then after every 15 more
        return (null != itemsList ? itemsList.size() + (itemsList.size() + 5) / 15 : 0);
    }

    public void getMoreData() {
        // Paging stops once the skip counter passes 250, so after that point scrolling to the end
        // requests nothing.
        if (thisSection.getSkips() <= 250) {
            // The skip value is read before setSkips is called, so this request asks for the page
            // at the current offset.
            String tmpLink = this.initialLink + "&limit=" + visibleThreshold + "&skip=" + Integer.toString(thisSection.getSkips());
            thisSection.setSkips();
            JsonObjectRequest jsObjRequest = new JsonObjectRequest
                    (Request.Method.GET, tmpLink, (String) null, new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            ArrayList<Article> nextArticles = parseJsonResponse(response);
                            // Both counts include ad rows, so the inserted range also covers any
                            // new ad positions created by the appended articles.
                            int curSize = getItemCount();
                            itemsList.addAll(nextArticles);
                            int currentSize = getItemCount();
                            StringBuilder builder = new StringBuilder();
                            builder.append("previousCount: ").append(Integer.toString(curSize + 1)).append("currentCount: ").append(Integer.toString(currentSize));
                            notifyItemRangeInserted(curSize, currentSize - curSize);
                            try {
                                // Overwrites the section's cache file with the whole list,
                                // including earlier pages, after every successful page.
                                write(currentSection, itemsList);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Moves the skip counter back by visibleThreshold so that a later
                            // scroll can request this offset again.
                            thisSection.setExactSkips(thisSection.getSkips() - visibleThreshold);
                        }
                    });
            if (requestQueue == null)
                requestQueue = VolleySingleton.getsInstance().getRequestQueue();
            requestQueue.add(jsObjRequest);
        }
    }

    final ArrayList<Article> parseJsonResponse(JSONObject response) {
        ArrayList<Article> tmpItems = new ArrayList<>();
        // A null or empty response produces an empty list, and the caller then appends nothing.
        if ((response == null) || (response.length() == 0)) {
        } else {
            JSONArray tmpResultsArray = new JSONArray();
            try {
                // If "results" is missing, the empty array created above is used and no articles
                // are produced.
                tmpResultsArray = response.getJSONArray("results");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            //Building Parse Tree from Response
            Integer.toString(tmpResultsArray.length());
            // Walks the array backwards and then reverses the result, so the returned order
            // matches the array order; an entry that lacks any field throws and is skipped.
            for (int j = tmpResultsArray.length() - 1; j >= 0; j--) {
                try {
                    JSONObject tmpResult = tmpResultsArray.getJSONObject(j);
                    String tmpTitle = tmpResult.getString("title");
                    long tmpDate = tmpResult.getLong("date");
                    DateSetup dateS = new DateSetup(tmpDate);
                    boolean isItNew = dateS.getFresh();
                    String tmpLink = tmpResult.getString("link");
                    String tmpContent = tmpResult.getString("content");
                    String tmpThumbnail = tmpResult.getString("thumbnail");
                    String tmpSource = tmpResult.getString("source");
                    String tmpId = tmpResult.getString("id");
                    Article item = new Article();
                    item.setTitle(tmpTitle);
                    item.setDate(dateS.getTimePast());
                    item.setIsNew(isItNew);
                    item.setContent(tmpContent);
                    item.setLink(tmpLink);
                    item.setThumbnail(tmpThumbnail);
                    item.setSource(tmpSource);
                    item.setmId(tmpId);
                    // The long date is narrowed to int for the article's integer date.
                    item.setIntDate((int) tmpDate);
                    tmpItems.add(item);
                } catch (JSONException e) {
                    Integer.toString(j);
                }
            }
        }
        // Reverses the backward-built list back into response order before returning it.
        Collections.reverse(tmpItems);
        return tmpItems;
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when there is no active network or when it is not connected.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Stores each article's JSON under a "results" key, which is the same shape parseJsonResponse
     * reads.
     */
    public void write(String currentSection, ArrayList<Article> listOfPreviousArticles) throws JSONException {
        JSONArray tmpArray = new JSONArray();
        for (int i = 0; i < listOfPreviousArticles.size(); i++) {
            Article article = listOfPreviousArticles.get(i);
            tmpArray.put(article.getJsonObj());
        }
        String name = currentSection + ".json";
        JSONObject jsonToSave = new JSONObject();
        jsonToSave.put("results", tmpArray);
        String saveString = jsonToSave.toString();
        FileOutputStream outputStream;
        try {
            // MODE_PRIVATE replaces any earlier file named after the section instead of appending
            // to it.
            outputStream = mContext.openFileOutput(name, Context.MODE_PRIVATE);
            outputStream.write(saveString.getBytes("UTF-8"));
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts "pause", "resume" or "destroy" and ignores any other string; it acts only on the
     * latest ad view and does nothing before one exists.
     */
    public void adViewControl(String func) {
        switch (func) {
            case "pause":
                if (adView != null)
                    adView.pause();
                break;
            case "resume":
                if (adView != null)
                    adView.resume();
                break;
            case "destroy":
                if (adView != null)
                    adView.destroy();
                break;
            default:
                break;
        }
    }

    /**
     * Binds one article card; its fonts are loaded from assets each time a holder is created, not
     * once per adapter.
     */
    public class SingleItemRowHolder extends RecyclerView.ViewHolder {
        protected TextView tvTitle;
        protected TextView tvDescription;
        protected ImageView itemImage;
        protected ImageView itemSource;
        protected TextView dateAdded;
        protected RelativeLayout articleCardView;

        public SingleItemRowHolder(View view) {
            super(view);
            this.tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            this.tvDescription = (TextView) view.findViewById(R.id.tvDescription);
            this.itemImage = (ImageView) view.findViewById(R.id.itemImage);
            this.itemSource = (ImageView) view.findViewById(R.id.sourceImage);
            this.dateAdded = (TextView) view.findViewById(R.id.dateAdded);
            articleCardView = (RelativeLayout) view.findViewById(R.id.article_card_rellay);

            Typeface droidkufi_bold = Typeface.createFromAsset(mContext.getApplicationContext().getAssets(), "fonts/droidkufi_bold.ttf");
            tvTitle.setTypeface(droidkufi_bold);
            Typeface droidkufi_regular = Typeface.createFromAsset(mContext.getApplicationContext().getAssets(), "fonts/droidkufi_regular.ttf");
            tvDescription.setTypeface(droidkufi_regular);
            dateAdded.setTypeface(droidkufi_regular);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the same ad-row correction as onBindViewHolder, so tapping adapter
                    // position 27 opens article 25.
                    int curItemPosition = getAdapterPosition() - (getAdapterPosition() + 5) / 16; // less the ad rows before it
                    Bundle mbundle = new Bundle();
                    // Passes the whole article list so the detail screen can page through it,
                    // starting at the tapped index.
                    mbundle.putSerializable("listarticles", itemsList);
                    Intent detailedArticleActivity = new Intent(mContext, ArticleActivity.class);
                    detailedArticleActivity.putExtras(mbundle);
                    // The link ends with "&skip=" and has no value; the current skip count is sent
                    // separately in "skips" so the receiver can continue paging.
                    detailedArticleActivity.putExtra("link", initialLink + "&limit=" + visibleThreshold + "&skip=");
                    detailedArticleActivity.putExtra("skips", thisSection.getSkips());
                    detailedArticleActivity.putExtra("secpos", sectionPosition);
                    detailedArticleActivity.putExtra("pos", curItemPosition);
                    detailedArticleActivity.putExtra("section", currentSection);
                    // mContext must be an Activity for this cast; the result returns to that
                    // Activity's onActivityResult with request code 1.
                    detailedArticleActivity.putExtra("caller", "main");
                    ((Activity) mContext).startActivityForResult(detailedArticleActivity, 1);


                }
            });
        }

    }

    /**
     * Plain holder for the ad layout; the ad itself is configured and loaded in
     * onCreateViewHolder.
     */
    public class AdViewRowHolder extends RecyclerView.ViewHolder {

        public AdViewRowHolder(View itemView) {
            super(itemView);
        }
    }
}
