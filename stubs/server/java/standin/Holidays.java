// Stand-in for the app's holiday menu server.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;

/**
 * The holiday menu, from data/holidays.json, as EmojeResponse JSON: each holiday's id, name and
 * icon. A holiday's emoji records are those of the emoji list whose type is its name.
 */
class Holidays {

    static class Seed {
        List<JsonObject> holidays;
    }

    private final Gson gson = new Gson();
    private final Seed seed;

    Holidays(File data) throws IOException {
        try (Reader in = new FileReader(data, StandardCharsets.UTF_8)) {
            seed = gson.fromJson(in, Seed.class);
        }
    }

    void menu(HttpExchange exchange, Matcher match) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("J_return", true);
        reply.add("J_data", gson.toJsonTree(seed.holidays));
        StandInServer.send(exchange, 200, "application/json", reply.toString());
    }
}
