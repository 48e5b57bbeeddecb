/*
 * Stand-in for the forum API on board-site.example, in the JSON:API shapes that ChatTagsBean,
 * ChatGsonBean, SubmitEditBean and MyCommentChatBean parse: GET /api/tags, GET/POST /api/discussions,
 * PATCH /api/discussions/<id> (isHidden), PATCH /api/posts/<id> (isLiked), GET /api/posts, and the discussion page /d/<id> that
 * h5_detail_url points at. It starts from stubs/data/forum.json and keeps what is posted in memory;
 * "authorization: Token ..." is looked up among the tokens that AccountApi handed out. Not the real
 * forum.
 */
package com.zendalia.stub;

import static com.zendalia.stub.StandInServer.GSON;
import static com.zendalia.stub.StandInServer.first;
import static com.zendalia.stub.StandInServer.obj;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ForumApi {

    static final class Answer {
        final int status;
        final String body;
        final boolean html;

        Answer(int status, Object body) {
            this.status = status;
            this.html = body instanceof String;
            this.body = html ? (String) body : GSON.toJson(body);
        }
    }

    private static final class Discussion {
        String id, title, tagId, userId;
        boolean sticky, hidden;
        int read;
    }

    private static final class Post {
        String id, discussionId, userId, time, content;
        int number;
        List<String> likes = new ArrayList<>();
    }

    private static final Pattern IMAGE = Pattern.compile("!\\[\\]\\(\\s*([^)\\s]+)\\s*\\)");

    private final AccountApi accounts;
    private final List<Map<String, String>> tags = new ArrayList<>();
    private final List<Discussion> discussions = new ArrayList<>();
    private final List<Post> posts = new ArrayList<>();

    ForumApi(JsonObject seed, AccountApi accounts) {
        this.accounts = accounts;
        for (JsonElement tag : seed.getAsJsonArray("tags")) {
            JsonObject t = tag.getAsJsonObject();
            tags.add(obj2("id", t.get("id").getAsString(), "name", t.get("name").getAsString(),
                    "slug", t.get("slug").getAsString()));
        }
        for (JsonElement element : seed.getAsJsonArray("discussions")) {
            JsonObject s = element.getAsJsonObject();
            Discussion d = new Discussion();
            d.id = String.valueOf(discussions.size() + 1);
            d.title = s.get("title").getAsString();
            d.tagId = s.get("tag").getAsString();
            d.sticky = s.has("sticky") && s.get("sticky").getAsBoolean();
            d.read = s.get("read").getAsInt();
            for (JsonElement p : s.getAsJsonArray("posts")) {
                JsonObject o = p.getAsJsonObject();
                Post post = addPost(d, o.get("user").getAsString(), o.get("time").getAsString(),
                        o.get("content").getAsString());
                if (o.has("likes")) {
                    for (JsonElement like : o.getAsJsonArray("likes")) {
                        post.likes.add(like.getAsString());
                    }
                }
            }
            d.userId = postsOf(d).get(0).userId;
            discussions.add(d);
        }
    }

    Answer handle(String method, String path, Map<String, List<String>> q, String body, String authorization,
                  String base) throws UnsupportedEncodingException {
        String viewer = null;
        if (authorization != null && authorization.startsWith("Token ")) {
            viewer = accounts.userOf(authorization.substring("Token ".length()).trim());
        }
        boolean write = !"GET".equals(method);
        if (write && viewer == null) {
            return error(401, "not_authenticated");
        }
        if ("GET".equals(method) && "/api/tags".equals(path)) {
            List<Object> data = new ArrayList<>();
            for (Map<String, String> tag : tags) {
                data.add(resource("tags", tag.get("id"), obj("name", tag.get("name"), "slug", tag.get("slug"),
                        "canStartDiscussion", viewer != null), null));
            }
            return new Answer(200, obj("data", data));
        } else if ("GET".equals(method) && "/api/discussions".equals(path)) {
            return new Answer(200, listDiscussions(q, viewer, base));
        } else if ("POST".equals(method) && "/api/discussions".equals(path)) {
            return create(body, viewer, base);
        } else if ("PATCH".equals(method) && path.startsWith("/api/discussions/")) {
            Discussion d = discussion(path.substring("/api/discussions/".length()));
            if (d == null) {
                return error(404, "not_found");
            } else if (!viewer.equals(d.userId)) {
                return error(403, "permission_denied");
            }
            JsonObject attributes = JsonParser.parseString(body).getAsJsonObject()
                    .getAsJsonObject("data").getAsJsonObject("attributes");
            if (attributes.has("isHidden")) {
                d.hidden = Boolean.parseBoolean(attributes.get("isHidden").getAsString());
            }
            return new Answer(200, obj("data", discussionResource(d, viewer, base)));
        } else if ("PATCH".equals(method) && path.startsWith("/api/posts/")) {
            Post p = null;
            for (Post candidate : posts) {
                if (candidate.id.equals(path.substring("/api/posts/".length()))) {
                    p = candidate;
                }
            }
            if (p == null) {
                return error(404, "not_found");
            }
            JsonObject attributes = JsonParser.parseString(body).getAsJsonObject()
                    .getAsJsonObject("data").getAsJsonObject("attributes");
            if (attributes.has("isLiked")) {
                p.likes.remove(viewer);
                if (attributes.get("isLiked").getAsBoolean()) {
                    p.likes.add(viewer);
                }
            }
            return new Answer(200, obj("data", postResource(p)));
        } else if ("GET".equals(method) && "/api/posts".equals(path)) {
            return new Answer(200, listPosts(q, viewer, base));
        } else if ("GET".equals(method) && path.startsWith("/d/")) {
            Discussion d = discussion(path.substring("/d/".length()));
            return d == null || d.hidden ? new Answer(404, "<html><body>帖子不存在</body></html>") : new Answer(200, html(d));
        }
        return error(404, "not_found");
    }

    /**
     * filter[q] takes "-is:hidden" / "is:hidden", "tag:<slug>", "user:<name or id>" and words of the
     * title; sort takes [-]startTime or [-]lastTime (default: sticky first, then latest reply).
     */
    private Map<String, Object> listDiscussions(Map<String, List<String>> q, String viewer, String base)
            throws UnsupportedEncodingException {
        String filter = first(q, "filter[q]");
        boolean hidden = false;
        String tag = null;
        String user = null;
        List<String> words = new ArrayList<>();
        for (String term : (filter == null ? "" : filter).trim().split("\\s+")) {
            if (term.equals("is:hidden") || term.equals("-is:hidden")) {
                hidden = !term.startsWith("-");
            } else if (term.startsWith("tag:")) {
                tag = term.substring(4);
            } else if (term.startsWith("user:")) {
                user = term.substring(5);
            } else if (!term.isEmpty()) {
                words.add(term);
            }
        }
        List<Discussion> found = new ArrayList<>();
        for (Discussion d : discussions) {
            boolean ok = d.hidden == hidden && (tag == null || tag.equals(tag(d.tagId).get("slug")))
                    && (user == null || isUser(d.userId, user));
            for (String word : words) {
                ok &= d.title.contains(word);
            }
            if (ok) {
                found.add(d);
            }
        }
        final String sort = first(q, "sort");
        Comparator<Discussion> order;
        if (sort == null) {
            order = Comparator.comparing((Discussion d) -> !d.sticky).thenComparing(d -> last(d).time,
                    Comparator.reverseOrder());
        } else {
            order = Comparator.comparing(d -> sort.endsWith("startTime") ? postsOf(d).get(0).time : last(d).time);
            if (sort.startsWith("-")) {
                order = order.reversed();
            }
        }
        Collections.sort(found, order);
        List<String> include = Arrays.asList(String.valueOf(first(q, "include")).split(","));
        List<Discussion> page = page(found, q);
        List<Object> data = new ArrayList<>();
        Map<String, Object> included = new LinkedHashMap<>();
        for (Discussion d : page) {
            data.add(discussionResource(d, viewer, base));
            if (include.contains("startUser")) {
                included.put("users" + d.userId, userResource(d.userId));
            }
            if (include.contains("startPost")) {
                Post p = postsOf(d).get(0);
                included.put("posts" + p.id, postResource(p));
            }
            if (include.contains("tags")) {
                Map<String, String> t = tag(d.tagId);
                included.put("tags" + d.tagId, resource("tags", d.tagId, obj("name", t.get("name"), "slug", t.get("slug")), null));
            }
        }
        return obj("links", links(base + "/api/discussions", q, found.size()), "data", data,
                "included", new ArrayList<>(included.values()));
    }

    /**
     * filter[user] (name or id), filter[type] ("comment") and filter[discussion]; sort [-]time.
     */
    private Map<String, Object> listPosts(Map<String, List<String>> q, String viewer, String base)
            throws UnsupportedEncodingException {
        String user = first(q, "filter[user]");
        String type = first(q, "filter[type]");
        String discussion = first(q, "filter[discussion]");
        List<Post> found = new ArrayList<>();
        for (Post p : posts) {
            if (!discussion(p.discussionId).hidden && (user == null || isUser(p.userId, user))
                    && (type == null || type.equals("comment"))
                    && (discussion == null || discussion.equals(p.discussionId))) {
                found.add(p);
            }
        }
        String sort = first(q, "sort");
        if (sort != null && sort.endsWith("time")) {
            Comparator<Post> order = Comparator.comparing(p -> p.time);
            Collections.sort(found, sort.startsWith("-") ? order.reversed() : order);
        }
        List<Object> data = new ArrayList<>();
        Map<String, Object> included = new LinkedHashMap<>();
        for (Post p : page(found, q)) {
            data.add(postResource(p));
            included.put("users" + p.userId, userResource(p.userId));
            included.put("discussions" + p.discussionId, discussionResource(discussion(p.discussionId), viewer, base));
        }
        return obj("links", links(base + "/api/posts", q, found.size()), "data", data,
                "included", new ArrayList<>(included.values()));
    }

    private Answer create(String body, String viewer, String base) {
        JsonObject data = JsonParser.parseString(body).getAsJsonObject().getAsJsonObject("data");
        JsonObject attributes = data.getAsJsonObject("attributes");
        String title = attributes.has("title") ? attributes.get("title").getAsString().trim() : "";
        String tagId = data.getAsJsonObject("relationships").getAsJsonObject("tags").getAsJsonArray("data")
                .get(0).getAsJsonObject().get("id").getAsString();
        if (title.isEmpty() || tag(tagId) == null) {
            return error(422, "validation_error");
        }
        Discussion d = new Discussion();
        d.id = String.valueOf(discussions.size() + 1);
        d.title = title;
        d.tagId = tagId;
        d.userId = viewer;
        addPost(d, viewer, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
                attributes.has("content") ? attributes.get("content").getAsString() : "");
        discussions.add(d);
        return new Answer(201, obj("data", discussionResource(d, viewer, base)));
    }

    private String html(Discussion d) {
        d.read++;
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(escape(d.title)).append("</title></head><body><h1>").append(escape(d.title)).append("</h1>");
        for (Post p : postsOf(d)) {
            html.append("<div><p>").append(escape(accounts.user(p.userId).get("user_name"))).append(" · ")
                    .append(p.time).append("</p><p>").append(escape(description(p))).append("</p>");
            for (String image : images(p)) {
                html.append("<img src=\"").append(escape(image)).append("\">");
            }
            html.append("</div>");
        }
        return html.append("</body></html>").toString();
    }

    private Map<String, Object> discussionResource(Discussion d, String viewer, String base) {
        List<Post> ps = postsOf(d);
        LinkedHashSet<String> participants = new LinkedHashSet<>();
        for (Post p : ps) {
            participants.add(p.userId);
        }
        boolean own = d.userId.equals(viewer);
        Map<String, Object> attributes = obj("title", d.title, "slug", d.id, "commentsCount", String.valueOf(ps.size()),
                "participantsCount", participants.size(), "readCount", String.valueOf(d.read),
                "lastPostNumber", last(d).number, "startTime", ps.get(0).time, "lastTime", last(d).time,
                "canReply", viewer != null, "canRename", own, "canDelete", own, "canHide", own,
                "isApproved", true, "isLocked", false, "isHidden", d.hidden, "isSticky", d.sticky,
                "startUserId", Integer.parseInt(d.userId), "h5_detail_url", base + "/d/" + d.id);
        return resource("discussions", d.id, attributes, obj(
                "startUser", obj("data", ref("users", d.userId)),
                "lastUser", obj("data", ref("users", last(d).userId)),
                "startPost", obj("data", ref("posts", ps.get(0).id)),
                "tags", obj("data", Collections.singletonList(ref("tags", d.tagId)))));
    }

    private Map<String, Object> postResource(Post p) {
        List<Object> likes = new ArrayList<>();
        for (String user : p.likes) {
            likes.add(ref("users", user));
        }
        return resource("posts", p.id, obj("id", Integer.parseInt(p.id), "number", p.number, "time", p.time,
                "contentType", "comment", "description", description(p), "images", images(p),
                "likeCount", String.valueOf(p.likes.size())), obj(
                "user", obj("data", ref("users", p.userId)),
                "discussion", obj("data", ref("discussions", p.discussionId)),
                "likes", obj("data", likes)));
    }

    private Map<String, Object> userResource(String id) {
        Map<String, String> user = accounts.user(id);
        return resource("users", id, obj("username", user.get("user_name"), "avatarUrl", user.get("avatar")), null);
    }

    private static Map<String, Object> resource(String type, String id, Object attributes, Object relationships) {
        Map<String, Object> resource = obj("type", type, "id", id, "attributes", attributes);
        if (relationships != null) {
            resource.put("relationships", relationships);
        }
        return resource;
    }

    private static Map<String, Object> ref(String type, String id) {
        return obj("type", type, "id", id);
    }

    private static <T> List<T> page(List<T> all, Map<String, List<String>> q) {
        int offset = Math.min(number(first(q, "page[offset]"), 0), all.size());
        return all.subList(offset, Math.min(offset + number(first(q, "page[limit]"), 20), all.size()));
    }

    /**
     * first and next (while more remain) with the request's own include, sort and filters.
     */
    private static Map<String, Object> links(String url, Map<String, List<String>> q, int total)
            throws UnsupportedEncodingException {
        StringBuilder same = new StringBuilder(url).append('?');
        for (Map.Entry<String, List<String>> p : q.entrySet()) {
            String key = p.getKey();
            if (key.equals("include") || key.equals("sort") || key.startsWith("filter[") || key.equals("page[limit]")) {
                same.append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(p.getValue().get(0), "UTF-8")).append('&');
            }
        }
        int limit = number(first(q, "page[limit]"), 20);
        int next = number(first(q, "page[offset]"), 0) + limit;
        Map<String, Object> links = obj("first", same + "page%5Boffset%5D=0");
        if (next < total) {
            links.put("next", same + "page%5Boffset%5D=" + next);
        }
        return links;
    }

    private Post addPost(Discussion d, String userId, String time, String content) {
        Post post = new Post();
        post.id = String.valueOf(posts.size() + 1);
        post.discussionId = d.id;
        post.userId = userId;
        post.time = time;
        post.content = content;
        post.number = postsOf(d).size() + 1;
        posts.add(post);
        return post;
    }

    private List<Post> postsOf(Discussion d) {
        List<Post> list = new ArrayList<>();
        for (Post p : posts) {
            if (p.discussionId.equals(d.id)) {
                list.add(p);
            }
        }
        return list;
    }

    private Post last(Discussion d) {
        List<Post> list = postsOf(d);
        return list.get(list.size() - 1);
    }

    private Discussion discussion(String id) {
        for (Discussion d : discussions) {
            if (d.id.equals(id)) {
                return d;
            }
        }
        return null;
    }

    private Map<String, String> tag(String id) {
        for (Map<String, String> tag : tags) {
            if (tag.get("id").equals(id)) {
                return tag;
            }
        }
        return null;
    }

    private boolean isUser(String id, String nameOrId) {
        return id.equals(nameOrId) || nameOrId.equals(accounts.user(id).get("user_name"));
    }

    private static List<String> images(Post p) {
        List<String> images = new ArrayList<>();
        Matcher m = IMAGE.matcher(p.content);
        while (m.find()) {
            images.add(m.group(1));
        }
        return images;
    }

    private static String description(Post p) {
        return IMAGE.matcher(p.content).replaceAll("").trim();
    }

    private static int number(String value, int fallback) {
        try {
            return value == null ? fallback : Math.max(Integer.parseInt(value), 0);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Answer error(int status, String code) {
        return new Answer(status, obj("errors", Collections.singletonList(obj("status", String.valueOf(status), "code", code))));
    }

    private static Map<String, String> obj2(String... keysAndValues) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }
}
