/*
 * Lazily creates one shared set of lookup tables for news categories. Position maps go from a
 * string index to a category tag; tag maps go from that tag to a header drawable, a list-item
 * drawable, a display title and a query string of source ids. categoriesList has six numbered
 * slots, and allCatsList has seven: it adds local at "1" and shifts the rest down by one. Both
 * also map "new" to "f". The getters return the live maps, so a change made by one caller is seen
 * by every other caller.
 */
package com.syledex.bayan.model;

import com.syledex.bayan.R;

import java.util.HashMap;

public class CategoriesListSingleton {
    private HashMap<String, Integer> categoriesDrawables;
    private HashMap<String, String> categoriesList;
    /**
     * Each value is a query-string fragment of repeated id parameters; local maps to an empty
     * string.
     */
    private HashMap<String, String> categoriesDefaultEndPoints;
    private HashMap<String,String> categoriesTitles;
    private HashMap<String,Integer> categoriesTitlesIndents;
    private HashMap<String,String> allCatsList;
    /**
     * Created on the first getsInstance call and reused afterwards.
     */
    private static CategoriesListSingleton sInstance = null;

    public HashMap<String, Integer> getCategoriesTitlesIndents() {
        return categoriesTitlesIndents;
    }

    public HashMap<String, String> getCategoriesDefaultEndPoints() {
        return categoriesDefaultEndPoints;
    }

    public HashMap<String, String> getAllCatsList() {
        return allCatsList;
    }

    private CategoriesListSingleton(){
        categoriesList = new HashMap<String, String>();
        categoriesTitles = new HashMap<>();
        categoriesDrawables = new HashMap<String, Integer>();
        categoriesDefaultEndPoints = new HashMap<>();
        categoriesTitlesIndents = new HashMap<>();

        //add categories tags
        categoriesList.put("new","f");
        categoriesList.put("0","news");
        categoriesList.put("1","sports");
        categoriesList.put("2","scitech");
        categoriesList.put("3","economics");
        categoriesList.put("4","mix");
        categoriesList.put("5","gaming");


        categoriesDrawables.put("news", R.drawable.sec_red);
        categoriesDrawables.put("sports", R.drawable.sec_green);
        categoriesDrawables.put("scitech", R.drawable.sec_cyan);
        // local has a drawable, a title and an indent, but no slot in categoriesList; only
        // allCatsList reaches it.
        categoriesDrawables.put("local", R.drawable.sec_brown);
        categoriesDrawables.put("economics", R.drawable.sec_gold);
        categoriesDrawables.put("gaming", R.drawable.sec_blue);
        categoriesDrawables.put("mix",R.drawable.sec_purple);

        categoriesTitles.put("news","آخر الأخبار");
        categoriesTitles.put("sports", "رياضة");
        categoriesTitles.put("scitech", "علوم وتقنية");
        categoriesTitles.put("economics", "إقتصاد");
        categoriesTitles.put("mix", "منوعات");
        categoriesTitles.put("gaming", "ألعاب");
        categoriesTitles.put("local", "أخبار محلية");

        categoriesDefaultEndPoints.put("news","id=sky&id=jsc&id=arb&id=huf&id=ast&id=jrh&id=bbc&id=cnn&id=f24&id=dw&id=eur&id=okz&id=sbq&id=ajl" +
                "&id=jda&id=bba&id=ech&id=ym7&id=sbd&id=hps&id=ak24&id=vtg&id=rt&id=ryd&id=anba&id=rai");
        categoriesDefaultEndPoints.put("sports","id=bin&id=sda&id=esp&id=flg&id=gol&id=s36&id=sky&id=hi2&id=els&id=spr&id=ndi&id=hdf&id=krb&id=arb" +
                "&id=ylk");
        categoriesDefaultEndPoints.put("scitech","id=twd&id=tdt&id=utc&id=ait&id=akt&id=elc&id=t3&id=atmg&id=ssh&id=sky&id=apwd&id=andr&id=jsc&id=arb&id" +
                "=mbc&id=mht");
        categoriesDefaultEndPoints.put("economics","id=eqt&id=afn&id=abs&id=cnb&id=ekt&id=icn&id=mln&id=sky&id=hyt&id=jsc&id=arb&id=bbc&id&id=jda&id=rai&id=wem&id" +
                "=anba&id=inv");
        categoriesDefaultEndPoints.put("gaming","id=trg&id=ign&id=sgr&id=ng4&id=vgs&id=gmv");
        categoriesDefaultEndPoints.put("mix","id=sma&id=lyl&id=swf&id=sky&id=huf&id=sty&id=akm&id=anf&id=mbc" +
                "&id=cnn&id=bba&id=jda&id=ajl&id=dw&id=sbd");
        // An empty string rather than no entry, so a lookup for local returns "" instead of null.
        categoriesDefaultEndPoints.put("local","");

        // The same tags as categoriesList plus local at "1". For example, "2" is sports here but
        // scitech in categoriesList.
        allCatsList = new HashMap<>();
        allCatsList.put("new","f");
        allCatsList.put("0","news");
        allCatsList.put("1","local");
        allCatsList.put("2","sports");
        allCatsList.put("3","scitech");
        allCatsList.put("4","economics");
        allCatsList.put("5","mix");
        allCatsList.put("6","gaming");

        // One entry for every tag in allCatsList except "f", so all seven categories have an
        // indent.
        categoriesTitlesIndents.put("news",R.drawable.section_item_red);
        categoriesTitlesIndents.put("sports",R.drawable.section_item_green);
        categoriesTitlesIndents.put("scitech",R.drawable.section_item_blue);
        categoriesTitlesIndents.put("local", R.drawable.section_item_yellow);
        categoriesTitlesIndents.put("economics", R.drawable.section_item_orange);
        categoriesTitlesIndents.put("gaming", R.drawable.section_item_cyan);
        categoriesTitlesIndents.put("mix",R.drawable.section_item_purple);

    }

    /**
     * The first call builds every table; later calls return the same object.
     */
    public static CategoriesListSingleton getsInstance(){
        if (sInstance == null) {
            sInstance = new CategoriesListSingleton();
        }
        return sInstance;
    }

    public  HashMap<String, String> getCategoriesList() {
        return categoriesList;
    }

    public  HashMap<String, Integer> getCategoriesDrawables() {
        return categoriesDrawables;
    }

    public HashMap<String, String> getCategoriesTitles() {
        return categoriesTitles;
    }

}
