// Stand-in for the web sites whose lists the app scrapes.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import org.jsoup.nodes.Entities;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;

/**
 * The web sites the app scrapes, their pages rendered from data/sites.json in the HTML shape
 * that the app's jsoup selectors read.
 */
class Sites {

    static final int WXCHA_PAGE = 10;
    static final int JIUWA_PAGE = 10;

    private final JsonObject data;

    Sites(File data) throws IOException {
        try (Reader in = new FileReader(data, StandardCharsets.UTF_8)) {
            this.data = JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /**
     * www.wxcha.com/biaoqing/{list}_{page}.html, page from 1: face packs as NewsListTask reads
     * them, li of ul[class=newtx_ul cl] with the pack's link, image (data-src, alt) and count (i).
     */
    void wxchaList(HttpExchange exchange, Matcher match) throws IOException {
        JsonArray packs = data.getAsJsonObject("wxcha").getAsJsonArray(match.group(1));
        if (packs == null) {
            notFound(exchange);
            return;
        }
        int page = Integer.parseInt(match.group(2));
        StringBuilder list = new StringBuilder("<ul class=\"newtx_ul cl\">\n");
        for (JsonElement element : StandInServer.page(packs.asList(), page - 1, WXCHA_PAGE)) {
            JsonObject pack = element.getAsJsonObject();
            list.append("<li><a href=\"/biaoqing/").append(text(pack, "id")).append(".html\">")
                    .append("<img data-src=\"").append(text(pack, "image")).append("\" alt=\"")
                    .append(text(pack, "title")).append("\"></a><i>").append(text(pack, "count"))
                    .append("</i></li>\n");
        }
        list.append("</ul>\n");
        StandInServer.send(exchange, 200, "text/html", page("表情包", list.toString()));
    }

    /**
     * www.jiuwa.net/face/p-{page}, page from 1: face albums as AlbumListFetchTask reads them,
     * div[class=photo-center tuji-box] with a title, an info and the images in div[class=face-gg].
     */
    void jiuwaFaces(HttpExchange exchange, Matcher match) throws IOException {
        int page = Integer.parseInt(match.group(1));
        StringBuilder albums = new StringBuilder();
        for (JsonElement element : StandInServer.page(data.getAsJsonArray("jiuwa").asList(), page - 1, JIUWA_PAGE)) {
            JsonObject album = element.getAsJsonObject();
            albums.append("<div class=\"photo-center tuji-box\">\n<div class=\"title\">")
                    .append(text(album, "title")).append("</div>\n<div class=\"info\">")
                    .append(text(album, "time")).append("</div>\n<div class=\"face-gg\">");
            for (JsonElement image : album.getAsJsonArray("images")) {
                albums.append("<img src=\"").append(Entities.escape(image.getAsString())).append("\">");
            }
            albums.append("</div>\n</div>\n");
        }
        StandInServer.send(exchange, 200, "text/html", page("表情", albums.toString()));
    }

    static String text(JsonObject object, String name) {
        return Entities.escape(object.get(name).getAsString());
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head>\n<body>\n" + body + "</body></html>\n";
    }

    /** Answers with the page titled title (escaped here) around body. */
    static void send(HttpExchange exchange, String title, String body) throws IOException {
        StandInServer.send(exchange, 200, "text/html", page(Entities.escape(title), body));
    }

    /** Answers 404 with an empty page. */
    static void notFound(HttpExchange exchange) throws IOException {
        StandInServer.send(exchange, 404, "text/html", page("404", ""));
    }
}
