/*
 * String constants for the JSON field names of a news endpoint response: the article array sits
 * under "results", and each article has title, date, content, thumbnail, link, key, source and id
 * fields.
 */
package com.syledex.bayan.extras;

public interface Keys {

    public interface EndPointNews {

        String KEY_ARTICLES = "results";
        String KEY_TITLE = "title";
        String KEY_DATE = "date";
        String KEY_CONTENT = "content";
        String KEY_THUMBNAIL = "thumbnail";
        String KEY_LINK = "link";
        String KEY_KEY = "key";
        String KEY_SOURCE = "source";
        String KEY_ID = "id";

    }
}
