/*
 * Reads and writes the default shared preferences of the given context. Plain strings are stored
 * under their key, and a list of strings is stored as the text of a JSON array under one key.
 * Every write uses apply, so a later read in the same process sees the new value at once while the
 * disk write happens in the background.
 */
package com.syledex.bayan.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Small key-value store over the app's default shared preferences. A missing string reads as "",
 * a missing list as an empty list.
 */
public class TinyDB {
    private final SharedPreferences preferences;

    public TinyDB(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public ArrayList<String> getListString(String key) {
        ArrayList<String> list = new ArrayList<>();
        try {
            // A missing key parses as an empty array. A stored value that is not a JSON array is
            // logged and gives an empty list.
            JSONArray array = new JSONArray(preferences.getString(key, "[]"));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    public void putListString(String key, ArrayList<String> list) {
        // For example, a list holding "a" and "b" is stored as the text ["a","b"].
        preferences.edit().putString(key, new JSONArray(list).toString()).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
