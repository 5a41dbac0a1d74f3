/*
 * Shows a list of Article objects as grid rows and lets the user delete one through a confirmation
 * dialog. setArticleList swaps in the whole list and refreshes, and onBindViewHolder fills each
 * row's title, plain-text content, source icon and Glide-loaded thumbnail. A tap on a row is
 * forwarded through the ClickListener with its position and the list. A long press opens
 * createDialoge, which removes the article from the Cognito dataset named "saved" and from the
 * in-memory list. Binding, click forwarding and removal all read the same listArticles field.
 */
package com.syledex.bayan.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazonaws.mobile.AWSMobileClient;
import com.amazonaws.mobileconnectors.cognito.CognitoSyncManager;
import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.amazonaws.regions.Regions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.syledex.bayan.R;
import com.syledex.bayan.model.Article;
import com.syledex.bayan.model.SourcesDrawablesSingleton;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter to display a list of articles in a Vertical Grid View
 */
public class AdapterNewsRV extends RecyclerView.Adapter<AdapterNewsRV.ViewHolderArticlesList> {

    /**
     * Starts empty, so getItemCount returns 0 until setArticleList is called.
     */
    ArrayList<Article> listArticles = new ArrayList<>();
    Context context;
    Typeface boldTypeface;
    Typeface regularTypeface;
    private LayoutInflater layoutInflater;
    AdapterNewsRV.ClickListener clickListener;

    // drawable resource id for each source
    private HashMap<String, Integer> sourcesDrawables;

    /**
     * Receives the tapped row view, its adapter position and the adapter's own listArticles
     * reference, so the receiver sees later removals too.
     */
    public interface ClickListener {
        void itemClicked(View view, int position, ArrayList<Article> list);
    }

    public AdapterNewsRV(Context ctx) {
        this.context = ctx;
        layoutInflater = LayoutInflater.from(ctx);

        // Both fonts are loaded once here from assets and reused for every bound row rather than
        // on each bind.
        boldTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/droidkufi_bold.ttf");
        regularTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/droidkufi_regular.ttf");
        // Maps an article's getmId value to a drawable resource id, which is used to pick the
        // source icon.
        sourcesDrawables = SourcesDrawablesSingleton.getsInstance().getSourcesDrawables();
    }

    public void setArticleList(ArrayList<Article> listArticles) {
        // Keeps the caller's list by reference, so later removals in createDialoge change that
        // same list.
        this.listArticles = listArticles;
        notifyDataSetChanged(); // update UI for changes after listArticles is updated
    }

    @Override
    public ViewHolderArticlesList onCreateViewHolder(ViewGroup parent,
                                                     int viewType) {
        View view = layoutInflater.inflate(R.layout.article_ver_grid_row, parent,
                false);
        return new AdapterNewsRV.ViewHolderArticlesList(this, view);
    }

    @Override
    public void onBindViewHolder(ViewHolderArticlesList holder, int position) {
        Article currentArticle = listArticles.get(position);
        // The title is rendered as HTML spans, while the content is converted to plain text and
        // loses its markup.
        holder.articleTitle.setText(Html.fromHtml(currentArticle.getTitle()));
        holder.articleTitle.setTypeface(boldTypeface);
        holder.articleContent.setText(Html.fromHtml(currentArticle.getContent()).toString());
        holder.articleContent.setTypeface(regularTypeface);
        holder.sourceImg.setImageDrawable(ContextCompat.getDrawable(context, sourcesDrawables.get(currentArticle.getmId())));
        // The placeholder shows while loading, and the same image is used when loading fails;
        // DiskCacheStrategy.ALL caches both the source and the resized images.
        Glide.with(context)
                .load(currentArticle.getThumbnail())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .error(R.drawable.details_placeholder)
                .placeholder(R.drawable.details_placeholder)
                .into(holder.articleThumbnail);
        new StringBuilder("is: ").append(currentArticle.getmId());
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return listArticles.size();
    }

    public void setClickListener(AdapterNewsRV.ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    class ViewHolderArticlesList extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        final AdapterNewsRV adapter;
        TextView articleTitle;
        TextView articleContent;
        ImageView articleThumbnail;
        ImageView sourceImg;

        /**
         * The same holder instance handles both taps and long presses for the whole row.
         */
        public ViewHolderArticlesList(AdapterNewsRV adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            articleTitle = (TextView) itemView.findViewById(R.id.savedArticleTitle);
            articleThumbnail = (ImageView) itemView.findViewById(R.id.savedArticleThumbnail);
            articleContent = (TextView) itemView.findViewById(R.id.savedArticleContent);
            sourceImg = (ImageView) itemView.findViewById(R.id.savedArticleSourceImg);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition reflects removals already applied, so the position matches
            // listArticles after earlier deletions.
            int position = getAdapterPosition();
            if (adapter.clickListener != null) {
                adapter.clickListener.itemClicked(v, position, adapter.listArticles);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            // Returning true consumes the long press, so it is not also treated as a click.
            createDialoge(position, v);
            return true;
        }
    }

    /**
     * Overwritten on every createDialoge call; the confirm listener reads dataset when it is
     * clicked, so it uses the dataset from the most recent call.
     */
    CognitoSyncManager cognitoSyncManager;
    Dataset dataset;

    /**
     * Builds a new sync manager and opens the "saved" dataset on each call, then shows a
     * confirm/cancel dialog for the article at the given position; view is the row used to anchor
     * the snackbar.
     */
    public void createDialoge(final int position, final View view) {
        // Initialize the Amazon Cognito sync manager
        cognitoSyncManager = new CognitoSyncManager(
                context,
                Regions.EU_WEST_1, // Region
                AWSMobileClient.defaultMobileClient()
                        .getIdentityManager().getCredentialsProvider());

        dataset = cognitoSyncManager.openOrCreateDataset("saved");
        final View popupContent = LayoutInflater.from(context).inflate(R.layout.remove_saved_article_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        ImageButton confirmBtn = (ImageButton) popupContent.findViewById(R.id.confirm_remove_saved_article);
        ImageButton cancelBtn = (ImageButton) popupContent.findViewById(R.id.cancel_remove_saved_article);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The key is read before the list entry is removed. For example, deleting position
                // 2 of five articles removes that article's dataset key, then shifts the last two
                // articles up and tells RecyclerView to animate only that row.
                dataset.remove(listArticles.get(position).getmKey());
                listArticles.remove(position);
                notifyItemRemoved(position);
                dialog.dismiss();
                Snackbar snackbar = Snackbar.make(view, "\u062a\u0645 \u062d\u0630\u0641 \u0627\u0644\u062e\u0628\u0631", Snackbar.LENGTH_SHORT);
                View snackbarView = snackbar.getView();
                // change snackbar text color
                TextView textView = (TextView) snackbarView.findViewById(android.support.design.R.id.snackbar_text);
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(16.0F);
                // change snackbar background
                snackbarView.setBackgroundColor(ContextCompat.getColor(context, R.color.snackbar_confirm));
                // change snackbar direction
                snackbarView.setLayoutDirection(LinearLayout.LAYOUT_DIRECTION_RTL);
                snackbar.show();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setView(popupContent);
        dialog.show();
    }
}
