/*
 * Holds a map of string keys to drawable IDs that starts empty; the getter returns that same map.
 */
package com.syledex.bayan.preferences;

import java.util.HashMap;

public class CategoriesListModel {


    private HashMap<String ,Integer > categoriesDrawables = new HashMap<>();
    public CategoriesListModel(){
    }

    public HashMap<String, Integer> getCategoriesDrawables() {
        return categoriesDrawables;
    }
}
