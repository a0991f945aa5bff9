// Stand-in for the app's video servers (online videos, editor frames and text stickers).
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;

/**
 * The video makers' endpoints, seeded from data/videos.json: the online videos (by page), the
 * video editor's frame templates and text stickers, and the templates' use counts (in memory).
 */
public class VideoApi {

    static final int VIDEO_PAGE = 10;

    static class Seed {
        List<JsonObject> online, frames, txtpngs;
    }

    private final Seed seed;
    /** Uses of each frame template, by its id. */
    public static final Map<String, Integer> USE_COUNTS = new ConcurrentHashMap<>();

    VideoApi(File data) throws IOException {
        try (Reader in = new FileReader(data, StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(in, Seed.class);
        }
        USE_COUNTS.clear();
    }

    /** EmojeResponse: page N (from 0) of the online videos; J_return false past the last. */
    void videos(HttpExchange exchange, Matcher match) throws IOException {
        JsonObject reply = new JsonObject();
        List<JsonObject> page;
        try {
            page = StandInServer.page(seed.online, Integer.parseInt(StandInServer.query(exchange).get("page")), VIDEO_PAGE);
        } catch (NumberFormatException e) {
            page = List.of();
        }
        JsonArray items = new JsonArray();
        page.forEach(items::add);
        reply.addProperty("J_return", !page.isEmpty());
        reply.add("J_data", items);
        StandInServer.send(exchange, 200, "application/json", reply.toString());
    }

    /** TemplateListResponse of the frame templates. */
    void frames(HttpExchange exchange, Matcher match) throws IOException {
        sendTemplates(exchange, seed.frames);
    }

    /** TemplateListResponse of the text stickers. */
    void txtPngs(HttpExchange exchange, Matcher match) throws IOException {
        sendTemplates(exchange, seed.txtpngs);
    }

    private static void sendTemplates(HttpExchange exchange, List<JsonObject> list) throws IOException {
        JsonObject reply = new JsonObject();
        JsonArray items = new JsonArray();
        list.forEach(items::add);
        reply.addProperty("isRequest", true);
        reply.add("data", items);
        StandInServer.send(exchange, 200, "application/json", reply.toString());
    }

    /** POST ResId=...: one more use of that frame template; answers the new count. */
    void addUseCount(HttpExchange exchange, Matcher match) throws IOException {
        String id = StandInServer.form(exchange).getOrDefault("ResId", "");
        boolean known = seed.frames.stream().anyMatch(frame -> frame.get("id").getAsString().equals(id));
        JsonObject reply = new JsonObject();
        reply.addProperty("code", known ? 1 : 0);
        if (known) reply.addProperty("count", USE_COUNTS.merge(id, 1, Integer::sum));
        StandInServer.send(exchange, 200, "application/json", reply.toString());
    }
}
