// Stand-in for the app's update server and its web pages (policy, rules).
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;

/**
 * The app's update service and its web pages: the newest version from data/app_version.json
 * (its number, comment and APK under data/apk), and the policy and rules pages under data/web.
 */
class AppUpdates {

    private final JsonObject newest;

    AppUpdates(File data) throws IOException {
        try (Reader in = new FileReader(data, StandardCharsets.UTF_8)) {
            newest = new Gson().fromJson(in, JsonObject.class);
        }
    }

    /**
     * The version check: the posted {app_packName, app_versionCode}. J_return is true, with the
     * newest version in J_data, when that is newer than the posted one of the same package.
     */
    void appVersion(HttpExchange exchange, Matcher match) throws IOException {
        JsonObject asked;
        try (Reader in = new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)) {
            asked = new Gson().fromJson(in, JsonObject.class);
        }
        JsonObject reply = new JsonObject();
        boolean newer = asked != null && asked.has("app_packName") && asked.has("app_versionCode")
                && newest.get("app_packName").getAsString().equals(asked.get("app_packName").getAsString())
                && newest.get("app_versionCode").getAsInt() > asked.get("app_versionCode").getAsInt();
        reply.addProperty("J_return", newer);
        if (newer) {
            JsonObject info = newest.deepCopy();
            info.addProperty("downUrl", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/apk/" + newest.get("apk").getAsString());
            reply.add("J_data", info);
        }
        StandInServer.send(exchange, 200, "application/json", reply.toString());
    }

    /** The APK files and the web pages, by name. */
    static void file(HttpExchange exchange, Matcher match) throws IOException {
        File file = new File(StandInServer.DATA, match.group(1) + "/" + match.group(2));
        if (!file.isFile()) {
            StandInServer.send(exchange, 404, "text/plain", "no such file");
            return;
        }
        StandInServer.send(exchange, 200, file.getName().endsWith(".apk") ? "application/vnd.android.package-archive"
                : "text/html", Files.readAllBytes(file.toPath()));
    }
}
