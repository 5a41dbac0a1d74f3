/*
 * Shows the navigation drawer rows and turns a tap on a row into navigation. The adapter binds
 * each model's title, icon and bold font into a row view. Each DrawerViewHolder keeps a reference
 * to its adapter so its click handler can reach the shared context, the network check and the
 * error snackbar. onClick chooses the action by the row's position, not by the model, so the order
 * of the items list must match cases 0 to 6. Most entries first check connectivity and show a
 * styled snackbar instead of opening when offline.
 */
package com.syledex.bayan.adapters;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledex.bayan.R;
import com.syledex.bayan.activities.InfosActivity;
import com.syledex.bayan.activities.MainActivity;
import com.syledex.bayan.activities.SavedArticlesAcitvity;
import com.syledex.bayan.fragments.RateUsFragment;
import com.syledex.bayan.model.DrawerRecyclerListModel;
import com.syledex.bayan.preferences.PreferencesActivity;
import com.syledex.bayan.preferences.ThemeSettingsActivity;

import java.util.Collections;
import java.util.List;

public class DrawerRecyclerAdapter extends RecyclerView.Adapter<DrawerRecyclerAdapter.DrawerViewHolder> {


    /**
     * The constructor replaces this empty default with the caller's list as given. Its order fixes
     * which action each row triggers, because onClick switches on adapter position.
     */
    List<DrawerRecyclerListModel> items = Collections.emptyList();
    private LayoutInflater inflater;
    /**
     * Used to start activities, read assets and system services; rateUsDialog also casts it to
     * Activity, so it must be an Activity for that entry to work.
     */
    Context context;

    public DrawerRecyclerAdapter(Context context, List<DrawerRecyclerListModel> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
    }


    @Override
    public DrawerViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.drawer_recycler_item, parent, false);
        return new DrawerViewHolder(this, view);
    }


    @Override
    public void onBindViewHolder(DrawerViewHolder holder, int position) {
        DrawerRecyclerListModel drawerRecyclerListModel = items.get(position);
        holder.title.setText(drawerRecyclerListModel.getTitle());

        // Reads the bold font from assets on each bind so every title uses the same face.
        Typeface font = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/droidkufi_bold.ttf");
        holder.title.setTypeface(font);

        holder.icon.setImageResource(drawerRecyclerListModel.getIconId());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Casts the context to Activity to reach its FragmentManager; a non-Activity context throws
     * ClassCastException here. The dialog is shown under the tag "rateus".
     */
    public void rateUsDialog() {
        FragmentManager fragmentManager = ((Activity) context).getFragmentManager();
        RateUsFragment dialog = new RateUsFragment();
        dialog.show(fragmentManager, "rateus");
    }

    /**
     * True only when an active network exists and reports itself connected; a null active network
     * means offline and returns false.
     */
    final boolean isNetworkConnected() {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Builds a long-duration snackbar anchored to the tapped view, carrying an Arabic request to
     * connect and retry. Its text view is restyled to white 14sp bold with the error background.
     */
    final void showSnackbar(View view) {
        Snackbar snackbar = Snackbar
                .make(view, "يرجى الاتصال بالانترنت والمحاولة مرة أخرى :(", Snackbar.LENGTH_LONG);

        View snackbarView = snackbar.getView();
        TextView tv = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(14);
        Typeface font = Typeface.createFromAsset(context.getApplicationContext().getAssets(), "fonts/droidkufi_bold.ttf");
        tv.setTypeface(font);
        snackbarView.setBackgroundColor(ContextCompat.getColor(context, R.color.snackbar_error));
        // Forces right-to-left layout so the Arabic message reads and aligns correctly.
        snackbarView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);

        snackbar.show();
    }

    /**
     * Registers itself as the row's click listener, so one holder handles both binding targets and
     * taps.
     */
    static class DrawerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final DrawerRecyclerAdapter adapter;
        ImageView icon;
        TextView title;

        public DrawerViewHolder(DrawerRecyclerAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            icon = (ImageView) itemView.findViewById(R.id.drawerlist_item_icon);
            title = (TextView) itemView.findViewById(R.id.drawerlist_item_title);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION (-1) while the row is being laid out or
            // removed; that value matches no case, so such a tap does nothing.
            int position = getAdapterPosition();

            switch (position) {
                case 0:
                    // Skips relaunching the main screen when the drawer already lives in it.
                    if (!(adapter.context instanceof MainActivity)) {
                        adapter.context.startActivity(new Intent(adapter.context, MainActivity.class));
                    }
                    break;

                case 1:
                    // Positions 1, 2, 4, 5 and 6 follow the same pattern: act only when online,
                    // otherwise show the snackbar on the tapped view.
                    if (adapter.isNetworkConnected()) {
                        adapter.context.startActivity(new Intent(adapter.context, SavedArticlesAcitvity.class));
                    } else {
                        adapter.showSnackbar(v);
                    }
                    break;

                case 2:
                    if (adapter.isNetworkConnected()) {
                        adapter.context.startActivity(new Intent(adapter.context, PreferencesActivity.class));
                    } else {
                        adapter.showSnackbar(v);
                    }
                    break;

                case 3:
                    // Theme settings is the one screen opened without a connectivity check.
                    adapter.context.startActivity(new Intent(adapter.context, ThemeSettingsActivity.class));
                    break;

                case 4:
                    if (adapter.isNetworkConnected()) {
                        adapter.rateUsDialog();
                    } else {
                        adapter.showSnackbar(v);
                    }
                    break;

                case 5:
                    if (adapter.isNetworkConnected()) {
                        adapter.context.startActivity(new Intent(adapter.context, InfosActivity.class));
                    } else {
                        adapter.showSnackbar(v);
                    }
                    break;

                case 6:
                    if (adapter.isNetworkConnected()) {
                        // Builds a browsable VIEW intent so the policy page opens in whatever app
                        // handles web links.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setData(Uri.parse("https://docs.example/privacy_policy.html"));
                        adapter.context.startActivity(intent);

                    } else {
                        adapter.showSnackbar(v);
                    }
                    break;
            }
        }
    }
}
