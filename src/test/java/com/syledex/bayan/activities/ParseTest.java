/*
 * Feeds hand-built JSON to the parseJsonResponse methods of MainActivity and ArticleActivity. It
 * checks that an article missing a field is skipped without stopping the rest, that order is kept,
 * and that an empty results array or a response without results gives an empty list. article()
 * builds a complete entry dated ten minutes back.
 */
package com.syledex.bayan.activities;

import com.syledex.bayan.AppTest;
import com.syledex.bayan.model.Article;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Parsing the server's responses, where one article may be broken. */
public class ParseTest extends AppTest {

    static JSONObject article(String title) throws Exception {
        // The date is in epoch seconds, 600 before now, so the parsed article gets the short-age
        // text and the new flag checked below.
        return new JSONObject().put("title", title).put("date", System.currentTimeMillis() / 1000 - 600)
                .put("content", "<p>" + title + "</p>").put("thumbnail", "t").put("link", "l/" + title)
                .put("source", "bbc").put("id", "bbc");
    }

    @Test
    public void aBrokenArticleIsLeftOutAndTheOthersKeepTheirOrder() throws Exception {
        offline();
        // The activity is only a host here; parseJsonResponse is called directly with the crafted
        // input.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        JSONObject broken = article("b");
        // Without its link the middle article is invalid, so the parser must drop it and keep a
        // and c in their order.
        broken.remove("link");
        JSONObject response = new JSONObject().put("results", new JSONArray().put(article("a")).put(broken).put(article("c")));

        ArrayList<Article> articles = main.parseJsonResponse(response);
        assertEquals(2, articles.size());
        assertEquals("a", articles.get(0).getTitle());
        assertEquals("c", articles.get(1).getTitle());
        assertEquals("l/c", articles.get(1).getLink());
        assertEquals("قبل لحظات", articles.get(0).getDate());
        assertTrue(articles.get(0).getIsNew());
        assertTrue(main.parseJsonResponse(new JSONObject().put("results", new JSONArray())).isEmpty());
        // ArticleActivity is only created, not set up, and a response with no results key still
        // gives an empty list rather than an exception.
        assertTrue(Robolectric.buildActivity(ArticleActivity.class).get().parseJsonResponse(new JSONObject().put("error", "x")).isEmpty());
    }
}
