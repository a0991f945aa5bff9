// Stand-in for the app's background music server.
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
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * The app's background music library (app.flvstudio.example/OldCode/music_res/getAccMusicRes.php):
 * the songs of data/music.json, each playing one of the short audio files under data/media.
 */
class MusicApi {

    static class Song {
        String name, file, time_size;
    }

    private final List<Song> songs;

    MusicApi(File data) throws IOException {
        try (Reader in = new FileReader(data, StandardCharsets.UTF_8)) {
            songs = Arrays.asList(new Gson().fromJson(in, Song[].class));
        }
    }

    /**
     * EmojeResponse JSON: page (from 0) of size songs as MediaRecords, numbered from 1 in list
     * order, their musicpath on the host asked. Without a page number, J_return is false.
     */
    void list(HttpExchange exchange, Matcher match) throws IOException {
        Map<String, String> query = StandInServer.query(exchange);
        JsonObject reply = new JsonObject();
        int page;
        int size;
        try {
            page = Integer.parseInt(query.get("page"));
            size = Integer.parseInt(query.getOrDefault("size", "50"));
        } catch (NumberFormatException e) {
            reply.addProperty("J_return", false);
            StandInServer.send(exchange, 200, "application/json", reply.toString());
            return;
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        JsonArray records = new JsonArray();
        List<Song> onPage = StandInServer.page(songs, page, size);
        for (int i = 0; i < onPage.size(); i++) {
            Song song = onPage.get(i);
            JsonObject record = new JsonObject();
            record.addProperty("id", String.valueOf(page * size + i + 1));
            record.addProperty("name", song.name);
            record.addProperty("musicpath", "http://" + host + "/media/" + song.file);
            record.addProperty("time_size", song.time_size);
            records.add(record);
        }
        reply.addProperty("J_return", true);
        reply.add("J_data", records);
        StandInServer.send(exchange, 200, "application/json", reply.toString());
    }
}
