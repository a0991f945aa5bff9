// Stand-in for the app's own API server on its *.example hosts (users, posts, comments, follows).
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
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
 * data/feed.json: users, their posts with counts, comments and replies, and who follows whom.
 * The caller's user is the openId in the "header" request header (the app's DeviceInfo, "d").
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
        /** Still under review: only its author sees it, in Service_TestData. */
        boolean pending;
        List<Comment> comments = new ArrayList<>();
    }

    /** A comment on a post, or a reply to one; content is plain text (contentType 0) or an image URL (1). */
    static class Comment {
        String id, user, content, contentType, _time, ip, ipstr;
        List<Comment> replies = new ArrayList<>();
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
        for (Post post : posts) {
            for (Comment comment : post.comments) {
                commentCount++;
                commentCount += comment.replies.size();
            }
        }
    }

    /** Ids of new comments follow the seeded ones. */
    private int commentCount;

    /**
     * The community feed: VideoListResponse JSON, page (from 0) of the posts of the given type
     * (0 text, 1 images, 2 video; -1 or none: all), most liked first, then newest.
     */
    void hotData(HttpExchange exchange, Matcher match) throws IOException {
        Map<String, String> query = StandInServer.query(exchange);
        String viewer = query.getOrDefault("userid", "");
        String type = query.get("type");
        Integer page = number(query.get("page"));
        if (page == null) {
            JsonObject reply = new JsonObject();
            reply.addProperty("J_return", false);
            StandInServer.send(exchange, 200, "application/json", reply.toString());
            return;
        }
        List<Post> hot = new ArrayList<>();
        for (Post post : posts) {
            if (!post.pending && (type == null || type.equals("-1") || type.equals(post.type))) hot.add(post);
        }
        hot.sort(Comparator.comparingInt((Post post) -> -post.good)
                .thenComparing(post -> post._time, Comparator.reverseOrder()));
        sendPosts(exchange, hot, page, viewer);
    }

    private void sendPosts(HttpExchange exchange, List<Post> list, int page, String viewer) throws IOException {
        JsonArray items = new JsonArray();
        for (Post post : StandInServer.page(list, page, FEED_PAGE)) items.add(videoItem(post, viewer));
        reply(exchange, true, items);
    }

    /**
     * A user's own posts, newest first, 20 to a page: getUserResData (type, userid, page) the
     * published ones of a type, Service_TestData (userid, page) the ones under review.
     */
    void userPosts(HttpExchange exchange, Matcher match) throws IOException {
        Map<String, String> query = StandInServer.query(exchange);
        boolean pending = match.group(1).equals("Service_TestData");
        List<Post> list = new ArrayList<>();
        for (Post post : posts) {
            if (post.user.equals(query.get("userid")) && post.pending == pending
                    && (pending || post.type.equals(query.get("type")))) list.add(post);
        }
        list.sort(Comparator.comparing((Post post) -> post._time).reversed());
        Integer page = number(query.get("page"));
        if (page == null) {
            fail(exchange, "page?");
            return;
        }
        sendPosts(exchange, list, page, viewer(exchange));
    }

    /** The signed-in user's videos as MediaRecord rows (video_getselfvideo: openId, page); false past the last. */
    void selfVideos(HttpExchange exchange, Matcher match) throws IOException {
        Map<String, String> query = StandInServer.query(exchange);
        List<Post> videos = new ArrayList<>();
        for (Post post : posts) {
            if (post.user.equals(query.get("openId")) && post.type.equals("2")) videos.add(post);
        }
        Integer page = number(query.get("page"));
        JsonArray rows = new JsonArray();
        for (Post post : StandInServer.page(videos, page == null ? -1 : page, FEED_PAGE)) {
            JsonObject row = new JsonObject();
            row.addProperty("id", post.videoid);
            row.addProperty("name", post.title);
            row.addProperty("imagepath", post.res.get(0).get("imgPath").getAsString());
            row.addProperty("videopath", post.res.get(0).get("resPath").getAsString());
            rows.add(row);
        }
        reply(exchange, rows.size() > 0, rows);
    }

    /** add_good, add_bad, add_share (form ResId): one more of that count on the post. */
    void count(HttpExchange exchange, Matcher match) throws IOException {
        Post post = post(StandInServer.form(exchange).get("ResId"));
        if (post == null) {
            fail(exchange, "没有这条动态");
            return;
        }
        int now;
        switch (match.group(1)) {
            case "good": now = ++post.good; break;
            case "bad": now = ++post.bad; break;
            default: now = ++post.share;
        }
        JsonObject data = new JsonObject();
        data.addProperty("code", 1);
        data.addProperty(match.group(1), now);
        reply(exchange, true, data);
    }

    /** add_follow (form f_Id follows t_Id): UserResponse, code 1 when it took effect. */
    void follow(HttpExchange exchange, Matcher match) throws IOException {
        Map<String, String> form = StandInServer.form(exchange);
        String follower = form.get("f_Id"), followed = form.get("t_Id");
        if (!users.containsKey(follower) || !users.containsKey(followed)) {
            fail(exchange, "用户不存在");
            return;
        }
        JsonObject data = new JsonObject();
        if (follower.equals(followed)) {
            data.addProperty("code", 0);
            data.addProperty("msg", "自己不能关注自己");
        } else if (follows.add(follower + ">" + followed)) {
            data.addProperty("code", 1);
            data.addProperty("msg", "关注成功");
        } else {
            data.addProperty("code", 0);
            data.addProperty("msg", "已经关注过了");
        }
        reply(exchange, true, data);
    }

    /** getUserOhterData (form openId): ItemListResponse with the user's counts and profile. */
    void userData(HttpExchange exchange, Matcher match) throws IOException {
        String openId = StandInServer.form(exchange).get("openId");
        if (!users.containsKey(openId)) {
            fail(exchange, "用户不存在");
            return;
        }
        JsonObject data = new JsonObject();
        int good = 0, bad = 0;
        for (Post post : posts) {
            if (post.user.equals(openId) && !post.pending) {
                good += post.good;
                bad += post.bad;
            }
        }
        JsonObject user = userProfile(openId, viewer(exchange));
        data.addProperty("good", good);
        data.addProperty("bad", bad);
        data.addProperty("followNum", user.get("follow").getAsInt());
        data.addProperty("fansNum", user.get("fans").getAsInt());
        data.addProperty("code", 1);
        data.add("user", user);
        reply(exchange, true, data);
    }

    /**
     * user_load (form openId, nickname, image, sex, loadType): signs a user in, registering a new
     * openId and bringing a known one's nickname, avatar and sex up to date.
     */
    void userLoad(HttpExchange exchange, Matcher match) throws IOException {
        Map<String, String> form = StandInServer.form(exchange);
        String openId = form.get("openId");
        if (openId == null || openId.isEmpty()) {
            fail(exchange, "登录信息不完整");
            return;
        }
        User user = users.get(openId);
        if (user == null) {
            user = new User();
            user.openId = openId;
            user.monye = "0";
            user.king = "0";
            users.put(openId, user);
        }
        user.nickname = form.get("nickname");
        user.image = form.get("image");
        user.sex = form.get("sex");
        JsonObject data = new JsonObject();
        data.addProperty("code", 1);
        data.add("user", gson.toJsonTree(user));
        reply(exchange, true, data);
    }

    /**
     * getComments (id, page) and getCommentReplys (id, commentid, page): CommentListResponse,
     * oldest first, 20 to a page; J_return false when the page holds none.
     */
    void comments(HttpExchange exchange, Matcher match) throws IOException {
        Map<String, String> query = StandInServer.query(exchange);
        Post post = post(query.get("id"));
        List<Comment> list = post == null ? List.of() : post.comments;
        String commentId = query.get("commentid");
        if (commentId != null) {
            Comment comment = comment(list, commentId);
            list = comment == null ? List.of() : comment.replies;
        }
        Integer page = number(query.get("page"));
        JsonArray items = new JsonArray();
        for (Comment comment : StandInServer.page(list, page == null ? -1 : page, FEED_PAGE)) {
            JsonObject item = new JsonObject();
            item.addProperty("topic_id", post.videoid);
            item.addProperty("id", comment.id);
            item.addProperty("content", comment.contentType.equals("0")
                    ? Base64.getEncoder().encodeToString(comment.content.getBytes(StandardCharsets.UTF_8))
                    : comment.content);
            item.addProperty("contentType", comment.contentType);
            item.addProperty("_time", comment._time);
            item.addProperty("ip", comment.ip);
            item.addProperty("ipstr", comment.ipstr);
            item.addProperty("replynum", comment.replies.size());
            item.add("user", userProfile(comment.user, viewer(exchange)));
            items.add(item);
        }
        reply(exchange, items.size() > 0, items);
    }

    /**
     * add_comment (form id, openId, content Base64 as the lists send it, contentType; commentid
     * for a reply): the comment or reply, at the end of its list.
     */
    void addComment(HttpExchange exchange, Matcher match) throws IOException {
        Map<String, String> form = StandInServer.form(exchange);
        Post post = post(form.get("id"));
        String commentId = form.getOrDefault("commentid", "");
        Comment parent = post == null || commentId.isEmpty() ? null : comment(post.comments, commentId);
        if (post == null || !users.containsKey(form.get("openId")) || (!commentId.isEmpty() && parent == null)) {
            fail(exchange, "评论失败");
            return;
        }
        Comment comment = new Comment();
        comment.id = String.valueOf(++commentCount);
        comment.user = form.get("openId");
        comment.contentType = form.getOrDefault("contentType", "0");
        comment.content = comment.contentType.equals("0")
                ? new String(Base64.getMimeDecoder().decode(form.getOrDefault("content", "")), StandardCharsets.UTF_8)
                : form.get("content");
        comment._time = LocalDateTime.now().withNano(0).toString().replace('T', ' ');
        comment.ip = exchange.getRemoteAddress().getAddress().getHostAddress();
        comment.ipstr = "本机";
        (parent == null ? post.comments : parent.replies).add(comment);
        JsonObject data = new JsonObject();
        data.addProperty("code", 1);
        data.addProperty("msg", "评论成功");
        reply(exchange, true, data);
    }

    private Post post(String videoid) {
        for (Post post : posts) {
            if (post.videoid.equals(videoid)) return post;
        }
        return null;
    }

    private static Comment comment(List<Comment> list, String id) {
        for (Comment comment : list) {
            if (comment.id.equals(id)) return comment;
        }
        return null;
    }

    private static Integer number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The caller's openId from the app's "header" request header ("" when signed out). */
    private static String viewer(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("header");
        if (header == null) return "";
        JsonObject info = JsonParser.parseString(header).getAsJsonObject();
        return info.has("d") ? info.get("d").getAsString() : "";
    }

    /** The app's answer form: J_return and J_data. */
    private static void reply(HttpExchange exchange, boolean ok, JsonElement data) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("J_return", ok);
        reply.add("J_data", data);
        StandInServer.send(exchange, 200, "application/json", reply.toString());
    }

    /** J_return false with J_data.msg, as the app shows it. */
    private static void fail(HttpExchange exchange, String message) throws IOException {
        JsonObject data = new JsonObject();
        data.addProperty("msg", message);
        reply(exchange, false, data);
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
