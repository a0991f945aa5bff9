// Stand-in for the servers the app calls: one local server that routes their hosts.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.conscrypt.OpenSSLProvider;
import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers the app calls: its own API on the *.example hosts, the web sites it
 * scrapes and WeChat's sign-in API. http on 127.0.0.1:80 and https on 127.0.0.1:443; the test
 * JVM's hosts file (stubs/server/hosts) leads the app's host names here. The https key is the
 * store that the test JVM trusts (javax.net.ssl.trustStore). Used as a JUnit @ClassRule, or
 * through start() and stop(). State lives in memory from start() to stop().
 */
public class StandInServer extends ExternalResource {

    /** The data files: feed.json, sites.json, music.json and media/. Tests run in the project folder. */
    static final File DATA = new File("stubs/server/data");

    interface Route {
        void handle(HttpExchange exchange, Matcher match) throws IOException;
    }

    private static final Map<String, String> MEDIA_TYPES = Map.of(
            "png", "image/png", "jpg", "image/jpeg", "gif", "image/gif", "mp4", "video/mp4",
            "mp3", "audio/mpeg");

    /** host + path patterns, tried in order. */
    private final Map<Pattern, Route> routes = new LinkedHashMap<>();
    private HttpServer http;
    private HttpsServer https;

    public void start() throws Exception {
        routes.clear();
        AppApi api = new AppApi(new File(DATA, "feed.json"));
        route("app\\.example/egpull/Service_HotData\\.php", api::hotData);
        route("app\\.example/egpull/(getUserResData|Service_TestData)\\.php", api::userPosts);
        route("app\\.example/OldCode/video_getselfvideo\\.php", api::selfVideos);
        route("app\\.example/egpull/getUserOhterData\\.php", api::userData);
        route("[\\w.]+\\.example/egpull/add_(good|bad|share)\\.php", api::count);
        route("[\\w.]+\\.example/egpull/add_follow\\.php", api::follow);
        route("[\\w.]+\\.example/egpull/user_load\\.php", api::userLoad);
        route("[\\w.]+\\.example/egpull/(getComments|getCommentReplys)\\.php", api::comments);
        route("[\\w.]+\\.example/egpull/add_comment\\.php", api::addComment);
        WeChatApi weChat = new WeChatApi(new File(DATA, "wechat.json"));
        route("api\\.weixin\\.qq\\.com/sns/oauth2/access_token", weChat::accessToken);
        route("api\\.weixin\\.qq\\.com/sns/userinfo", weChat::userInfo);
        Sites sites = new Sites(new File(DATA, "sites.json"));
        route("www\\.wxcha\\.com/biaoqing/(.+)_(\\d+)\\.html", sites::wxchaList);
        route("www\\.jiuwa\\.net/face/p-(\\d+)", sites::jiuwaFaces);
        FacePages facePages = new FacePages(new File(DATA, "faces.json"), new File(DATA, "sites.json"));
        route("www\\.wxcha\\.com/biaoqing/(\\d+)\\.html", facePages::faceSet);
        route("www\\.wxcha\\.com/table/(\\w+?)(?:-(\\d+))?\\.html", facePages::table);
        route("www\\.doutula\\.com/article/list/", facePages::doutulaList);
        AppUpdates updates = new AppUpdates(new File(DATA, "app_version.json"));
        route("app\\.updates\\.example/AppVersion/getAppVersion\\.php", updates::appVersion);
        route("[^/]+/(apk|web)/([\\w.-]+)", AppUpdates::file);
        MusicApi music = new MusicApi(new File(DATA, "music.json"));
        route("app\\.flvstudio\\.example/OldCode/music_res/getAccMusicRes\\.php", music::list);
        Quanshu quanshu = new Quanshu(new File(DATA, "quanshu.json"));
        route("www\\.quanshu\\.net/list/(\\d+)_(\\d+)\\.html", quanshu::list);
        route("www\\.quanshu\\.net/book_(\\d+)\\.html", quanshu::book);
        route("www\\.quanshu\\.net/book/(\\d+)/index\\.html", quanshu::chapters);
        route("www\\.quanshu\\.net/book/(\\d+)/(\\d+)\\.html", quanshu::chapter);
        route("www\\.quanshu\\.net/", quanshu::home);
        Zol zol = new Zol(new File(DATA, "zol.json"));
        route("sj\\.zol\\.com\\.cn/bizhi/(\\w+)/p2/(\\d+)\\.html", zol::list);
        route("sj\\.zol\\.com\\.cn/bizhi/detail_(\\d+)\\.html", zol::set);
        route("sjbz-fd\\.zol-img\\.com\\.cn/t_s\\d+x\\d+c/(\\d+)/(\\d+)\\.jpg", zol::picture);
        route("www\\.jiuwa\\.net/design/tag/(\\d+)/p-(\\d+)", new JiuwaTags(new File(DATA, "jiuwa_tags.json"))::tag);
        Holidays holidays = new Holidays(new File(DATA, "holidays.json"));
        route("holiday-menu\\.example/OldCode/emoje_controll/getMuen_holiday\\.php", holidays::menu);
        Templates templates = new Templates(new File(DATA, "templates.json"));
        route("(api|svga)\\.example/eqpull/getMoreEmojeSvgaRes\\.php", templates::svgaList);
        route("api\\.example/eqpull/addMoreEmojeSvgaRes\\.php", templates::svgaUse);
        route("res\\.example/dongman/getResData\\.php", templates::stickerList);
        route("res\\.example/dongman/adduse\\.php", templates::stickerUse);
        EmojeApi emoje = new EmojeApi(new File(DATA, "emoje.json"));
        route("app\\.example/OldCode/getegpullTypeEmoje\\.php", emoje::typeList);
        route("app\\.service\\.example/OldCode/get_egpull_ls\\.php", emoje::onlineList);
        route("res\\.example/emoje/r(\\d+)/(body|face)_(\\d+)", emoje::frame);
        VideoApi videos = new VideoApi(new File(DATA, "videos.json"));
        route("host\\.example/OldCode/emoje_controll/getVideos\\.php", videos::videos);
        route("media\\.example/app/getVideoFrontResData\\.php", videos::frames);
        route("media\\.example/app/addVideoFrontResUseCount\\.php", videos::addUseCount);
        route("app\\.example/cts/getTxtPngList\\.php", videos::txtPngs);
        route("[^/]+/media/([\\w.-]+)", StandInServer::media);

        // All hosts share one server per scheme, on loopback and the standard ports, which the
        // hosts file points the app's host names at.
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
        http.createContext("/", this::dispatch);
        http.start();
        https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls()));
        https.createContext("/", this::dispatch);
        https.start();
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
        http = null;
        https = null;
    }

    @Override
    protected void before() throws Throwable {
        start();
    }

    @Override
    protected void after() {
        stop();
    }

    private void route(String hostAndPath, Route route) {
        routes.put(Pattern.compile(hostAndPath), route);
    }

    /**
     * The JDK's TLS fails under Robolectric once Conscrypt is the first provider, so the
     * server's TLS runs on Conscrypt itself.
     */
    private static SSLContext tls() throws Exception {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS", new OpenSSLProvider());
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    /**
     * Unlike the real hosts, each behind its own server, every host is answered here: the Host
     * header with its port dropped, plus the path, is matched against the routes in the order
     * start() added them, and the first full match wins. A target that no route matches gets a 404
     * plain-text reply naming it. A handler's unchecked exception becomes a 500 whose body is the
     * exception's text.
     */
    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            String target = host.replaceFirst(":\\d+$", "") + exchange.getRequestURI().getPath();
            for (Map.Entry<Pattern, Route> entry : routes.entrySet()) {
                Matcher match = entry.getKey().matcher(target);
                if (match.matches()) {
                    entry.getValue().handle(exchange, match);
                    return;
                }
            }
            send(exchange, 404, "text/plain", "no stand-in for " + target);
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** The placeholder media under data/media, on any host. */
    private static void media(HttpExchange exchange, Matcher match) throws IOException {
        // Every host's /media/ path serves the same placeholder files, not per-site media. The
        // reply's type comes from the file's extension, and an unlisted extension goes out as
        // application/octet-stream.
        File file = new File(DATA, "media/" + match.group(1));
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", "no such file");
            return;
        }
        send(exchange, 200, MEDIA_TYPES.getOrDefault(file.getName().replaceFirst(".*\\.", ""),
                "application/octet-stream"), Files.readAllBytes(file.toPath()));
    }

    /** Page number page (from 0) of list, size items to a page. */
    static <T> List<T> page(List<T> list, int page, int size) {
        if (page < 0) return List.of();
        int from = (int) Math.min((long) page * size, list.size());
        return list.subList(from, Math.min(from + size, list.size()));
    }

    static Map<String, String> query(HttpExchange exchange) {
        return params(exchange.getRequestURI().getRawQuery());
    }

    /** The url-encoded form of a POST. */
    static Map<String, String> form(HttpExchange exchange) throws IOException {
        return params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
