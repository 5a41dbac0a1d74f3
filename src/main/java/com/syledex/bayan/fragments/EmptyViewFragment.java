/*
 * Lets the user choose, order and remove news sections in a RecyclerView, where swipes and
 * long-press drags edit categoriesArray, a list of section keys kept index-aligned with the
 * adapter's items. onCreate opens the "user" Cognito dataset and a TinyDB store. getCategories
 * then loads the list from the dataset, else from the locally saved list, else from the
 * singleton's defaults, and keeps a snapshot for reset. The menu can reset to that snapshot, load
 * every section, or save. Saving and onPause both write the keys as records "0".."n-1" to the
 * dataset and to TinyDB, and saving also syncs and restarts MainActivity.
 */
package com.syledex.bayan.fragments;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amazonaws.mobile.AWSMobileClient;
import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.amazonaws.mobileconnectors.cognito.Record;
import com.amazonaws.mobileconnectors.cognito.SyncConflict;
import com.amazonaws.mobileconnectors.cognito.exceptions.DataStorageException;
import com.syledex.bayan.R;
import com.syledex.bayan.activities.MainActivity;
import com.syledex.bayan.adapters.CategoryAdapter;
import com.syledex.bayan.model.CategoriesListSingleton;
import com.syledex.bayan.model.Category;
import com.syledex.bayan.model.CategoryItem;
import com.syledex.bayan.preferences.SourcesPrefs;
import com.syledex.bayan.utils.TinyDB;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.thesurix.gesturerecycler.DefaultItemClickListener;
import com.thesurix.gesturerecycler.GestureAdapter;
import com.thesurix.gesturerecycler.GestureManager;
import com.thesurix.gesturerecycler.RecyclerItemTouchListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EmptyViewFragment extends BaseFragment {

    /**
     * Holds the chosen sections as records keyed "0", "1", ... plus a "new" marker record; opened
     * in onCreate.
     */
    Dataset userDataset;
    Dataset sourcesDataset;
    CategoriesListSingleton categoriesSingleton ;
    /**
     * Section keys in display order, one per adapter item at the same index; clicks, swipes and
     * drags index into it, and it is what gets saved.
     */
    ArrayList<String> categoriesArray = new ArrayList<>();
    Map<String, String> sections;
    HashMap<String, Integer> categoryDrawables;
    /**
     * sectionsSnapshot is a copy of the map getCategories loaded from, kept so the reset menu item
     * can restore that state after unsaved edits.
     */
    HashMap<String, String> categoryTitles, sectionsSnapshot;
    CategoryAdapter mAdapter;
    TinyDB tinyDb;

    public EmptyViewFragment() {
        categoriesSingleton = CategoriesListSingleton.getsInstance();
    }

    /**
     * Persists the current order each time the fragment pauses, written the same way as the save
     * menu item but with no sync.
     */
    @Override
    public void onPause() {
        super.onPause();
        Map<String, String> map = new HashMap<>();
        // Positions become string keys, e.g. ["a","b","c"] gives {"0":"a","1":"b","2":"c"}.
        for (int i = 0; i < categoriesArray.size(); i++) {
            map.put(Integer.toString(i), categoriesArray.get(i));
        }
        tinyDb.putListString("localsections", categoriesArray);
        // Keys "0" through "7" are cleared before putAll so that going from five sections to three
        // leaves no "3" or "4" records behind.
        userDataset.remove("0");
        userDataset.remove("1");
        userDataset.remove("2");
        userDataset.remove("3");
        userDataset.remove("4");
        userDataset.remove("5");
        userDataset.remove("6");
        userDataset.remove("7");
        userDataset.putAll(map);
        // The "new" record marks the dataset as set up; getCategories reads the dataset only when
        // it exists and leaves it out of the section count.
        if (userDataset.get("new") == null) {
            userDataset.put("new", "f");
        }

    }

    /**
     * Returns true for the three handled menu ids so the event is consumed; any other id returns
     * false.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean needToRefresh = false;
        final int id = item.getItemId();
        // Reset rebuilds both the adapter and categoriesArray from sectionsSnapshot, discarding
        // edits made since the list was loaded.
        if (id == R.id.menu_sections_reset) {
            categoriesArray.clear();
            mAdapter.clearData();
            List<CategoryItem> categories = new ArrayList<>();
            // Only the remote records hold the extra "new" key beside the sections.
            int count = sectionsSnapshot.size() - (sectionsSnapshot.containsKey("new") ? 1 : 0);
            for (int i = 0; i < count; i++) {
                categories.add(new Category(categoryTitles.get(sectionsSnapshot.get(Integer.toString(i))),
                        categoryDrawables.get(sectionsSnapshot.get(Integer.toString(i)))));
                categoriesArray.add(i, sectionsSnapshot.get(Integer.toString(i)));
            }
            mAdapter.setData(categories);
            mAdapter.notifyItemRangeChanged(0, count);
            needToRefresh = true;
        } else if (id == R.id.menu_sections_save) {
            // Save shows a cancellable spinner HUD that stays up until the sync callback reports
            // back.
            final KProgressHUD hud = KProgressHUD.create(getContext());
            hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("لحظة من فضلك")
                    .setDetailsLabel("حفظ...")
                    .setCancellable(true)
                    .setWindowColor(ContextCompat.getColor(getContext(), R.color.hud_progress_bg))
                    .setCornerRadius(25)
                    .setAnimationSpeed(1)
                    .setDimAmount(0.5f)
                    .show();
            Map<String, String> map = new HashMap<>();

            for (int i = 0; i < categoriesArray.size(); i++) {
                map.put(Integer.toString(i), categoriesArray.get(i));
            }
            tinyDb.putListString("localsections", categoriesArray);
            userDataset.remove("0");
            userDataset.remove("1");
            userDataset.remove("2");
            userDataset.remove("3");
            userDataset.remove("4");
            userDataset.remove("5");
            userDataset.remove("6");
            userDataset.remove("7");
            userDataset.putAll(map);
            if (userDataset.get("new") == null) {
                userDataset.put("new", "f");

            }
            // Every outcome except failure restarts MainActivity and finishes this activity, so
            // the screen reopens with the saved list.
            userDataset.synchronizeOnConnectivity(new Dataset.SyncCallback() {
                @Override
                public void onSuccess(Dataset dataset, List<Record> newRecords) {
                    startActivity(new Intent(getActivity(), MainActivity.class));
                    getActivity().finish();
                    if (hud.isShowing()) hud.dismiss();

                }

                @Override
                public boolean onConflict(Dataset dataset, List<SyncConflict> conflicts) {
                    if (hud.isShowing()) hud.dismiss();
                    List<Record> resolvedRecords = new ArrayList<>();
                    for (SyncConflict conflict : conflicts) {
                        resolvedRecords.add(conflict.resolveWithLocalRecord());
                    }
                    // Resolve the conflicts, keeping the local records.
                    dataset.resolve(resolvedRecords);
                    startActivity(new Intent(getActivity(), MainActivity.class));
                    getActivity().finish();

                    // Returning true lets the synchronization carry on with the resolved records.
                    return true;
                }

                @Override
                public boolean onDatasetDeleted(Dataset dataset, String datasetName) {
                    startActivity(new Intent(getActivity(), MainActivity.class));
                    getActivity().finish();
                    if (hud.isShowing()) hud.dismiss();
                    return true;
                }

                @Override
                public boolean onDatasetsMerged(Dataset dataset, List<String> datasetNames) {
                    if (hud.isShowing()) hud.dismiss();
                    startActivity(new Intent(getActivity(), MainActivity.class));
                    getActivity().finish();
                    return true;
                }

                @Override
                public void onFailure(DataStorageException dse) {
                    if (hud.isShowing()) hud.dismiss();
                    Snackbar errorSnack = Snackbar.make(getView(), "حدث خلل خلال حفظ التعديلات", Snackbar.LENGTH_LONG);
                    View sBarView = errorSnack.getView();
                    TextView tv = (TextView) sBarView.findViewById(R.id.snackbar_text);
                    tv.setTextColor(Color.WHITE);
                    tv.setTextSize(15);
                    tv.setTypeface(Typeface.createFromAsset(getActivity().getApplicationContext().getAssets(),
                            "fonts/droidkufi_bold.ttf"));
                    sBarView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.snackbar_error));
                    sBarView.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
                    errorSnack.show();
                }
            });
            needToRefresh = true;

        } else if (id == R.id.menu_sections_all) {
            // Loads every section from the singleton's full list, taking size()-1 entries keyed
            // "0".."size-2"; a map of 9 entries gives 8 sections.
            mAdapter.clearData();
            categoriesArray.clear();
            List<CategoryItem> categories = new ArrayList<>();
            sections = categoriesSingleton.getAllCatsList();

            for (int i = 0; i < sections.size() - 1; i++) {
                categories.add(new Category(categoryTitles.get(sections.get(Integer.toString(i))),
                        categoryDrawables.get(sections.get(Integer.toString(i)))));
                categoriesArray.add(i, sections.get(Integer.toString(i)));
            }
            mAdapter.setData(categories);
            mAdapter.notifyItemRangeChanged(0, sections.size() - 1);
            needToRefresh = true;

        }
         return needToRefresh;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the menu items to reach onOptionsItemSelected.
        setHasOptionsMenu(true);
        categoryDrawables = categoriesSingleton.getCategoriesDrawables();
        categoryTitles = categoriesSingleton.getCategoriesTitles();
        // Created here because getCategories, run later from onViewCreated, clears and refills it.
        sectionsSnapshot = new HashMap<>();
        // Opens the dataset, creating it on first use, through the app's sync manager.
        userDataset = AWSMobileClient.defaultMobileClient().getSyncManager().openOrCreateDataset("user");
        sourcesDataset = AWSMobileClient.defaultMobileClient().getSyncManager().openOrCreateDataset("sources");
        tinyDb = new TinyDB(getActivity());

    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_prefs_recycler, container, false);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.prefs_recycler);
        final RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.prefs_nu_view);
        // Shows the first-use overlay only while the stored "newprefs" string is empty, then
        // stores "f" so later views skip it.
        if (tinyDb.getString("newprefs").isEmpty()) {
            layout.setVisibility(View.VISIBLE);
            tinyDb.putString("newprefs", "f");
        }
        ImageButton button = (ImageButton) view.findViewById(R.id.prefs_nu_ok_btn);
        // The OK button hides the overlay.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (layout.getVisibility() == View.VISIBLE) {
                    layout.setVisibility(View.GONE);
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        mRecyclerView.setLayoutManager(layoutManager);


        // The click position indexes categoriesArray, which is why that list must stay aligned
        // with the adapter.
        mRecyclerView.addOnItemTouchListener(new RecyclerItemTouchListener(getActivity(), new DefaultItemClickListener() {
            @Override
            public boolean onItemClick(View view, int position) {
                // The "local" section opens the country dialog instead, which adds a country to
                // the SourcesPrefs request.
                if (!categoriesArray.get(position).equals("local")) {
                    Intent myIntent = new Intent(getActivity(), SourcesPrefs.class);
                    myIntent.putExtra("section", categoriesArray.get(position));
                    startActivity(myIntent);
                } else {
                    localNewsDialog();
                }

                return true;
            }
        }));


        mAdapter = new CategoryAdapter(getContext(), R.layout.prefs_linear_item);
        mAdapter.setData(getCategories());

        mAdapter.setDataChangeListener(new GestureAdapter.OnDataChangeListener<CategoryItem>() {
            @Override
            public void onItemRemoved(CategoryItem item, int position) {
                // A swipe removes the same index from categoriesArray so the two lists stay
                // aligned.
                categoriesArray.remove(position);
                categoriesArray.trimToSize();
                mAdapter.notifyDataSetChanged();

            }

            // Mirrors the adapter's move in categoriesArray by shifting the items in between by
            // one. Example ["a","b","c","d"], from 1 to 3: slot 3 gets b, then slot 2 gets d and
            // slot 1 gets c, giving ["a","c","d","b"].
            @Override
            public void onItemReorder(CategoryItem item, int fromPosition, int toPosition) {
                // Copy taken before the move, used to shift the items between both positions
                ArrayList<String> previousOrder = new ArrayList<>(categoriesArray);

                int i = 0;
                mAdapter.notifyDataSetChanged();
                if (fromPosition < toPosition) {
                    categoriesArray.set(toPosition, categoriesArray.get(fromPosition));
                    for (i = toPosition; i > fromPosition; i--) {
                        categoriesArray.set(i - 1, previousOrder.get(i));
                    }
                } else if (fromPosition > toPosition) {
                    categoriesArray.set(toPosition, categoriesArray.get(fromPosition));
                    for (i = toPosition; i < fromPosition; i++) {
                        categoriesArray.set(i + 1, previousOrder.get(i));
                    }
                }
            }


        });


        // Shown by the adapter when no sections remain.
        View emptyView = view.findViewById(R.id.empty_root);
        mAdapter.setEmptyView(emptyView);

        mRecyclerView.setAdapter(mAdapter);

        // Enables the swipe and drag gestures that raise onItemRemoved and onItemReorder above.
        mGestureManager = new GestureManager.Builder(mRecyclerView)
                .setSwipeEnabled(true)
                .setLongPressDragEnabled(true)
                .build();

    }

    /**
     * Picks the section source in order of preference: the synced dataset once it has a "new"
     * record, then the list saved in TinyDB, then the singleton defaults. It also refreshes
     * sectionsSnapshot and categoriesArray.
     */
    @Override
    protected List<CategoryItem> getCategories() {
        List<CategoryItem> categories = new ArrayList<>();
        int length;
        // All records are taken, and the count excludes the "new" marker, e.g. 6 records give 5
        // sections.
        if (userDataset.get("new") != null) {
            sections = userDataset.getAll();
            length = sections.size() - 1;
        } else if (tinyDb.getListString("localsections") != null) {
            sections = new HashMap<>();
            ArrayList<String> arrayList = tinyDb.getListString("localsections");
            length = arrayList.size();
            for (int i = 0; i < length; i++) {
                sections.put(Integer.toString(i), arrayList.get(i));
            }
        } else {
            // The defaults get "local" under key "3", replacing any entry there, and every entry
            // is counted.
            sections = categoriesSingleton.getCategoriesList();
            sections.put(Integer.toString(3), "local");
            length = sections.size();
        }
        sectionsSnapshot.clear();
        sectionsSnapshot.putAll(sections);
        sections.toString();
        // Titles and drawables are looked up by section key; a key missing from those maps yields
        // null for that item.
        for (int i = 0; i < length; i++) {
            categories.add(new Category(categoryTitles.get(sections.get(Integer.toString(i))),
                    categoryDrawables.get(sections.get(Integer.toString(i)))));
        }
        categoriesArray.clear();
        for (int i = 0; i < length; i++) {
            categoriesArray.add(i, sections.get(Integer.toString(i)));
        }
        sections.toString();
        return categories;

    }

    /**
     * Uses the activity's framework FragmentManager because LocalNDialog is an
     * android.app.DialogFragment.
     */
    public void localNewsDialog() {
        FragmentManager fm = getActivity().getFragmentManager();
        LocalNDialog countryDialog = new LocalNDialog();
        countryDialog.show(fm, "localnews");
    }
}
