/*
 * Replacement for the app's news server, which can't be had: an HTTP server over the articles of
 * stubs/news.json (system property bayan.news), on the host and port of the "root" link that the
 * DynamoDB stand-in's data file (system property bayan.dynamodb) gives the app.
 *   GET  /<section>?id=..[&limit=N&skip=M]   that section's articles from those sources, newest first
 *   GET  /local/<country>?id=..              the same for a country's local news
 *   GET  /search/<section>?q=..              the section's articles whose title or content holds every word
 *   POST /feedback/post                      a form, kept in feedback
 *   GET  /articles/<n>, /thumbnail.png       an article's page, the thumbnail every article shows
 */
package newsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class NewsServer {
    private static NewsServer running;
    public final String root;
    public final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();
    private final List<JSONObject> articles = new ArrayList<>();

    private NewsServer() throws Exception {
        JSONArray items = read(System.getProperty("bayan.dynamodb", "stubs/dynamodb.json")).getJSONArray("sources");
        String link = null;
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString("key").equals("root")) {
                link = items.getJSONObject(i).getString("source");
            }
        }
        root = link;
        JSONArray all = read(System.getProperty("bayan.news", "stubs/news.json")).getJSONArray("articles");
        for (int i = 0; i < all.length(); i++) {
            articles.add(all.getJSONObject(i));
        }
        articles.sort((a, b) -> Long.compare(a.optLong("age"), b.optLong("age")));
        URI uri = URI.create(root);
        HttpServer server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server once for this process and returns it. */
    public static synchronized NewsServer start() throws Exception {
        if (running == null) {
            running = new NewsServer();
        }
        return running;
    }

    private static JSONObject read(String file) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
    }

    private static Map<String, List<String>> form(String encoded) throws IOException {
        Map<String, List<String>> fields = new HashMap<>();
        for (String pair : encoded == null ? new String[0] : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            fields.computeIfAbsent(URLDecoder.decode(kv[0], "UTF-8"), k -> new ArrayList<>())
                    .add(kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return fields;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, List<String>> query = form(exchange.getRequestURI().getRawQuery());
        try {
            if (exchange.getRequestMethod().equals("POST") && path.equals("/feedback/post")) {
                Map<String, String> message = new HashMap<>();
                form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                        .forEach((k, v) -> message.put(k, v.get(0)));
                feedback.add(message);
                send(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/thumbnail.png")) {
                send(exchange, 200, "image/png", Files.readAllBytes(Paths.get("stubs/thumbnail.png")));
            } else if (path.startsWith("/articles/")) {
                JSONObject article = articles.get(Integer.parseInt(path.substring(10)));
                String page = "<html><body><h1>" + article.getString("title") + "</h1>" + article.getString("content") + "</body></html>";
                send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/search/")) {
                List<String> words = Arrays.asList(query.getOrDefault("q", Collections.singletonList("")).get(0).trim().split("\\s+"));
                send(exchange, results(path.substring(8), null, words, 0, Integer.MAX_VALUE));
            } else {
                List<String> ids = query.getOrDefault("id", Collections.emptyList());
                int skip = Integer.parseInt(query.getOrDefault("skip", Collections.singletonList("0")).get(0));
                int limit = Integer.parseInt(query.getOrDefault("limit", Collections.singletonList("25")).get(0));
                send(exchange, results(path.substring(1), ids, Collections.emptyList(), skip, limit));
            }
        } catch (RuntimeException | JSONException e) {
            send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject results(String section, List<String> ids, List<String> words, int skip, int limit)
            throws JSONException {
        JSONArray results = new JSONArray();
        long now = System.currentTimeMillis() / 1000;
        for (int i = 0; i < articles.size() && results.length() < limit; i++) {
            JSONObject article = articles.get(i);
            String text = article.getString("title") + " " + article.getString("content");
            if (!article.getString("section").equals(section) || ids != null && !ids.contains(article.getString("id"))
                    || !words.stream().allMatch(text::contains) || skip-- > 0) {
                continue;
            }
            results.put(new JSONObject().put("title", article.getString("title"))
                    .put("date", now - article.getLong("age")).put("content", article.getString("content"))
                    .put("thumbnail", root + "thumbnail.png").put("link", root + "articles/" + i)
                    .put("source", article.getString("source")).put("id", article.getString("id")));
        }
        return new JSONObject().put("results", results);
    }

    private static void send(HttpExchange exchange, JSONObject json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
