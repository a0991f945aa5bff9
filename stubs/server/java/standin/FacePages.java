// Stand-in for the face sites' pages that the app scrapes (wxcha sets and tables, doutula).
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
import java.util.Map;
import java.util.regex.Matcher;

/**
 * The face pages the app scrapes beside Sites' lists: a wxcha face set's page, wxcha's emoji
 * tables and doutula's article list, rendered from data/faces.json (a set's title and count from
 * the packs of data/sites.json) in the HTML shape that the app's jsoup selectors read.
 */
class FacePages {

    static final int TABLE_PAGE = 9;
    static final int DOUTULA_PAGE = 5;

    private final JsonObject faces;
    private final JsonObject packs;

    FacePages(File faces, File sites) throws IOException {
        this.faces = read(faces);
        this.packs = read(sites).getAsJsonObject("wxcha");
    }

    private static JsonObject read(File file) throws IOException {
        try (Reader in = new FileReader(file, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /**
     * www.wxcha.com/biaoqing/{id}.html: as many faces as the pack's count, their images taken in
     * turn from setFaces, as PictureListTask reads them: li of ul[class=tupian3_ul cl] with a
     * link and an image (data-src, alt).
     */
    void faceSet(HttpExchange exchange, Matcher match) throws IOException {
        JsonObject pack = null;
        for (Map.Entry<String, JsonElement> list : packs.entrySet()) {
            for (JsonElement element : list.getValue().getAsJsonArray()) {
                if (element.getAsJsonObject().get("id").getAsString().equals(match.group(1))) {
                    pack = element.getAsJsonObject();
                }
            }
        }
        if (pack == null) {
            Sites.notFound(exchange);
            return;
        }
        JsonArray images = faces.getAsJsonArray("setFaces");
        String title = Entities.escape(pack.get("title").getAsString());
        int count = Integer.parseInt(pack.get("count").getAsString());
        StringBuilder list = new StringBuilder("<ul class=\"tupian3_ul cl\">\n");
        for (int i = 0; i < count; i++) {
            String image = Entities.escape(images.get(i % images.size()).getAsString());
            list.append("<li><a href=\"").append(image).append("\"><img data-src=\"").append(image)
                    .append("\" alt=\"").append(title).append(' ').append(i + 1).append("\"></a></li>\n");
        }
        list.append("</ul>\n");
        StandInServer.send(exchange, 200, "text/html", Sites.page(title, list.toString()));
    }

    /**
     * www.wxcha.com/table/{name}.html, from page 2 on {name}-{page}.html: an emoji table's faces
     * as ListPageTask reads them, li of ul[class=newtx_ul cl] with a link and an image
     * (data-original, alt), and while more follow a[class=next] to the next page.
     */
    void table(HttpExchange exchange, Matcher match) throws IOException {
        JsonArray table = faces.getAsJsonObject("tables").getAsJsonArray(match.group(1));
        if (table == null) {
            Sites.notFound(exchange);
            return;
        }
        int page = match.group(2) == null ? 1 : Integer.parseInt(match.group(2));
        StringBuilder list = new StringBuilder("<ul class=\"newtx_ul cl\">\n");
        for (JsonElement element : StandInServer.page(table.asList(), page - 1, TABLE_PAGE)) {
            JsonObject face = element.getAsJsonObject();
            String image = Entities.escape(face.get("image").getAsString());
            list.append("<li><a href=\"").append(image).append("\"><img data-original=\"").append(image)
                    .append("\" alt=\"").append(Entities.escape(face.get("title").getAsString()))
                    .append("\"></a></li>\n");
        }
        list.append("</ul>\n");
        if (page * TABLE_PAGE < table.size()) {
            list.append("<a class=\"next\" href=\"/table/").append(match.group(1)).append('-')
                    .append(page + 1).append(".html\">下一页</a>\n");
        }
        StandInServer.send(exchange, 200, "text/html", Sites.page("表情", list.toString()));
    }

    /**
     * www.doutula.com/article/list/?page={page}, page from 1: articles as DoutulaTask reads them,
     * a.list-group-item with div.random_title (its own text the title, div.date the date) and the
     * lazily loaded images (data-original) in div.random_article.
     */
    void doutulaList(HttpExchange exchange, Matcher match) throws IOException {
        int page = Integer.parseInt(StandInServer.query(exchange).getOrDefault("page", "1"));
        StringBuilder list = new StringBuilder("<div class=\"col-sm-9 center-wrap\">\n");
        for (JsonElement element : StandInServer.page(faces.getAsJsonArray("doutula").asList(), page - 1, DOUTULA_PAGE)) {
            JsonObject article = element.getAsJsonObject();
            String title = Entities.escape(article.get("title").getAsString());
            list.append("<a class=\"list-group-item random_list\" href=\"/article/detail/")
                    .append(article.get("id").getAsString()).append("\">\n<div class=\"random_title\">")
                    .append(title).append("<div class=\"date\">").append(article.get("time").getAsString())
                    .append("</div></div>\n<div class=\"random_article\">");
            for (JsonElement image : article.getAsJsonArray("images")) {
                list.append("<div class=\"col-xs-6 col-sm-3\"><img class=\"lazy\" data-original=\"")
                        .append(Entities.escape(image.getAsString())).append("\" alt=\"").append(title)
                        .append("\"></div>");
            }
            list.append("</div>\n</a>\n");
        }
        list.append("</div>\n");
        StandInServer.send(exchange, 200, "text/html", Sites.page("斗图啦", list.toString()));
    }
}
