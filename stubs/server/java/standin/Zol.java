// Stand-in for the wallpaper site sj.zol.com.cn and its image host.
package standin;

import static standin.Sites.notFound;
import static standin.Sites.send;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;

/**
 * The wallpaper site sj.zol.com.cn and its https image host sjbz-fd.zol-img.com.cn, rendered
 * from data/zol.json (categories of wallpaper sets, each with its number of pictures) in the
 * HTML shape that BizhiTask and PhotoListTask read.
 */
class Zol {

    static final int LIST_PAGE = 10;
    static final String IMAGES = "https://sjbz-fd.zol-img.com.cn";

    private final JsonObject data;

    Zol(File data) throws IOException {
        try (Reader in = new FileReader(data, StandardCharsets.UTF_8)) {
            this.data = JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /**
     * /bizhi/{category}/p2/{page}.html, page from 1: the wallpaper sets as BizhiTask reads them,
     * li[class=photo-list-padding] with the set's link and its cover (src, alt the title).
     */
    void list(HttpExchange exchange, Matcher match) throws IOException {
        if (!data.has(match.group(1))) {
            notFound(exchange);
            return;
        }
        StringBuilder list = new StringBuilder("<ul class=\"pic-list2\">\n");
        for (JsonElement element : StandInServer.page(data.getAsJsonArray(match.group(1)).asList(),
                Integer.parseInt(match.group(2)) - 1, LIST_PAGE)) {
            JsonObject set = element.getAsJsonObject();
            String id = set.get("id").getAsString();
            list.append("<li class=\"photo-list-padding\"><a class=\"pic\" href=\"/bizhi/detail_").append(id)
                    .append(".html\"><img src=\"").append(picture("t_s208x312c", id, 1)).append("\" alt=\"")
                    .append(Sites.text(set, "title")).append("\"></a></li>\n");
        }
        send(exchange, "壁纸", list.append("</ul>\n").toString());
    }

    /**
     * /bizhi/detail_{id}.html: the set's pictures as PhotoListTask reads them, links in
     * div[class=photo-list-box] around thumbnails whose srcs holds the 120x90 size.
     */
    void set(HttpExchange exchange, Matcher match) throws IOException {
        JsonObject set = find(match.group(1));
        if (set == null) {
            notFound(exchange);
            return;
        }
        String id = match.group(1);
        StringBuilder box = new StringBuilder("<div class=\"photo-list-box\"><ul>\n");
        for (int n = 1; n <= set.get("pictures").getAsInt(); n++) {
            box.append("<li><a href=\"/bizhi/detail_").append(id).append("_").append(n).append(".html\"><img srcs=\"")
                    .append(picture("t_s120x90c", id, n)).append("\"></a></li>\n");
        }
        send(exchange, set.get("title").getAsString(), box.append("</ul></div>\n").toString());
    }

    /** The image host's /t_s{w}x{h}c/{set}/{n}.jpg: a picture of a set, any size. */
    void picture(HttpExchange exchange, Matcher match) throws IOException {
        JsonObject set = find(match.group(1));
        int n = Integer.parseInt(match.group(2));
        if (set == null || n < 1 || n > set.get("pictures").getAsInt()) {
            notFound(exchange);
            return;
        }
        StandInServer.send(exchange, 200, "image/jpeg",
                Files.readAllBytes(new File(StandInServer.DATA, "media/photo.jpg").toPath()));
    }

    private static String picture(String size, String id, int n) {
        return IMAGES + "/" + size + "/" + id + "/" + n + ".jpg";
    }

    private JsonObject find(String id) {
        for (String category : data.keySet()) {
            for (JsonElement set : data.getAsJsonArray(category)) {
                if (set.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return set.getAsJsonObject();
                }
            }
        }
        return null;
    }
}
