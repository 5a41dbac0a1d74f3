/*
 * Lists search results as rows that show a highlighted title, plain-text content, thumbnail and
 * source logo. The caller supplies the keywords with setSearchQuery and the results with
 * setArticleList, which refreshes every row. Binding wraps each keyword in the title with a red
 * font tag before rendering it as HTML. Row taps go through the holder to the ClickListener
 * registered on the adapter, together with the current result list.
 */
package com.syledex.bayan.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.syledex.bayan.R;
import com.syledex.bayan.model.Article;
import com.syledex.bayan.model.SourcesDrawablesSingleton;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.ViewHolderArticlesList> {
    ArrayList<Article> listArticles = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Context context;
    ClickListener clickListener;
    private HashMap<String, Integer> sourcesDrawables;
    /**
     * Must be set before any row binds, since onBindViewHolder reads its length; an empty array
     * leaves titles unhighlighted.
     */
    private String[] searchQuery;
    Typeface titleTypeface;
    Typeface contentTypeface;


    public SearchAdapter(Context c) {
        context = c;
        layoutInflater = LayoutInflater.from(context);
        titleTypeface = Typeface.createFromAsset(c.getApplicationContext().getAssets(), "fonts/droidkufi_bold.ttf");
        contentTypeface = Typeface.createFromAsset(c.getApplicationContext().getAssets(), "fonts/droidkufi_regular.ttf");
        // Maps an article's source id to a drawable resource for the logo shown in each row.
        sourcesDrawables = SourcesDrawablesSingleton.getsInstance().getSourcesDrawables();
    }

    public void setSearchQuery(String[] keywords) {
        this.searchQuery = keywords;
    }

    public void setArticleList(ArrayList<Article> articles) {
        // Keeps the caller's list rather than a copy, so clicks later report this same list.
        listArticles = articles;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolderArticlesList onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = layoutInflater.inflate(R.layout.article_ver_grid_row, parent, false);
        return new ViewHolderArticlesList(this, view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderArticlesList holder, int position) {
        Article article = listArticles.get(position);
        String text = article.getTitle();
        // Each keyword replaces every exact, case-sensitive match. Example: title "Cup final" with
        // keywords {"Cup"} becomes "<font color='red'>Cup</font> final". Keywords are applied in
        // array order, each to the result of the previous.
        for (int i = 0; i < searchQuery.length; i++) {
            // Keywords are highlighted literally, not as regular expressions
            text = text.replace(searchQuery[i], "<font color='red'>" + searchQuery[i] + "</font>");
        }
        // Html.fromHtml turns the font tags into red spans in the displayed title.
        holder.articleTitle.setText(Html.fromHtml(text));
        holder.articleTitle.setTypeface(titleTypeface);

        // Calling toString drops all styling from the HTML content, so only its plain text
        // appears.
        holder.articleContent.setText(Html.fromHtml(article.getContent()).toString());
        holder.articleContent.setTypeface(contentTypeface);

        // Shows the placeholder while loading and again if loading fails, caching data on disk;
        // centerCrop fills the thumbnail box.
        Glide.with(context).load(article.getThumbnail())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .error(R.drawable.details_placeholder)
                .placeholder(R.drawable.details_placeholder)
                .into(holder.articleThumbnail);

        // Unboxes the resource id looked up by the article's source id to pick the source logo.
        holder.sourceImg.setImageDrawable(ContextCompat.getDrawable(context, sourcesDrawables.get(article.getmId())));
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return listArticles.size();

    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        /**
         * Receives the whole list so the handler can read the tapped article at position itself.
         */
        void itemClicked(View view, int position, ArrayList<Article> articlesList);
    }

    static class ViewHolderArticlesList extends RecyclerView.ViewHolder implements View.OnClickListener {
        final SearchAdapter adapter;
        TextView articleTitle;
        TextView articleContent;
        ImageView articleThumbnail;
        ImageView sourceImg;

        public ViewHolderArticlesList(SearchAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            itemView.setOnClickListener(this);
            articleTitle = (TextView) itemView.findViewById(R.id.savedArticleTitle);
            articleThumbnail = (ImageView) itemView.findViewById(R.id.savedArticleThumbnail);
            articleContent = (TextView) itemView.findViewById(R.id.savedArticleContent);
            sourceImg = itemView.findViewById(R.id.savedArticleSourceImg);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // Taps are ignored until a listener has been set.
            if (adapter.clickListener != null) {
                adapter.clickListener.itemClicked(v, position, adapter.listArticles);
            }
        }
    }
}
