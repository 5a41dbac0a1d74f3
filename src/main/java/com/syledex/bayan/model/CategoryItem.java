/*
 * Lets list entries report whether they are a header or a category, so one list can hold both
 * kinds.
 */
package com.syledex.bayan.model;

public interface CategoryItem {
    MonthItemType getType();

    enum MonthItemType {
        HEADER, CATEGORY
    }
}
