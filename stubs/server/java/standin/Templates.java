// Stand-in for the app's camera template and sticker servers.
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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;

/**
 * The camera templates, seeded from data/templates.json: the SVGA template list
 * (eqpull/getMoreEmojeSvgaRes.php on api.example and svga.example) and the sticker list
 * (res.example/dongman/getResData.php), each with its use counter, which a pick raises
 * (addMoreEmojeSvgaRes.php and adduse.php, form field ResId) and the list then shows (imgNumber).
 */
class Templates {

    /** Templates to a page of the list. */
    static final int PAGE = 30;

    static class Template {
        String id, name, imgpath, respath;
        /** Days since the template came out; creatTime is computed from it. */
        int ageDays;
        int uses;
    }

    static class Seed {
        List<Template> svga, stickers;
    }

    private final Map<String, List<Template>> lists = new LinkedHashMap<>();

    Templates(File data) throws IOException {
        try (Reader in = new FileReader(data, StandardCharsets.UTF_8)) {
            Seed seed = new Gson().fromJson(in, Seed.class);
            lists.put("svga", seed.svga);
            lists.put("stickers", seed.stickers);
        }
    }

    /** The SVGA templates: TemplateListResponse JSON of page (from 0, none: 0). */
    void svgaList(HttpExchange exchange, Matcher match) throws IOException {
        list(exchange, lists.get("svga"));
    }

    void stickerList(HttpExchange exchange, Matcher match) throws IOException {
        list(exchange, lists.get("stickers"));
    }

    void svgaUse(HttpExchange exchange, Matcher match) throws IOException {
        use(exchange, lists.get("svga"));
    }

    void stickerUse(HttpExchange exchange, Matcher match) throws IOException {
        use(exchange, lists.get("stickers"));
    }

    private void list(HttpExchange exchange, List<Template> templates) throws IOException {
        JsonObject reply = new JsonObject();
        int page;
        try {
            page = Integer.parseInt(StandInServer.query(exchange).getOrDefault("page", "0"));
        } catch (NumberFormatException e) {
            reply.addProperty("isRequest", false);
            StandInServer.send(exchange, 200, "application/json", reply.toString());
            return;
        }
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd hh:mm");
        JsonArray data = new JsonArray();
        synchronized (this) {
            for (Template template : StandInServer.page(templates, page, PAGE)) {
                JsonObject entity = new JsonObject();
                entity.addProperty("id", template.id);
                entity.addProperty("name", template.name);
                entity.addProperty("imgpath", template.imgpath);
                entity.addProperty("respath", template.respath);
                entity.addProperty("creatTime", time.format(new Date(
                        System.currentTimeMillis() - TimeUnit.DAYS.toMillis(template.ageDays))));
                entity.addProperty("imgNumber", String.valueOf(template.uses));
                JsonObject image = new JsonObject();
                image.addProperty("imgPath", template.respath);
                JsonArray arr = new JsonArray();
                arr.add(image);
                JsonObject imgName = new JsonObject();
                imgName.add("arr", arr);
                entity.add("imgName", imgName);
                data.add(entity);
            }
        }
        reply.addProperty("isRequest", true);
        reply.add("data", data);
        StandInServer.send(exchange, 200, "application/json", reply.toString());
    }

    /** Raises the count of the template whose id the form's ResId names. */
    private void use(HttpExchange exchange, List<Template> templates) throws IOException {
        String resId = StandInServer.form(exchange).get("ResId");
        JsonObject reply = new JsonObject();
        reply.addProperty("isRequest", false);
        synchronized (this) {
            for (Template template : templates) {
                if (template.id.equals(resId)) {
                    template.uses++;
                    reply.addProperty("isRequest", true);
                    reply.addProperty("uses", template.uses);
                }
            }
        }
        StandInServer.send(exchange, 200, "application/json", reply.toString());
    }
}
