// Stand-in for the app's emoji maker server (record lists, search, frames).
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * The emoji maker's records, from data/emoje.json: the category lists (and search) and the
 * online list as EmojeResponse JSON, and each record's body and face frames, 1 to "frames",
 * as the placeholder images media/frame_body.png and media/frame_face.png.
 */
class EmojeApi {

    static class Seed {
        int frames;
        List<JsonObject> records;
    }

    private final Gson gson = new Gson();
    private final Seed seed;

    EmojeApi(File data) throws IOException {
        try (Reader in = new FileReader(data, StandardCharsets.UTF_8)) {
            seed = gson.fromJson(in, Seed.class);
        }
    }

    /** Records whose category is the quoted type, or whose name holds it: a search word. */
    void typeList(HttpExchange exchange, Matcher match) throws IOException {
        Map<String, String> query = StandInServer.query(exchange);
        String word = query.getOrDefault("type", "").replaceAll("^'|'$", "");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : seed.records) {
            if (record.get("type").getAsString().equals(word) || record.get("name").getAsString().contains(word)) {
                found.add(record);
            }
        }
        reply(exchange, query, found);
    }

    /** Every record, newest first. */
    void onlineList(HttpExchange exchange, Matcher match) throws IOException {
        List<JsonObject> all = new ArrayList<>(seed.records);
        Collections.reverse(all);
        reply(exchange, StandInServer.query(exchange), all);
    }

    private void reply(HttpExchange exchange, Map<String, String> query, List<JsonObject> records) throws IOException {
        JsonObject reply = new JsonObject();
        try {
            List<JsonObject> page = StandInServer.page(records, Integer.parseInt(query.get("page")),
                    Integer.parseInt(query.getOrDefault("size", "20")));
            reply.addProperty("J_return", !page.isEmpty());
            reply.add("J_data", gson.toJsonTree(page));
        } catch (NumberFormatException e) {
            reply.addProperty("J_return", false);
        }
        StandInServer.send(exchange, 200, "application/json", reply.toString());
    }

    /** res.example/emoje/rID/body_N or face_N: the frame of a known record, N from 1 to frames. */
    void frame(HttpExchange exchange, Matcher match) throws IOException {
        String id = match.group(1);
        int frame = Integer.parseInt(match.group(3));
        boolean known = seed.records.stream().anyMatch(r -> r.get("id").getAsString().equals(id));
        if (!known || frame < 1 || frame > seed.frames) {
            StandInServer.send(exchange, 404, "text/plain", "no such frame");
            return;
        }
        File file = new File(StandInServer.DATA, "media/frame_" + match.group(2) + ".png");
        StandInServer.send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
    }
}
