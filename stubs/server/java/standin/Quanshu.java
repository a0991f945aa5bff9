// Stand-in for the novel site quanshu.net that the app's reader scrapes.
package standin;

import static standin.Sites.notFound;
import static standin.Sites.send;
import static standin.Sites.text;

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
import java.util.List;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.stream.Collectors;

/**
 * The novel site www.quanshu.net, its pages rendered from data/quanshu.json in the HTML shape
 * that the app's reader tasks read: category lists, book pages, chapter lists and chapters, linked
 * to each other by relative links.
 */
class Quanshu {

    static final int LIST_PAGE = 12;
    static final int RELATED = 6;

    private final String cover;
    private final List<JsonObject> books;

    Quanshu(File data) throws IOException {
        try (Reader in = new FileReader(data, StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(in).getAsJsonObject();
            cover = root.get("cover").getAsString();
            books = root.getAsJsonArray("books").asList().stream()
                    .map(JsonElement::getAsJsonObject).collect(Collectors.toList());
        }
    }

    /**
     * The home page: the first books as a[class=msgBorder] (the recommendations) and then every
     * book as a[class=l mr10], each link around its cover and titled with the book, as
     * HomeRecommendTask reads them.
     */
    void home(HttpExchange exchange, Matcher match) throws IOException {
        StringBuilder body = new StringBuilder("<div class=\"hot\">\n");
        for (JsonObject book : books.subList(0, Math.min(RELATED, books.size()))) {
            body.append(titledCover("msgBorder", book)).append("\n");
        }
        body.append("</div>\n<ul class=\"seeWell cf\">\n");
        for (JsonObject book : books) {
            body.append("<li>").append(titledCover("l mr10", book)).append("</li>\n");
        }
        send(exchange, "全书网", body.append("</ul>\n").toString());
    }

    /**
     * /list/{category}_{page}.html, page from 1: the books as RecommendListTask reads them, an
     * a[class=l mr10] around the cover (src, alt the title) in ul[class=seeWell cf].
     */
    void list(HttpExchange exchange, Matcher match) throws IOException {
        List<JsonObject> inCategory = books(book -> book.get("category").getAsString().equals(match.group(1)));
        if (inCategory.isEmpty()) {
            notFound(exchange);
            return;
        }
        StringBuilder list = new StringBuilder("<ul class=\"seeWell cf\">\n");
        for (JsonObject book : StandInServer.page(inCategory, Integer.parseInt(match.group(2)) - 1, LIST_PAGE)) {
            list.append("<li><a class=\"l mr10\" href=\"/book_").append(text(book, "id")).append(".html\"><img src=\"")
                    .append(Entities.escape(cover)).append("\" alt=\"").append(text(book, "title"))
                    .append("\"></a><span>").append(text(book, "author")).append("</span></li>\n");
        }
        list.append("</ul>\n");
        send(exchange, "书库", list.toString());
    }

    /**
     * /book_{id}.html: the book as BookDetailTask reads it: div[id=waa] the intro,
     * div[class=bookDetail] author and status, a[class=reader] the chapter list, and three lists
     * (ul[id=content1..3]: the same category, the same author, other categories) whose li hold
     * the cover link, a br and the title link.
     */
    void book(HttpExchange exchange, Matcher match) throws IOException {
        JsonObject book = find(match.group(1));
        if (book == null) {
            notFound(exchange);
            return;
        }
        String id = text(book, "id");
        String category = book.get("category").getAsString();
        String author = book.get("author").getAsString();
        String body = "<h1>" + text(book, "title") + "</h1>\n<div class=\"bookDetail\"><p>作者：" + text(book, "author")
                + "</p><p>状态：" + text(book, "status") + "</p></div>\n<div id=\"waa\">" + text(book, "intro")
                + "</div>\n<a class=\"reader\" href=\"/book/" + id + "/index.html\">开始阅读</a>\n"
                + related("content1", books(other -> other != book && other.get("category").getAsString().equals(category)))
                + related("content2", books(other -> other != book && other.get("author").getAsString().equals(author)))
                + related("content3", books(other -> !other.get("category").getAsString().equals(category)));
        send(exchange, book.get("title").getAsString(), body);
    }

    /** /book/{id}/index.html: the chapter links in DIV[class=clearfix dirconone], as ChannelListTask reads them. */
    void chapters(HttpExchange exchange, Matcher match) throws IOException {
        JsonObject book = find(match.group(1));
        if (book == null) {
            notFound(exchange);
            return;
        }
        StringBuilder list = new StringBuilder("<div class=\"clearfix dirconone\">\n");
        JsonArray chapters = book.getAsJsonArray("chapters");
        for (int i = 0; i < chapters.size(); i++) {
            list.append("<li><a href=\"").append(i + 1).append(".html\">")
                    .append(text(chapters.get(i).getAsJsonObject(), "title")).append("</a></li>\n");
        }
        list.append("</div>\n");
        send(exchange, book.get("title").getAsString(), list.toString());
    }

    /**
     * /book/{id}/{n}.html, n from 1: the chapter as ChapterLoadTask reads it, the title in
     * strong[class=l jieqi_title], a[class=pre] and a[class=next] (the chapter list before the
     * first and after the last) and the text in div[id=content], a br between paragraphs.
     */
    void chapter(HttpExchange exchange, Matcher match) throws IOException {
        JsonObject book = find(match.group(1));
        int n = Integer.parseInt(match.group(2));
        JsonArray chapters = book == null ? new JsonArray() : book.getAsJsonArray("chapters");
        if (n < 1 || n > chapters.size()) {
            notFound(exchange);
            return;
        }
        JsonObject chapter = chapters.get(n - 1).getAsJsonObject();
        String text = chapter.get("text").getAsString().lines().map(Entities::escape)
                .collect(Collectors.joining("<br>\n"));
        String body = "<strong class=\"l jieqi_title\">" + text(chapter, "title") + "</strong>\n"
                + "<a class=\"pre\" href=\"" + (n == 1 ? "index" : n - 1) + ".html\">上一章</a>\n"
                + "<a class=\"next\" href=\"" + (n == chapters.size() ? "index" : n + 1) + ".html\">下一章</a>\n"
                + "<div id=\"content\">" + text + "</div>\n";
        send(exchange, chapter.get("title").getAsString(), body);
    }

    private String related(String id, List<JsonObject> list) {
        StringBuilder html = new StringBuilder("<ul id=\"" + id + "\">\n");
        for (JsonObject book : list.subList(0, Math.min(RELATED, list.size()))) {
            String link = "/book_" + text(book, "id") + ".html";
            html.append("<li><a href=\"").append(link).append("\"><img src=\"").append(Entities.escape(cover))
                    .append("\"></a><br><a href=\"").append(link).append("\">").append(text(book, "title"))
                    .append("</a></li>\n");
        }
        return html.append("</ul>\n").toString();
    }

    private String titledCover(String linkClass, JsonObject book) {
        return "<a class=\"" + linkClass + "\" href=\"/book_" + text(book, "id") + ".html\" title=\""
                + text(book, "title") + "\"><img src=\"" + Entities.escape(cover) + "\"></a>";
    }

    private List<JsonObject> books(Predicate<JsonObject> filter) {
        return books.stream().filter(filter).collect(Collectors.toList());
    }

    private JsonObject find(String id) {
        return books.stream().filter(book -> book.get("id").getAsString().equals(id)).findFirst().orElse(null);
    }
}
