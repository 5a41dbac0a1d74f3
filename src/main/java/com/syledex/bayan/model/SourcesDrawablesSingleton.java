/*
 * Provides one shared lookup table from short source codes to drawable resource IDs. The private
 * constructor fills the table once. getsInstance creates that instance on its first call and
 * returns it on every later call, so all callers read the same map. getSourcesDrawables hands out
 * the map object itself, so any put or remove by a caller is seen by every other caller.
 */
package com.syledex.bayan.model;

import com.syledex.bayan.R;

import java.util.HashMap;

public class SourcesDrawablesSingleton {

    /**
     * Stays null until the first getsInstance call; after that it holds the only instance, since
     * the constructor is private.
     */
    private static SourcesDrawablesSingleton sInstance = null;
    /**
     * Keys are the source codes, two to four characters long here, such as dw or kuna; values are
     * R.drawable IDs boxed as Integer.
     */
    private HashMap<String, Integer> sourcesDrawables;

    /**
     * Runs once for the single instance; every entry in the table is added here and nowhere else
     * in this class.
     */
    private SourcesDrawablesSingleton(){
        // HashMap keeps no insertion order, so the grouping below is only for reading; putting a
        // key that is already present replaces its earlier value, so the later line wins.
        sourcesDrawables = new HashMap<>();
        // Drawables with the source_ prefix.
        sourcesDrawables.put("sky" , R.drawable.source_skynews);
        sourcesDrawables.put("arb" , R.drawable.source_alarabiya);
        sourcesDrawables.put("ast" , R.drawable.source_aawsat);
        sourcesDrawables.put("jsc" , R.drawable.source_aljazeera);
        sourcesDrawables.put("jrh" , R.drawable.source_aljazirah);
        sourcesDrawables.put("ryd" , R.drawable.source_alriyadh);
        sourcesDrawables.put("abt" , R.drawable.source_arabstoday);
        sourcesDrawables.put("bbc" , R.drawable.source_bbc);
        sourcesDrawables.put("cnn" , R.drawable.source_cnn);
        sourcesDrawables.put("dw" , R.drawable.source_dw);
        sourcesDrawables.put("ech" , R.drawable.source_echorouk);
        sourcesDrawables.put("eur" , R.drawable.source_euronews);
        sourcesDrawables.put("f24" , R.drawable.source_france24);
        sourcesDrawables.put("okz" , R.drawable.source_okaz);
        sourcesDrawables.put("swa" , R.drawable.source_radiosawa);
        sourcesDrawables.put("rt" , R.drawable.source_rt);
        sourcesDrawables.put("sbq" , R.drawable.source_sabq);
        sourcesDrawables.put("ym7" , R.drawable.source_youm7);
        sourcesDrawables.put("huf" , R.drawable.source_huffington);


        // Drawables with the gn_ prefix.
        sourcesDrawables.put("ajl" , R.drawable.gn_ajel);
        sourcesDrawables.put("anba" , R.drawable.gn_alanba);
        sourcesDrawables.put("bba" , R.drawable.gn_albawaba);
        sourcesDrawables.put("ayam" , R.drawable.gn_alayam);
        sourcesDrawables.put("gad" , R.drawable.gn_alghad);
        sourcesDrawables.put("jda" , R.drawable.gn_aljarida);
        sourcesDrawables.put("msd" , R.drawable.gn_almarsd);
        sourcesDrawables.put("nhb" , R.drawable.gn_annahar);
        sourcesDrawables.put("kds" , R.drawable.gn_alquds);
        sourcesDrawables.put("yon" , R.drawable.gn_almsryoon);
        sourcesDrawables.put("rai" , R.drawable.gn_alrai);
        sourcesDrawables.put("wst" , R.drawable.gn_alwasat);
        sourcesDrawables.put("wem" , R.drawable.gn_alweeam);
        sourcesDrawables.put("kuna" , R.drawable.gn_kuna);
        sourcesDrawables.put("sbd" , R.drawable.gn_albalad);
        sourcesDrawables.put("sfr" , R.drawable.gn_assafir);
        sourcesDrawables.put("mbc" , R.drawable.gn_mbc);
        sourcesDrawables.put("ak24" , R.drawable.gn_akhbar24);
        sourcesDrawables.put("nho" , R.drawable.gn_annaharonline);
        sourcesDrawables.put("dtr" , R.drawable.gn_dostor);
        sourcesDrawables.put("mht" , R.drawable.gn_moheet);
        sourcesDrawables.put("vtg" , R.drawable.gn_vetogate);



        // Drawables with the sp_ prefix.
        sourcesDrawables.put("bin" , R.drawable.sp_beinsports);
        sourcesDrawables.put("hi2" , R.drawable.sp_hihi2);
        sourcesDrawables.put("esp" , R.drawable.sp_eurosport);
        sourcesDrawables.put("els" , R.drawable.sp_elsports);
        sourcesDrawables.put("flg" , R.drawable.sp_filgoal);
        sourcesDrawables.put("gol" , R.drawable.sp_goal);
        sourcesDrawables.put("krb" , R.drawable.sp_korabia);
        sourcesDrawables.put("s36" , R.drawable.sp_sport360);
        sourcesDrawables.put("spr" , R.drawable.sp_superae);
        sourcesDrawables.put("sda" , R.drawable.sp_sada);
        sourcesDrawables.put("ndi" , R.drawable.sp_al_nadi);
        sourcesDrawables.put("sda" , R.drawable.sp_sada);
        sourcesDrawables.put("ayd" , R.drawable.sp_actionyadawri);
        sourcesDrawables.put("ylk" , R.drawable.sp_yallakora);
        // The key wtgs is distinct from wtg in the eg_ group, so the two codes resolve to
        // different drawables.
        sourcesDrawables.put("wtgs" , R.drawable.sp_elwatannews);


        // Drawables with the eco_ prefix.
        sourcesDrawables.put("eqt" , R.drawable.eco_aleqt);
        sourcesDrawables.put("hyt" , R.drawable.eco_alhayat);
        sourcesDrawables.put("afn" , R.drawable.eco_arabfinance);
        sourcesDrawables.put("cnb" , R.drawable.eco_cnbc_ar);
        sourcesDrawables.put("ekt" , R.drawable.eco_eliqtisad);
        sourcesDrawables.put("icn" , R.drawable.eco_icn);
        sourcesDrawables.put("mln" , R.drawable.eco_almalnews);
        sourcesDrawables.put("abs" , R.drawable.eco_arabianbusiness);
        sourcesDrawables.put("inv" , R.drawable.eco_investing);


        // Drawables with the st_ prefix.
        sourcesDrawables.put("twd" , R.drawable.st_techwd);
        sourcesDrawables.put("tdt" , R.drawable.st_traident);
        sourcesDrawables.put("utc" , R.drawable.st_unlimittech);
        sourcesDrawables.put("ait" , R.drawable.st_aitnews);
        sourcesDrawables.put("akt" , R.drawable.st_akhbartech);
        sourcesDrawables.put("elc" , R.drawable.st_electrony);
        sourcesDrawables.put("t3" , R.drawable.st_t3);
        sourcesDrawables.put("atmg" , R.drawable.st_aitmag);
        sourcesDrawables.put("ssh" , R.drawable.st_saudishift);
        sourcesDrawables.put("andr" , R.drawable.st_android4ar);
        sourcesDrawables.put("apwd" , R.drawable.st_applewd);


        // Drawables with the gm_ prefix.
        sourcesDrawables.put("trg" , R.drawable.gm_true_gaming);
        sourcesDrawables.put("ng4" , R.drawable.gm_ng4a);
        sourcesDrawables.put("gmv" , R.drawable.gm_gamevolt);
        sourcesDrawables.put("ign" , R.drawable.gm_ign);
        sourcesDrawables.put("sgr" , R.drawable.gm_saudigamer);
        sourcesDrawables.put("vgs" , R.drawable.gm_vgstations);
        sourcesDrawables.put("kog" , R.drawable.gm_kingofgames);


        // Drawables with the mx_ prefix.
        sourcesDrawables.put("lyl" , R.drawable.mx_layalina);
        sourcesDrawables.put("egn" , R.drawable.mx_egynews);
        sourcesDrawables.put("sma" , R.drawable.mx_samatv);
        sourcesDrawables.put("akm" , R.drawable.mx_akhbarelyom);
        sourcesDrawables.put("swf" , R.drawable.mx_sawaleif);
        sourcesDrawables.put("anf" , R.drawable.mx_abunawaf);
        sourcesDrawables.put("sty" , R.drawable.mx_sayidaty);


        // Drawables with the eg_ prefix, plus one egy_ drawable at the end of the group.
        sourcesDrawables.put("ahm" , R.drawable.eg_ahram);
        sourcesDrawables.put("mym" , R.drawable.eg_almsryalyoum);
        sourcesDrawables.put("sho" , R.drawable.eg_shorouk);
        sourcesDrawables.put("msy" , R.drawable.eg_masrawy);
        sourcesDrawables.put("fgr" , R.drawable.eg_elfagr);
        sourcesDrawables.put("wtg" , R.drawable.eg_elwatannews);
        sourcesDrawables.put("ms5" , R.drawable.eg_misr5);
        sourcesDrawables.put("mgz" , R.drawable.egy_almogaz);


        // Drawables with the dz_ prefix.
        sourcesDrawables.put("wtn" , R.drawable.dz_elwatan);
        sourcesDrawables.put("kbr" , R.drawable.dz_elkhabar);
        sourcesDrawables.put("fjr" , R.drawable.dz_alfajr);
        sourcesDrawables.put("bld" , R.drawable.dz_elbilad);
        sourcesDrawables.put("lbt" , R.drawable.dz_liberte);
        sourcesDrawables.put("tsa" , R.drawable.dz_tsaalgerie);
        sourcesDrawables.put("a36" , R.drawable.dz_algerie360);
        sourcesDrawables.put("hdf" , R.drawable.dz_elheddaf);
        sourcesDrawables.put("cpt" , R.drawable.dz_competition);


        // Drawables with the sa_ prefix.
        sourcesDrawables.put("mad" , R.drawable.sa_madina);
        sourcesDrawables.put("spa" , R.drawable.sa_spa);
        sourcesDrawables.put("yau" , R.drawable.sa_alyaoum);


        // Drawables with the ae_ prefix; keys may start with a digit, as a24 and 7ds show, since
        // any string is a valid key.
        sourcesDrawables.put("emy" , R.drawable.ae_emaratalyoum);
        sourcesDrawables.put("klj" , R.drawable.ae_alkhaleej);
        sourcesDrawables.put("eya" , R.drawable.ae_emaratyah);
        sourcesDrawables.put("a24" , R.drawable.ae_24);
        sourcesDrawables.put("thd" , R.drawable.ae_alittihad);
        sourcesDrawables.put("wam" , R.drawable.ae_wam);
        sourcesDrawables.put("nat" , R.drawable.ae_thenational);
        sourcesDrawables.put("e27" , R.drawable.ae_emirates247);
        sourcesDrawables.put("ktm" , R.drawable.ae_khaleejtimes);
        sourcesDrawables.put("7ds" , R.drawable.ae_7days);
        sourcesDrawables.put("byn" , R.drawable.ae_albayan);


        // Drawables with the ma_ prefix; ybd and ybdf are separate keys pointing at two different
        // yabiladi drawables.
        sourcesDrawables.put("y24" , R.drawable.ma_alyaoum24);
        sourcesDrawables.put("mty" , R.drawable.ma_almaghribtoday);
        sourcesDrawables.put("mrs" , R.drawable.ma_maghress);
        sourcesDrawables.put("ybd" , R.drawable.ma_yabiladi_ar);
        sourcesDrawables.put("ybdf" , R.drawable.ma_yabiladi);
        sourcesDrawables.put("hes" , R.drawable.ma_hespress);
        sourcesDrawables.put("kna" , R.drawable.ma_akhbarona);
        sourcesDrawables.put("hps" , R.drawable.ma_hibapress);
        sourcesDrawables.put("bdi" , R.drawable.ma_bladi);
        sourcesDrawables.put("mraf" , R.drawable.ma_menara);
        sourcesDrawables.put("ma24" , R.drawable.ma_maghreb24);
        sourcesDrawables.put("feb" , R.drawable.ma_febrayer);


        // Drawables with the jr_ prefix, except roya, which points at a gn_ drawable.
        sourcesDrawables.put("sya" , R.drawable.jr_saraya);
        sourcesDrawables.put("kni" , R.drawable.jr_khaberni);
        sourcesDrawables.put("jzd" , R.drawable.jr_jordanzad);
        sourcesDrawables.put("gra" , R.drawable.jr_garaanews);
        sourcesDrawables.put("roya" , R.drawable.gn_roya);
        sourcesDrawables.put("amon" , R.drawable.jr_ammon);
    }

    /**
     * The first call builds the instance and pays the cost of filling the whole table. Every later
     * call returns that same object.
     */
    public static SourcesDrawablesSingleton getsInstance(){
        if(sInstance == null) sInstance = new SourcesDrawablesSingleton();
        return sInstance;
    }

    /**
     * Returns the live map. get on an unknown code returns null, and assigning that null to an int
     * throws NullPointerException. Callers need to check for null or call containsKey first.
     */
    public HashMap<String, Integer> getSourcesDrawables() {
        return sourcesDrawables;
    }
}
