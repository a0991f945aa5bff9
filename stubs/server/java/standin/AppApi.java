package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

/**
 * The app's own API on its *.example hosts. State is kept in memory for the run, seeded from
 * data/feed.json: users, their posts with counts and comments, and who follows whom.
 */
class AppApi {

    /** The feed takes a page of fewer than 20 posts as its last one. */
    static final int FEED_PAGE = 20;

    static class User {
        String openId, nickname, image, sex, monye, king;
    }

    static class Post {
        String videoid, user, type, title, _time;
        JsonObject lable;
        /** Resources of image and video posts: resPath and imgPath. */
        List<JsonObject> res = new ArrayList<>();
        int good, bad, share;
        List<JsonObject> comments = new ArrayList<>();
    }

    static class Seed {
        List<User> users;
        List<Post> posts;
    }

    private final Gson gson = new Gson();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Post> posts = new ArrayList<>();
    /** "follower>followed" pairs of openIds. */
    private final Set<String> follows = new HashSet<>();

    AppApi(File data) throws IOException {
        try (Reader in = new FileReader(data, StandardCharsets.UTF_8)) {
            Seed seed = gson.fromJson(in, Seed.class);
            for (User user : seed.users) users.put(user.openId, user);
            posts.addAll(seed.posts);
        }
    }

    /**
     * The community feed: VideoListResponse JSON, page (from 0) of the posts of the given type
     * (0 text, 1 images, 2 video; -1 or none: all), most liked first, then newest.
     */
    void hotData(HttpExchange exchange, Matcher match) throws IOException {
        Map<String, String> query = StandInServer.query(exchange);
        String viewer = query.getOrDefault("userid", "");
        String type = query.get("type");
        JsonObject reply = new JsonObject();
        int page;
        try {
            page = Integer.parseInt(query.get("page"));
        } catch (NumberFormatException e) {
            reply.addProperty("J_return", false);
            StandInServer.send(exchange, 200, "application/json", reply.toString());
            return;
        }
        List<Post> hot = new ArrayList<>();
        for (Post post : posts) {
            if (type == null || type.equals("-1") || type.equals(post.type)) hot.add(post);
        }
        hot.sort(Comparator.comparingInt((Post post) -> -post.good)
                .thenComparing(post -> post._time, Comparator.reverseOrder()));
        JsonArray items = new JsonArray();
        for (Post post : StandInServer.page(hot, page, FEED_PAGE)) items.add(videoItem(post, viewer));
        reply.addProperty("J_return", true);
        reply.add("J_data", items);
        StandInServer.send(exchange, 200, "application/json", reply.toString());
    }

    /** A post as the app's VideoItem reads it; the title goes out Base64-encoded. */
    private JsonObject videoItem(Post post, String viewer) {
        JsonObject item = new JsonObject();
        item.addProperty("videoid", post.videoid);
        item.addProperty("type", post.type);
        item.addProperty("title", Base64.getEncoder().encodeToString(post.title.getBytes(StandardCharsets.UTF_8)));
        item.addProperty("_time", post._time);
        item.add("lable", post.lable);
        JsonObject resInfos = new JsonObject();
        resInfos.add("arrlist", gson.toJsonTree(post.res));
        item.add("resInfos", resInfos);
        item.addProperty("good", String.valueOf(post.good));
        item.addProperty("bad", String.valueOf(post.bad));
        item.addProperty("share", String.valueOf(post.share));
        item.addProperty("msgNum", post.comments.size());
        item.addProperty("fanNum", fans(post.user));
        item.add("user", userProfile(post.user, viewer));
        item.addProperty("isFollow", follows.contains(viewer + ">" + post.user));
        return item;
    }

    /** A user as the app's UserProfile reads it, with counts and whether viewer follows them. */
    private JsonObject userProfile(String openId, String viewer) {
        JsonObject profile = gson.toJsonTree(users.get(openId)).getAsJsonObject();
        int following = 0;
        for (String pair : follows) {
            if (pair.startsWith(openId + ">")) following++;
        }
        profile.addProperty("follow", following);
        profile.addProperty("fans", fans(openId));
        profile.addProperty("isFollow", follows.contains(viewer + ">" + openId));
        return profile;
    }

    private int fans(String openId) {
        int fans = 0;
        for (String pair : follows) {
            if (pair.endsWith(">" + openId)) fans++;
        }
        return fans;
    }
}
