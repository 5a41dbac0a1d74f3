/*
 * Serializable value object for one news item. It holds text fields, a string date used by
 * toString, and an int date used for JSON output. The nine-argument constructor fills most fields
 * but stores its mKey parameter in mId, and it leaves mKey and isSelected untouched. getJsonObj
 * writes seven fields into a JSONObject, and toString prints the title, the string date and the
 * source.
 */
package com.syledex.bayan.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Article implements Serializable {
    private String title;
    private String date;
    private String content;
    private String thumbnail;
    private String link;
    private String source;
    private String mId;
    /**
     * Starts true on every instance; neither constructor changes it.
     */
    private Boolean isSelected = true;
    /**
     * getJsonObj writes this numeric date under "date", not the string date.
     */
    private int intDate;
    public String getmKey() {
        return mKey;
    }

    public void setmKey(String mKey) {
        this.mKey = mKey;
    }

    public int getIntDate() {
        return intDate;
    }

    public void setIntDate(int intDate) {
        this.intDate = intDate;
    }

    /**
     * Set only through setmKey. The full constructor leaves it null because it puts its key
     * argument into mId.
     */
    private String mKey;
    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public Boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(Boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * A Boolean object, so it is null after the no-argument constructor, and unboxing what
     * getIsNew returns would then throw.
     */
    private Boolean isNew;

    public Article(){}
    public Article(String title, String date, String content, String thumbnail, String link, String source, String mKey, int date1, boolean isNew){
        this.source = source;
        this.title = title;
        this.date = date;
        this.content = content;
        this.thumbnail = thumbnail;
        this.link = link;
        this.isNew = isNew;
        // The key parameter becomes the id, which getJsonObj later emits under "id".
        this.mId = mKey;
        this.intDate = date1;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public Boolean getIsNew() {
        return isNew;
    }

    public void setIsNew(Boolean isNew) {
        this.isNew = isNew;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public JSONObject getJsonObj() {
        // In org.json, putting a null value removes the key, so unset fields are simply absent
        // from the result.
        JSONObject Obj = new JSONObject();
        try {
            // Add Page title
            Obj.put("title", title);
            Obj.put("date", intDate);
            Obj.put("link",link);
            Obj.put("thumbnail",thumbnail);
            Obj.put("content",content);
            Obj.put("id",mId);
            Obj.put("source",source);

        } catch (JSONException e) {
            // On failure the partly filled object is still returned.
            e.printStackTrace();
        }
        return Obj;
    }

    @Override
    public String toString() {
        return "Title: " + title + "," + "Date: " + date
                + "," + "source: " + source ;
    }
}
