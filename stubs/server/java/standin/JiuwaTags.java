// Stand-in for the jiuwa.net face tag pages that the app scrapes.
package standin;

import static standin.Sites.notFound;
import static standin.Sites.send;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;

/**
 * jiuwa's face tag pages, www.jiuwa.net/design/tag/{tag}/p-{page}, rendered from
 * data/jiuwa_tags.json (each tag's name and number of faces) as FaceImageFetchTask reads them:
 * the faces' img in div[class=am-face-list], their address (site-relative) in data-original.
 */
class JiuwaTags {

    static final int PAGE = 12;

    private final JsonObject data;

    JiuwaTags(File data) throws IOException {
        try (Reader in = new FileReader(data, StandardCharsets.UTF_8)) {
            this.data = JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    void tag(HttpExchange exchange, Matcher match) throws IOException {
        JsonObject tag = data.getAsJsonObject(match.group(1));
        if (tag == null) {
            notFound(exchange);
            return;
        }
        int faces = tag.get("faces").getAsInt();
        int first = (Integer.parseInt(match.group(2)) - 1) * PAGE + 1;
        StringBuilder list = new StringBuilder("<div class=\"am-face-list\">\n");
        for (int n = Math.max(first, 1); n < first + PAGE && n <= faces; n++) {
            list.append("<img src=\"/static/loading.gif\" data-original=\"/media/face.gif?tag=")
                    .append(match.group(1)).append("&amp;n=").append(n).append("\">\n");
        }
        send(exchange, tag.get("name").getAsString(), list.append("</div>\n").toString());
    }
}
