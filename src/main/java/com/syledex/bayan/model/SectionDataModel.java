/*
 * Mutable state for one article section: a header title, the article list, a section tag, an
 * initial link, an indent drawable, a stored position and a skip counter. skips starts at 25 and
 * grows by 25 on each setSkips call, while setExactSkips overwrites it. The list is stored as the
 * given reference, so changes made outside show through.
 */
package com.syledex.bayan.model;

import java.util.ArrayList;

public class SectionDataModel {

    private String headerTitle;
    private ArrayList<Article> allItemsInSection;
    private String section;
    private String initialLink;
    /**
     * Stays 0 until setCurrentPos is called.
     */
    private int currentPos = 0;

    public int getSkips() {
        return skips;
    }

    /**
     * Replaces the count outright; for example, setExactSkips(0) followed by setSkips() gives 25.
     */
    public void setExactSkips(int skips) {
        this.skips = skips;
    }
    /**
     * Takes no argument and adds 25 on each call, so the count goes 25, then 50, then 75.
     */
    public void setSkips() {
        this.skips += 25;
    }
    /**
     * Starts at 25, so the first setSkips call gives 50.
     */
    private int skips = 25;

    public int getCurrentPos() {
        return currentPos;
    }

    public void setCurrentPos(int currentPos) {
        this.currentPos = currentPos;
    }

    public String getInitialLink() {
        return initialLink;
    }

    public void setInitialLink(String initialLink) {
        this.initialLink = initialLink;
    }

    public int getIndentDrawable() {
        return indentDrawable;
    }

    public void setIndentDrawable(int indentDrawable) {
        this.indentDrawable = indentDrawable;
    }

    private int indentDrawable;

    /**
     * Leaves every reference field, including the article list, null until it is set.
     */
    public SectionDataModel(){

    }
    public String getSection() {
        return section;
    }

    public void setSection(String sectionCategory) {
        this.section = sectionCategory;
    }

    /**
     * Stores the given list itself rather than a copy.
     */
    public SectionDataModel(String headerTitle, ArrayList<Article> allItemsInSection){
        this.headerTitle = headerTitle;
        this.allItemsInSection =  allItemsInSection;
    }

    public String getHeaderTitle() {
        return headerTitle;
    }

    public void setHeaderTitle(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    public ArrayList<Article> getAllItemsInSection() {
        return allItemsInSection;
    }

    public void setAllItemsInSection(ArrayList<Article> allItemsInSection) {
        this.allItemsInSection = allItemsInSection;
    }
}
