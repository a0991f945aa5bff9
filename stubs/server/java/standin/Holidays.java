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
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * The holiday menu and the emoji records by type (a holiday's records have its name as their
 * type), from data/holidays.json, as EmojeResponse JSON.
 */
class Holidays {

    static class Seed {
        List<JsonObject> holidays;
        List<JsonObject> records;
    }

    private final Seed seed;

    Holidays(File data) throws IOException {
        try (Reader in = new FileReader(data, StandardCharsets.UTF_8)) {
            seed = new Gson().fromJson(in, Seed.class);
        }
    }

    /** The holiday menu: each holiday's id, name and icon. */
    void menu(HttpExchange exchange, Matcher match) throws IOException {
        send(exchange, seed.holidays);
    }

    /** Page (from 0) of size records of the type, which the app sends in single quotes. */
    void byType(HttpExchange exchange, Matcher match) throws IOException {
        Map<String, String> query = StandInServer.query(exchange);
        String type = query.getOrDefault("type", "").replaceAll("^'|'$", "");
        List<JsonObject> records = new ArrayList<>();
        for (JsonObject record : seed.records) {
            if (record.get("type").getAsString().equals(type)) records.add(record);
        }
        try {
            send(exchange, StandInServer.page(records, Integer.parseInt(query.get("page")), Integer.parseInt(query.get("size"))));
        } catch (NumberFormatException e) {
            JsonObject reply = new JsonObject();
            reply.addProperty("J_return", false);
            StandInServer.send(exchange, 200, "application/json", reply.toString());
        }
    }

    private static void send(HttpExchange exchange, List<JsonObject> list) throws IOException {
        JsonObject reply = new JsonObject();
        JsonArray data = new JsonArray();
        list.forEach(data::add);
        reply.addProperty("J_return", true);
        reply.add("J_data", data);
        StandInServer.send(exchange, 200, "application/json", reply.toString());
    }
}
