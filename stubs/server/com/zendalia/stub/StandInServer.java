/*
 * Stand-in for the app's own servers, which can't be had here: content-api.example,
 * board-site.example, account-service.example and ads-service.example, all pointed at 127.0.0.1 by
 * stubs/hosts. One small HTTP server on 127.0.0.1:80, and HTTPS through CensorServer's port 443 (the
 * account service and requests that carry a token are served only over HTTPS), does their work from
 * the request: the forum API
 * (ForumApi), the account endpoints (AccountApi), the /wzry/ content lists read from seed files
 * under stubs/data/wzry/ (paged by pn, filtered by the query; a detail by its id; rows that name an
 * owner_id only for that user), the article pages /wzry/article/<id>.html (built from the seed item of
 * that detail_id), the reports under /apk/report/ and /api/report/ (kept in memory and readable back with
 * records()), the update check (the newest version in stubs/data/apk/update.json against the request's
 * version_code), the APKs that the seeds name under /apk/ (a small zip), image uploads (kept and
 * served back at the /img/ URL answered) and other images (a solid-colour PNG for any /img/ URL). Not
 * the real services.
 */
package com.zendalia.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsExchange;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class StandInServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final int PAGE_SIZE = 10;

    private static StandInServer running;

    private final File dataDir;
    private final AccountApi accounts;
    private final ForumApi forum;
    private final Map<String, List<Map<String, String>>> records = new LinkedHashMap<>();
    private final Map<String, byte[]> uploads = new LinkedHashMap<>();

    private StandInServer(File stubsDir) throws IOException {
        dataDir = new File(stubsDir, "data");
        JsonObject seed = JsonParser.parseString(read(new File(dataDir, "forum.json"))).getAsJsonObject();
        accounts = new AccountApi(seed.getAsJsonArray("users"));
        forum = new ForumApi(seed, accounts);
        accounts.content = this;
    }

    /**
     * Starts the server on 127.0.0.1:80 with the seed data under stubsDir, once per class loader.
     */
    public static synchronized void start(File stubsDir) throws IOException {
        if (running != null) {
            return;
        }
        final StandInServer server = new StandInServer(stubsDir);
        HttpServer http = bind(() -> HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0));
        http.createContext("/", exchange -> server.handle(exchange));
        http.start();
        running = server;
    }

    /**
     * Answers a request that came in on another port (the HTTPS one).
     */
    static void serve(HttpExchange ex) throws IOException {
        running.handle(ex);
    }

    /**
     * What the app reported or posted to a path such as "/apk/report/feedback", oldest first.
     */
    public static List<Map<String, String>> records(String path) {
        synchronized (StandInServer.class) {
            if (running == null) {
                return Collections.emptyList();
            }
            synchronized (running) {
                List<Map<String, String>> list = running.records.get(path);
                return list == null ? Collections.<Map<String, String>>emptyList() : new ArrayList<>(list);
            }
        }
    }

    /**
     * Another test JVM on this machine may hold the port for a while: wait for it, up to two minutes.
     */
    static <T> T bind(Callable<T> create) throws IOException {
        for (int i = 0; ; i++) {
            try {
                return create.call();
            } catch (BindException e) {
                if (i >= 240) {
                    throw e;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    throw new IOException(ie);
                }
            } catch (IOException | RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            byte[] body = readAll(ex.getRequestBody());
            Map<String, List<String>> params = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            String text = new String(body, StandardCharsets.UTF_8);
            if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(text, params);
                text = "";
            }
            if (!(ex instanceof HttpsExchange) && (path.startsWith("/v2/user/") || params.containsKey("access_token")
                    || ex.getRequestHeaders().containsKey("authorization"))) {
                // like the real services, no sign-in, password or token over plain HTTP
                json(ex, 403, obj("error_code", "403", "error_msg", "请使用HTTPS"));
            } else if (path.equals("/apk/report/checkupdate")) {
                record(path, params, text);
                json(ex, 200, update(params));
            } else if (path.startsWith("/api/report/") || path.startsWith("/apk/report/")) {
                record(path, params, text);
                json(ex, 200, obj("error_code", "0", "error_msg", ""));
            } else if (path.startsWith("/api/") || path.startsWith("/d/")) {
                String host = ex.getRequestHeaders().getFirst("Host");
                ForumApi.Answer answer = forum.handle(method, path, params, text,
                        ex.getRequestHeaders().getFirst("authorization"), (ex instanceof HttpsExchange ? "https://" : "http://") + host);
                send(ex, answer.status, answer.html ? "text/html; charset=utf-8" : "application/vnd.api+json",
                        answer.body.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/v2/user/")) {
                json(ex, 200, accounts.handle(path.substring("/v2/user/".length()), params));
            } else if (path.equals("/wzry/upload/image")) {
                // an uploaded image: the multipart part "file", kept and answered with the /img/ URL it is served at
                String boundary = contentType == null ? "" : contentType.replaceAll(".*boundary=\"?([^\";]*).*", "$1");
                Matcher file = Pattern.compile("name=\"file\"; filename=\"[^\"]*?(\\.\\w+)?\"\r\n(?:[^\r\n]*\r\n)*?\r\n(.*?)\r\n--"
                        + Pattern.quote(boundary), Pattern.DOTALL).matcher(new String(body, StandardCharsets.ISO_8859_1));
                if (boundary.isEmpty() || !file.find()) {
                    json(ex, 400, obj("error_code", "1", "error_msg", "没有图片"));
                    return;
                }
                record(path, params, "");
                String url = "/img/upload_" + records.get(path).size() + (file.group(1) == null ? ".png" : file.group(1));
                uploads.put(url, file.group(2).getBytes(StandardCharsets.ISO_8859_1));
                json(ex, 200, obj("error_code", "0", "error_msg", "",
                        "url", "http://" + ex.getRequestHeaders().getFirst("Host") + url));
            } else if (path.startsWith("/wzry/article/") && path.endsWith(".html")) {
                article(ex, path.substring("/wzry/article/".length(), path.length() - ".html".length()));
            } else if (path.startsWith("/wzry/") && "GET".equals(method)) {
                content(ex, path, params);
            } else if (path.startsWith("/wzry/")) {
                record(path, params, text);
                json(ex, 200, obj("error_code", "0", "error_msg", ""));
            } else if (uploads.containsKey(path)) {
                String type = URLConnection.guessContentTypeFromName(path);
                send(ex, 200, type == null ? "application/octet-stream" : type, uploads.get(path));
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(path));
            } else if (path.startsWith("/apk/") && path.endsWith(".apk") && named(path)) {
                send(ex, 200, "application/vnd.android.package-archive", apk(path));
            } else {
                json(ex, 404, obj("error_code", "404", "error_msg", "not found"));
            }
        } catch (RuntimeException e) {
            json(ex, 500, obj("error_code", "500", "error_msg", String.valueOf(e)));
        }
    }

    private void record(String path, Map<String, List<String>> params, String body) {
        Map<String, String> record = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> e : params.entrySet()) {
            record.put(e.getKey(), e.getValue().get(0));
        }
        if (!body.isEmpty()) {
            record.put("body", body);
        }
        List<Map<String, String>> list = records.get(path);
        if (list == null) {
            list = new ArrayList<>();
            records.put(path, list);
        }
        list.add(record);
    }

    /**
     * A /wzry/ list from its seed file: the items of "list" that match every query parameter naming
     * one of their fields ("keywords" matches any field containing it), then page pn (from 1). Items
     * that name an owner_id (the replied-to user, the comment's author, the subscriber) are the
     * asker's only: the user of the access_token, or for comment_list the user id that its
     * access_token slot holds.
     */
    private void content(HttpExchange ex, String path, Map<String, List<String>> params) throws IOException {
        String token = first(params, "access_token");
        String owner = "/wzry/user/comment_list".equals(path) ? token : accounts.userOf(token);
        params.put("owner_id", Collections.singletonList(owner == null ? "" : owner));
        File seed = new File(dataDir, path.substring(1) + ".json");
        if (!seed.isFile()) {
            json(ex, 404, obj("error_code", "404", "error_msg", "not found"));
            return;
        }
        JsonElement parsed = JsonParser.parseString(read(seed));
        JsonObject answer = parsed.isJsonArray() ? pick(parsed.getAsJsonArray(), params) : parsed.getAsJsonObject();
        JsonArray list = answer.getAsJsonArray("list");
        if (list != null) {
            JsonArray kept = new JsonArray();
            for (JsonElement item : list) {
                if (matches(item, params)) {
                    kept.add(item);
                }
            }
            String pn = first(params, "pn");
            if (pn != null) {
                int from = (Math.max(Integer.parseInt(pn), 1) - 1) * PAGE_SIZE;
                JsonArray page = new JsonArray();
                for (int i = from; i < Math.min(from + PAGE_SIZE, kept.size()); i++) {
                    page.add(kept.get(i));
                }
                answer.addProperty("has_more", from + PAGE_SIZE < kept.size() ? 1 : 0);
                kept = page;
            }
            answer.add("list", kept);
        }
        json(ex, 200, answer);
    }

    /**
     * How many replies /wzry/user/message_list lists for the user: its seed rows owned by them.
     */
    int replyCount(String userId) {
        Map<String, List<String>> owner = new LinkedHashMap<>();
        owner.put("owner_id", Collections.singletonList(userId));
        int count = 0;
        try {
            JsonObject seed = JsonParser.parseString(read(new File(dataDir, "wzry/user/message_list.json"))).getAsJsonObject();
            for (JsonElement row : seed.getAsJsonArray("list")) {
                count += matches(row, owner) ? 1 : 0;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return count;
    }

    /**
     * The update check's answer: the newest version from its seed, offered (is_update 1) when the
     * version_code that the request sends is older.
     */
    private Map<String, Object> update(Map<String, List<String>> params) throws IOException {
        JsonObject newest = JsonParser.parseString(read(new File(dataDir, "apk/update.json"))).getAsJsonObject();
        String sent = first(params, "version_code");
        newest.addProperty("is_update", sent != null && Integer.parseInt(sent) < newest.get("version_code").getAsInt() ? 1 : 0);
        return obj("error_code", "0", "error_msg", "", "info", newest);
    }

    /**
     * Whether a seed file names the path (the APKs that the download info and the update name).
     */
    private boolean named(String path) throws IOException {
        try (Stream<Path> walk = Files.walk(dataDir.toPath())) {
            for (Path seed : (Iterable<Path>) walk.filter(Files::isRegularFile)::iterator) {
                if (read(seed.toFile()).contains(path)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A small zip standing in for an APK: no real package, enough to download and hand to the installer.
     */
    private static byte[] apk(String path) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("assets/stand-in.txt"));
            zip.write(("stand-in for " + path).getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    /**
     * The article page: the seed item whose detail_id is id (from any list under data/wzry), shown
     * as its title, cover and description, with the tag link and the getServerData() function that
     * the app's JS bridge "zendalia" expects.
     */
    private void article(HttpExchange ex, String id) throws IOException {
        JsonObject item = null;
        List<Path> seeds;
        try (Stream<Path> walk = Files.walk(new File(dataDir, "wzry").toPath())) {
            seeds = walk.filter(p -> p.toString().endsWith(".json")).sorted().collect(Collectors.toList());
        }
        for (Path seed : seeds) {
            JsonElement parsed = JsonParser.parseString(read(seed.toFile()));
            JsonElement list = parsed.isJsonObject() ? parsed.getAsJsonObject().get("list") : null;
            for (JsonElement e : list != null && list.isJsonArray() ? list.getAsJsonArray() : new JsonArray()) {
                if (item == null && e.isJsonObject() && id.equals(text(e.getAsJsonObject(), "detail_id"))) {
                    item = e.getAsJsonObject();
                }
            }
        }
        if (item == null) {
            send(ex, 404, "text/html; charset=utf-8", "<html><body>404</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String title = text(item, "title");
        String tag = text(item, "keyword_name");
        Map<String, Object> data = obj("detail_id", id, "title", title, "description", text(item, "description"),
                "cover", text(item, "cover"), "tags", tag, "ctime", item.has("ctime") ? item.get("ctime").getAsLong() : 0);
        String html = "<html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body>"
                + "<h1>" + escape(title) + "</h1><img src=\"" + escape(text(item, "cover")) + "\">"
                + "<p>" + escape(text(item, "description")) + "</p>"
                + "<a href=\"javascript:zendalia.startBiaoQian(" + escape(GSON.toJson(tag)) + ")\">#" + escape(tag) + "</a>"
                + "<script>function getServerData(){zendalia.getServerData("
                + GSON.toJson(GSON.toJson(data)).replace("</", "<\\/") + ");}</script></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static String text(JsonObject item, String key) {
        return item.has(key) && !item.get(key).isJsonNull() ? item.get(key).getAsString() : "";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * A seed holding several answers (a detail per id): the first that, with each object in it,
     * matches the query, or else the first.
     */
    private static JsonObject pick(JsonArray answers, Map<String, List<String>> params) {
        for (JsonElement answer : answers) {
            boolean found = matches(answer, params);
            for (Map.Entry<String, JsonElement> field : answer.getAsJsonObject().entrySet()) {
                found &= !field.getValue().isJsonObject() || matches(field.getValue(), params);
            }
            if (found) {
                return answer.getAsJsonObject();
            }
        }
        return answers.get(0).getAsJsonObject();
    }

    private static boolean matches(JsonElement item, Map<String, List<String>> params) {
        if (!item.isJsonObject()) {
            return true;
        }
        JsonObject fields = item.getAsJsonObject();
        for (Map.Entry<String, List<String>> p : params.entrySet()) {
            String wanted = p.getValue().get(0);
            if ("keywords".equals(p.getKey())) {
                boolean found = false;
                for (Map.Entry<String, JsonElement> field : fields.entrySet()) {
                    found |= field.getValue().isJsonPrimitive() && field.getValue().getAsString().contains(wanted);
                }
                if (!found) {
                    return false;
                }
            } else if (fields.has(p.getKey()) && fields.get(p.getKey()).isJsonPrimitive()) {
                List<String> values = new ArrayList<>();
                Collections.addAll(values, fields.get(p.getKey()).getAsString().split(","));
                if (!values.contains(wanted)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A small PNG of one colour, picked from the image's name so that images tell apart.
     */
    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    static String first(Map<String, List<String>> params, String key) {
        List<String> values = params.get(key);
        return values == null ? null : values.get(0);
    }

    static void parseForm(String raw, Map<String, List<String>> params) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            List<String> values = params.get(key);
            if (values == null) {
                values = new ArrayList<>();
                params.put(key, values);
            }
            values.add(value);
        }
    }

    static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static void json(HttpExchange ex, int status, Object body) throws IOException {
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
