/*
 * Lets the user choose which news sources feed one section, or one country's local news, and
 * stores the choice in a synced Cognito dataset. onCreate reads the section and country extras,
 * loads the saved id string for that key or falls back to built-in defaults, parses it into the
 * tSources selection map, and builds the grid from the full candidate list for that key. Taps and
 * the reset and select-all menu items all edit tSources, and the adapter redraws each cell's
 * marker from it. Save turns tSources back into an "id=a&id=b" string, writes it to the dataset,
 * syncs, then opens PreferencesActivity.
 */
package com.syledex.bayan.preferences;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.amazonaws.mobile.AWSMobileClient;
import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.amazonaws.mobileconnectors.cognito.Record;
import com.amazonaws.mobileconnectors.cognito.SyncConflict;
import com.amazonaws.mobileconnectors.cognito.exceptions.DataStorageException;
import com.syledex.bayan.R;
import com.syledex.bayan.model.CategoriesListSingleton;
import com.syledex.bayan.model.SourceModel;
import com.syledex.bayan.model.SourcesDrawablesSingleton;
import com.syledex.bayan.utils.Application;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Expects the launching intent to carry "section" and "country" string extras; section "local"
 * switches the screen to country-based sources.
 */
public class SourcesPrefs extends AppCompatActivity implements AdapterView.OnItemClickListener {

    private static final String BUNDLE_KEY_TOOLBAR_TITLE = "اختر الأقسام";
    /**
     * Name of the Cognito dataset opened in onCreate; each section name or country code is a
     * record key in it, and local saves also write "local" and "country" keys.
     */
    private static final String DATASET_NAME = "sources";

    private Toolbar toolbar;

    /**
     * Both come from the intent extras in onCreate; country is only used when section is "local".
     */
    String section;
    String country;
    /**
     * Every source id the grid offers for the current section or country, taken from
     * getSectionSourcesIds; the adapter builds one cell per entry.
     */
    String[] sectionSourceIds;

    GridView sourcesGrid;
    MGridAdapter gridAdapter;

    HashMap<String, Integer> sourcesDrawables;
    Map<String, String> selectionStates;
    /**
     * The id string loaded in onCreate, kept unchanged so the reset menu item can restore the
     * selection to what it was on entry.
     */
    String initialSourceIds;
    /**
     * Working id string in "id=a&id=b" form, either read from the dataset or taken from a default.
     */
    String sourceIds;

    /**
     * Filled by the adapter constructor in candidate order, so a grid position indexes straight
     * into it in onItemClick and getView.
     */
    ArrayList<SourceModel> sourceModels = new ArrayList<>();
    SourcesDrawablesSingleton drawablesSingleton = SourcesDrawablesSingleton.getsInstance();
    CategoriesListSingleton categoriesSingleton = CategoriesListSingleton.getsInstance();
    /**
     * Read once when the activity is constructed; supplies default id strings for the six global
     * sections.
     */
    HashMap<String, String> categoriesEndPoints = categoriesSingleton.getCategoriesDefaultEndPoints();
    /**
     * Current selection: every put in this class uses the same source id as key and value, so
     * duplicates collapse and the map works as a set.
     */
    HashMap<String, String> tSources = new HashMap<>();
    Dataset syncDataset;
    /**
     * Set in onCreate when section is "local"; chooses how the save writes its records.
     */
    private boolean isLocal = false;

    /**
     * Installs the layout toolbar as the action bar; on restore it only fetches the action bar and
     * asserts it exists.
     */
    private void setupToolbar(Bundle savedInstanceState) {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (savedInstanceState != null) {
            ActionBar actionBar = this.getSupportActionBar();

            assert actionBar != null;
        }

    }

    /**
     * Stores the toolbar title under BUNDLE_KEY_TOOLBAR_TITLE, skipped if the toolbar was never
     * set up.
     */
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (toolbar != null) {
            savedInstanceState.putCharSequence(BUNDLE_KEY_TOOLBAR_TITLE, this.toolbar.getTitle());
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.prefs_act_menu, menu);
        return true;
    }

    /**
     * Reset and select-all rewrite tSources and redraw the grid; save persists it; Up closes the
     * screen without saving, so unsaved taps are lost.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {

            case R.id.menu_prefs_reset:
                tSources.clear();
                // Splitting on either "id=" or "&id=" turns "id=a&id=b" into ["", "a", "b"]; the
                // leading empty string is why the loop skips empty entries.
                ArrayList<String> temp = new ArrayList<>(Arrays.asList(initialSourceIds.split("id=|&id=")));
                for (int i = 0; i< temp.size(); i++) {
                    if (temp.get(i) != null && !temp.get(i).isEmpty()) {
                        tSources.put(temp.get(i), temp.get(i));
                    }
                }
                // getView recomputes each marker from tSources, so without this refresh the
                // visible cells would keep their old markers.
                gridAdapter.notifyDataSetChanged();
                handled = true;
                break;

            case R.id.menu_prefs_save:
                // Created before the check but shown only when there is at least one source to
                // save.
                final KProgressHUD hud = KProgressHUD.create(this);
                String ids = "";
                // An empty selection is refused with an error-coloured snackbar (type 3) and
                // nothing is written.
                if (tSources.size() == 0 ) {
                    showSnackbar(this.findViewById(android.R.id.content),
                            "اختر مصدر واحد على الأقل",3);
                } else {

                    hud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                            .setLabel("لحظة من فضلك")
                            .setDetailsLabel("حفظ...")
                            .setCancellable(true)
                            .setWindowColor(ContextCompat.getColor(this, R.color.hud_progress_bg))
                            .setCornerRadius(25)
                            .setAnimationSpeed(1)
                            .setDimAmount(0.5f)
                            .show();
                    //Set selected data to cognito dataset then redirect to preferences list
                    Set<Map.Entry<String, String>> entrySet = tSources.entrySet();
                    Iterator<Map.Entry<String, String>> it = entrySet.iterator();

                    // Each entry adds "&id=" plus its id, e.g. {a, b} gives "&id=a&id=b";
                    // substring(1) below drops the first '&', giving "id=a&id=b", the same form
                    // onCreate parses. Order follows HashMap iteration, not the order of taps.
                    while (it.hasNext()) {
                        Map.Entry<String, String> me = it.next();
                        ids += "&id=" + me.getValue();
                    }
                    if (!isLocal) {
                        // Global sections store a single record keyed by the section name.
                        syncDataset.put(section, ids.substring(1));
                    } else {
                        // Local news writes three records: "local" and the country code both get
                        // the id string and "country" gets the code, so onCreate finds the
                        // selection under the country key next time.
                        Map<String, String> localArticles = new HashMap<>();
                        localArticles.put("local", ids.substring(1));
                        localArticles.put("country", country);
                        localArticles.put(country, ids.substring(1));
                        syncDataset.putAll(localArticles);

                    }
                    // put and putAll have already stored the records locally; this sync pushes
                    // them, and every callback below dismisses the HUD and opens
                    // PreferencesActivity.
                    syncDataset.synchronizeOnConnectivity(new Dataset.SyncCallback() {
                        @Override
                        public void onSuccess(Dataset dataset, List<Record> updatedRecords) {
                            if (hud.isShowing())
                                hud.dismiss();
                            startActivity(new Intent(SourcesPrefs.this, PreferencesActivity.class));
                            // Only the success path finishes this activity; on the other outcomes
                            // this screen stays on the back stack under the newly opened
                            // preferences screen.
                            finish();

                        }

                        @Override
                        public void onFailure(final DataStorageException dse) {
                            startActivity(new Intent(SourcesPrefs.this, PreferencesActivity.class));

                            if (hud.isShowing())
                                hud.dismiss();
                        }

                        // Every conflict is resolved with the local record, so the selection just
                        // saved overrides the remote copy; returning true lets the sync carry on
                        // after the resolution.
                        @Override
                        public boolean onConflict(final Dataset dataset,
                                                  final List<SyncConflict> conflicts) {
                            startActivity(new Intent(SourcesPrefs.this, PreferencesActivity.class));

                            if (hud.isShowing())
                                hud.dismiss();

                            final List<Record> resolved = new ArrayList<>();
                            for (final SyncConflict conflict : conflicts) {
                                // Keep the local records.
                                resolved.add(conflict.resolveWithLocalRecord());
                            }

                            // Resolve the conflict by replacing the records in the dataset.
                            dataset.resolve(resolved);

                            return true;
                        }

                        @Override
                        public boolean onDatasetDeleted(final Dataset dataset, final String datasetName) {
                            startActivity(new Intent(SourcesPrefs.this, PreferencesActivity.class));

                            if (hud.isShowing())
                                hud.dismiss();

                            // Returns false rather than accepting the remote deletion.
                            return false;
                        }

                        @Override
                        public boolean onDatasetsMerged(final Dataset dataset,
                                                        final List<String> datasetNames) {
                            startActivity(new Intent(SourcesPrefs.this, PreferencesActivity.class));

                            if (hud.isShowing())
                                hud.dismiss();
                            // Returns false rather than accepting the merge.
                            return false;
                        }
                    });

                }
                handled = true;
                break;

            // Replaces the selection with every candidate for this section or country, skipping
            // null or empty ids.
            case R.id.menu_prefs_all:
                tSources.clear();
                for (int i = 0; i< sectionSourceIds.length; i++) {
                    if (sectionSourceIds[i] != null && !sectionSourceIds[i].isEmpty()) {
                        tSources.put(sectionSourceIds[i], sectionSourceIds[i]);
                    }
                }
                gridAdapter.notifyDataSetChanged();
                handled = true;
                break;

            case android.R.id.home:
                // Respond to the action bar's Up/Home button
                finish();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Order matters: the theme must be set first, the section and country decide both the
     * candidate list and the starting selection, and the adapter can only be built once
     * sectionSourceIds is set.
     */
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(((Application) this.getApplication()).getUserTheme());//must be before super.onCreate to set the right theme for child views
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.news_sources_grid);

        setupToolbar(savedInstanceState);
        toolbar.setTitleTextColor(Color.WHITE);
        if(getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrowback);

        // Map from source id to drawable resource, used by the adapter to give each cell its
        // image.
        sourcesDrawables = drawablesSingleton.getSourcesDrawables();

        //Open local dataset for sources list
        //first we should determine the type of the selected sources list;
        section = this.getIntent().getExtras().getString("section");
        country = this.getIntent().getExtras().getString("country");

        syncDataset = AWSMobileClient.defaultMobileClient().getSyncManager()
                .openOrCreateDataset(DATASET_NAME);

        // Global sections treat a missing or empty record as "never saved" and fall back to that
        // section's default endpoints.
        if(!section.equals("local")) {
            //global news input is the section
            if (syncDataset.get(section) == null || syncDataset.get(section).isEmpty()) {
                //if no data return sources id list
                int n = -1;
                // Maps the section name to an index for the second switch; any other name leaves n
                // at -1, so neither the candidate list nor the id string is assigned.
                switch (section) {
                    case "news":
                        n = 0;
                        break;
                    case "sports":
                        n = 1;
                        break;
                    case "economics":
                        n = 2;
                        break;
                    case "scitech":
                        n = 3;
                        break;
                    case "gaming":
                        n = 4;
                        break;
                    case "mix":
                        n = 5;
                        break;
                    default:
                        break;
                }

                // E.g. "sports" gives n = 1, so the grid offers the 24 sports ids and the starting
                // selection is categoriesEndPoints.get("sports").
                switch (n) {
                    case 0:
                        sectionSourceIds = getSectionSourcesIds("news");
                        sourceIds = categoriesEndPoints.get("news");
                        break;
                    case 1:
                        sectionSourceIds = getSectionSourcesIds("sports");
                        sourceIds = categoriesEndPoints.get("sports");
                        break;
                    case 2:
                        sectionSourceIds = getSectionSourcesIds("economics");
                        sourceIds = categoriesEndPoints.get("economics");
                        break;
                    case 3:
                        sectionSourceIds = getSectionSourcesIds("scitech");
                        sourceIds = categoriesEndPoints.get("scitech");
                        break;
                    case 4:
                        sectionSourceIds = getSectionSourcesIds("gaming");
                        sourceIds = categoriesEndPoints.get("gaming");
                        break;
                    case 5:
                        sectionSourceIds = getSectionSourcesIds("mix");
                        sourceIds = categoriesEndPoints.get("mix");
                        break;
                    default:
                        break;
                }

            } else {
                // A saved selection still uses the built-in candidate list for the grid; only the
                // selected ids come from the dataset.
                sourceIds = syncDataset.get(section);
                sectionSourceIds = getSectionSourcesIds(section);
            }

        } else if (section.equals("local")) { //local news input is the country
            isLocal = true;
            // Unlike the global branch, only a missing record triggers the defaults here; an empty
            // stored string is used as it is.
            if (syncDataset.get(country) == null) {
                switch (country) {
                    case "ae":
                        sectionSourceIds = getSectionSourcesIds("ae");
                        // Defaults are written in the same "id=" form the save produces, so both
                        // parse the same way below.
                        sourceIds = "id=emy&id=klj&id=eya&id=a24&id=thd&id=wam&id=ktm&id=byn";
                        break;
                    case "sa":
                        sectionSourceIds = getSectionSourcesIds("sa");
                        sourceIds = "id=arb&id=jrh&id=ryd&id=okz&id=sbq&id=mad&id=spa&id=ak24";
                        break;
                    case "jr":
                        sectionSourceIds = getSectionSourcesIds("jr");
                        sourceIds = "id=bba&id=rai&id=gra&id=roya&id=sya";
                        break;
                    case "egy":
                        sectionSourceIds = getSectionSourcesIds("egy");
                        // "mht" appears twice; since tSources is keyed by id it ends up selected
                        // once.
                        sourceIds = "id=ahm&id=mym&id=wtg&id=ms5&id=msy&id=mht&id=mgz&id=vtg&id=mht";
                        break;
                    case "dz":
                        sectionSourceIds = getSectionSourcesIds("dz");
                        sourceIds = "id=wtn&id=ech&id=kbr&id=bld&id=lbt&id=tsa&id=a36&id=hdf&id=nho";
                        break;
                    case "ma":
                        sectionSourceIds = getSectionSourcesIds("ma");
                        sourceIds = "id=y24&id=mty&id=mrs&id=ybdf&id=hes&id=bdi&id=hps&id=ma24&id=feb";
                        break;
                    default:
                        break;
                }

            } else {
                sourceIds = syncDataset.get(country);
                sectionSourceIds = getSectionSourcesIds(country);
            }
        }

        // Captured before any edits so the reset menu item can restore this exact starting
        // selection.
        initialSourceIds = sourceIds;
        ArrayList<String> temp = new ArrayList<>(Arrays.asList(sourceIds.split("id=|&id=")));
        for (int i = 0; i< temp.size(); i++) {
            if (temp.get(i) != null && !temp.get(i).isEmpty()) {
                tSources.put(temp.get(i), temp.get(i));
            }
        }

        // Records the last toggle of each source as "t" or "f" from onItemClick.
        selectionStates = new HashMap<>();

        sourcesGrid = (GridView) findViewById(R.id.news_sources_grid_list);
        // The constructor reads sectionSourceIds and fills sourceModels, so it must run after the
        // branches above.
        gridAdapter = new MGridAdapter(this, this);
        sourcesGrid.setAdapter(gridAdapter);
        sourcesGrid.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid position indexes sourceModels in the same order the adapter created them.
        SourceModel sModel = sourceModels.get(position);
        View effect = view.findViewById(R.id.selected_source);
        // The toggle reads the tapped cell's marker rather than tSources; getView keeps the two in
        // step by drawing the marker from tSources.
        if (effect.getVisibility() == View.VISIBLE) {
            effect.setVisibility(View.GONE);
            tSources.remove(sModel.getSrc());
            selectionStates.put(sModel.getSrc(), "f");
        } else {
            effect.setVisibility(View.VISIBLE);
            tSources.put(sModel.getSrc(), sModel.getSrc());
            selectionStates.put(sModel.getSrc(), "t");
        }
    }

    /**
     * Reads the activity's lists directly instead of holding its own copies, so edits to tSources
     * show up after notifyDataSetChanged.
     */
    public class MGridAdapter extends BaseAdapter {

        Context context;
        final SourcesPrefs activity;

        public MGridAdapter(SourcesPrefs activity, Context context) {
            this.activity = activity;
            this.context = context;
            // Appends one model per candidate id with its drawable from sourcesDrawables, without
            // clearing, so sourceModels must be empty when the adapter is built.
            for (String sSrc: activity.sectionSourceIds) {
                SourceModel sModel = new SourceModel(sSrc, activity.sourcesDrawables.get(sSrc));
                activity.sourceModels.add(sModel);
            }
        }

        @Override
        public final int getCount() {
            return activity.sourceModels.size();
        }

        @Override
        public final Object getItem(int position) {
            return activity.sourceModels.get(position);
        }

        @Override
        public final long getItemId(int position) {
            // Position doubles as the item id; the list is fixed once built.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a cell only when no recycled view is given and caches its child views in a
            // ViewHolder tag to skip repeated lookups.
            if (convertView == null) {
                LayoutInflater layoutInflater= (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView=layoutInflater.inflate(R.layout.single_source,parent,false);
                holder = new ViewHolder(this, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            SourceModel sModel = activity.sourceModels.get(position);
            holder.imageView.setImageResource(sModel.getImgId());
            // Reset first, because a recycled view may still show the previous cell's marker.
            holder.selectedMarker.setVisibility(View.GONE);
            // Since keys and values in tSources are the same id, this scan is a lookup of the
            // cell's source id; the marker shows only on a match.
            for(Map.Entry<String,String> entry : activity.tSources.entrySet()) {
                if (sModel.getSrc().equals(entry.getValue())) {
                    holder.selectedMarker.setVisibility(View.VISIBLE);
                    break;
                } else {
                    holder.selectedMarker.setVisibility(View.GONE);
                }
            }

            return convertView;
        }

        /**
         * Holds the cell's image and selection marker found once at inflation.
         */
        class ViewHolder {
            ImageView imageView;
            View selectedMarker;
            final MGridAdapter owner;

            public ViewHolder(MGridAdapter owner, View convertView) {
                this.owner = owner;
                imageView = (ImageView)convertView.findViewById(R.id.source_img);
                selectedMarker = convertView.findViewById(R.id.selected_source);
            }
        }

    }

    /**
     * Section names and country codes share one switch; any other key returns an empty array,
     * giving an empty grid and nothing for select-all to add.
     */
    public String[] getSectionSourcesIds(String section) {
        String[] src = new String[0];
        switch (section) {
            case "news" :
                src = new String[] {
                        "sky", "arb", "ast", "jsc", "bbc", "cnn", "jrh", "dw", "huf", "vtg", "eur", "f24", "okz", "ryd", "sbq",
                        "ech", "rt", "hps", "ym7", "ajl",
                        "anba", "ayam", "bba", "gad", "jda", "msd", "yon", "kds", "rai", "wst", "sfr", "sbd", "wem", "nhb", "kuna",
                        "yau", "ak24", "mht", "dtr", "abt", "swa", "sya"
                };
                break;

            case "sports" :
                src = new String[] {
                        "bin", "sda", "esp", "flg", "gol", "s36", "sky", "hi2", "els", "spr", "ndi", "ylk", "krb", "hdf", "wtgs",
                        "ayd", "arb", "wst", "jda", "bba", "sbd", "sfr", "msd", "yon"
                };
                break;

            case "economics" :
                src = new String[] {
                        "eqt", "afn", "abs", "cnb", "ekt", "arb", "hyt", "inv", "icn", "mln", "jsc", "sky", "vtg", "anba", "bbc",
                        "ayam", "ym7", "jda", "rai", "wst", "rt", "dtr", "sbd", "gad", "wem", "nhb", "wtg"
                };
                break;

            case "scitech" :
                src = new String[] {
                        "twd", "tdt", "utc", "ait", "akt", "elc", "t3", "atmg", "ssh", "andr", "mht", "apwd", "sky", "jsc", "bbc",
                        "arb", "cnn", "mbc", "wem"
                };
                break;

            case "gaming" :
                src = new String[] {
                        "trg", "ng4","gmv","ign","sgr","vgs"
                };
                break;

            case "mix" :
                src = new String[] {
                        "egn", "sma", "anf", "sty", "akm", "huf", "swf", "mbc", "sky", "jsc", "sbd", "ryd", "lyl", "cnn", "dw", "eya",
                        "ayam", "anba", "rt", "ajl", "wtg", "bba", "dtr", "jda", "vtg", "msd", "gad"
                };
                break;

            case "ae" :
                src = new String[]{
                        "emy", "klj", "eya", "a24", "thd", "wam", "nat", "e27", "ktm", "7ds", "byn"
                };
                break;
            case "sa" :
                src = new String[]{
                        "ast", "arb", "jrh", "ryd", "okz", "sbq", "mad", "ak24", "spa", "ajl", "msd", "wem", "yau", "eqt"
                };
                break;
            case "jr" :
                src = new String[]{
                        "bba", "gad", "rai", "sya", "gra", "jzd", "kni", "roya", "amon"
                };
                break;
            case "egy" :
                src = new String[]{
                        "ahm", "wtg", "ym7", "vtg", "dtr", "mht", "egn", "akm", "yon", "mym", "sho", "ms5", "msy", "fgr"
                        , "sbd", "mgz"
                };
                break;
            case "dz" :
                src = new String[]{
                        "ech", "kbr", "nho", "fjr", "bld", "wtn", "lbt", "tsa", "a36", "hdf", "cpt"
                };
                break;
            case "ma" :
                src = new String[]{
                        "hes", "hps", "y24", "mty", "mrs", "ma24", "feb", "ybd", "ybdf", "kna", "bdi", "mraf"
                };
                break;

        }
        return src;
    }

    /**
     * generic function to display a comfortable snackbar
     * @param snackbarContainer : view the snackbar is attached to
     * @param message : text to display
     * @param type : 1 :confirmation / 2 : warning / 3 : error
     */
    private void showSnackbar(View snackbarContainer, String message, int type){
        // Types 1 to 3 pick confirm, warning or error colours; any other value falls back to the
        // confirm colour.
        int colorId;
        switch (type) {
            case 1 :
                colorId = R.color.snackbar_confirm;
                break;
            case 2 :
                colorId = R.color.snackbar_warning;
                break;
            case 3 :
                colorId = R.color.snackbar_error;
                break;
            default:
                colorId = R.color.snackbar_confirm;
                break;
        }
        Snackbar snackbar = Snackbar.make(snackbarContainer, message, Snackbar.LENGTH_LONG);
        View sBar = snackbar.getView();
        // Restyles the snackbar's own text view: white text at size 17 on the chosen background.
        TextView tV = (TextView) sBar.findViewById(R.id.snackbar_text);
        tV.setTextColor(Color.WHITE);
        tV.setTextSize(17);
        sBar.setBackgroundColor(ContextCompat.getColor(this, colorId));
        // Right-to-left layout so the message text lines up for right-to-left reading.
        sBar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        snackbar.show();
    }
}
