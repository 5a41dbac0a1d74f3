/*
 * Lays out a vertical list of article sections, each row holding its own horizontal list of that
 * section's articles. Binding a row reads the SectionDataModel, sets the header title and indent
 * image, then builds a fresh SectionListDataAdapter and horizontal LinearLayoutManager for the
 * nested RecyclerView. The inner adapter gets the section key, initial link, row index and the
 * model itself. The row index and the model are the state the two adapters share. A saved
 * currentPos in the model restores the horizontal scroll. setDataList and setSection change the
 * data without notifying, so callers must trigger a refresh themselves.
 */
package com.syledex.bayan.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledex.bayan.R;
import com.syledex.bayan.model.Article;
import com.syledex.bayan.model.SectionDataModel;

import java.util.ArrayList;

public class RecyclerViewDataAdapter extends RecyclerView.Adapter<RecyclerViewDataAdapter.ItemRowHolder> {

    private ArrayList<SectionDataModel> dataList;
    Context mContext;
    String[] sectionKeys = {"news", "sports", "scitech"};

    public RecyclerViewDataAdapter(Context mContext, ArrayList<SectionDataModel> dataList) {
        this.dataList = dataList;
        this.mContext = mContext;
    }

    public void setDataList(ArrayList<SectionDataModel> dataList) {
        this.dataList = dataList;
    }

    /**
     * Replaces the section at sectionPosition in the current list; the index must already exist,
     * otherwise ArrayList.set throws IndexOutOfBoundsException.
     */
    public void setSection(int sectionPosition, SectionDataModel sectionDataModel) {
        dataList.set(sectionPosition, sectionDataModel);
    }

    @Override
    public ItemRowHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.section_list_item, null);
        return new ItemRowHolder(this, v);
    }

    @Override
    public void onBindViewHolder(ItemRowHolder itemRowHolder, int i) {

        SectionDataModel sectionDataModel = dataList.get(i);

        String sectionHeaderTitle = sectionDataModel.getHeaderTitle();
        String sectionKey = sectionDataModel.getSection();
        int indentDrawable = sectionDataModel.getIndentDrawable();
        String initialLink = sectionDataModel.getInitialLink();
        int currentPos = sectionDataModel.getCurrentPos();
        sectionDataModel.getSkips();

        ArrayList<Article> singleSectionItems = sectionDataModel.getAllItemsInSection();


        itemRowHolder.itemTitle.setText(sectionHeaderTitle);
        itemRowHolder.secIndent.setImageDrawable(mContext.getResources().getDrawable(indentDrawable));

        // A new inner adapter and layout manager are made on each bind so a recycled row never
        // keeps a previous section's articles or scroll.
        SectionListDataAdapter itemListDataAdapter = new SectionListDataAdapter(mContext, singleSectionItems, sectionKey, initialLink, i, sectionDataModel);

        itemRowHolder.recycler_view_list.setHasFixedSize(true);

        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        itemRowHolder.recycler_view_list.setLayoutManager(horizontalLayoutManager);

        itemRowHolder.recycler_view_list.setAdapter(itemListDataAdapter);

        // Position 0 is the natural start, so no scroll is needed.
        if (currentPos != 0) {
            // The target adds one extra row at currentPos 10, then one more for each further 15.
            // Example: currentPos 10 gives 10 + 15/15 = 11; 25 gives 25 + 30/15 = 27; 9 gives 9 +
            // 14/15 = 9.
            horizontalLayoutManager.scrollToPositionWithOffset(currentPos + (currentPos + 5) / 15, 0); // with the ad rows before it
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows.
        return (null != dataList ? dataList.size() : 0);
    }

    public static class ItemRowHolder extends RecyclerView.ViewHolder {

        final RecyclerViewDataAdapter adapter;
        protected TextView itemTitle;
        protected RecyclerView recycler_view_list;
        protected ImageView secIndent;

        public ItemRowHolder(RecyclerViewDataAdapter adapter, View view) {
            super(view);
            this.adapter = adapter;
            this.itemTitle = view.findViewById(R.id.itemTitle);

            // The header font comes from the adapter's context, so the holder must be built after
            // the adapter has its context.
            Typeface font = Typeface.createFromAsset(adapter.mContext.getApplicationContext().getAssets(), "fonts/ahalhorra.ttf");
            itemTitle.setTypeface(font);

            this.recycler_view_list = view.findViewById(R.id.recycler_view_list);
            this.secIndent = view.findViewById(R.id.section_item_indent);
        }

    }

}
