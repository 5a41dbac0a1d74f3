/* Stand-in for the URL shortener, whose service can't be had here: it reports no short link. */
package com.pddstudio.urlshortener;

public class URLShortener {
    public interface LoadingCallback {
        void startedLoading();

        void finishedLoading(String shortUrl);
    }

    public static void shortUrl(String longUrl, LoadingCallback callback) {
        callback.startedLoading();
        callback.finishedLoading(null);
    }
}
