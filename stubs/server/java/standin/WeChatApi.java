// Stand-in for WeChat's sign-in API server.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;

/**
 * WeChat's sign-in API (api.weixin.qq.com/sns): a code that an account granted, as WeChat hands it
 * to the app in SendAuth.Resp, is exchanged once for an access token, and the token gives that
 * account's user info. Accounts and their granted codes come from data/wechat.json.
 */
class WeChatApi {

    static class Account {
        String openid, nickname, headimgurl, code;
        int sex;
    }

    static class Seed {
        List<Account> accounts;
    }

    /** Granted codes not yet exchanged, and issued tokens, each to its account. */
    private final Map<String, Account> codes = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();

    WeChatApi(File data) throws IOException {
        try (Reader in = new FileReader(data, StandardCharsets.UTF_8)) {
            for (Account account : new Gson().fromJson(in, Seed.class).accounts) codes.put(account.code, account);
        }
    }

    /** oauth2/access_token?appid=&secret=&code=&grant_type=authorization_code */
    void accessToken(HttpExchange exchange, Matcher match) throws IOException {
        Map<String, String> query = StandInServer.query(exchange);
        // Unlike WeChat, which also checks appid and secret, this stub reads only code and
        // grant_type. The code is removed before grant_type is checked, so even a failing call
        // uses it up.
        Account account = codes.remove(query.getOrDefault("code", ""));
        if (account == null || !"authorization_code".equals(query.get("grant_type"))) {
            error(exchange, 40029, "invalid code");
            return;
        }
        String token = UUID.randomUUID().toString();
        // Tokens here never expire, despite the expires_in of 7200 seconds in the reply.
        tokens.put(token, account);
        JsonObject reply = new JsonObject();
        reply.addProperty("access_token", token);
        reply.addProperty("expires_in", 7200);
        reply.addProperty("refresh_token", UUID.randomUUID().toString());
        reply.addProperty("openid", account.openid);
        reply.addProperty("scope", "snsapi_userinfo");
        StandInServer.send(exchange, 200, "application/json", reply.toString());
    }

    /** userinfo?access_token=&openid= */
    void userInfo(HttpExchange exchange, Matcher match) throws IOException {
        Map<String, String> query = StandInServer.query(exchange);
        Account account = tokens.get(query.getOrDefault("access_token", ""));
        if (account == null || !account.openid.equals(query.get("openid"))) {
            error(exchange, 40001, "invalid credential, access_token is invalid");
            return;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("openid", account.openid);
        reply.addProperty("nickname", account.nickname);
        reply.addProperty("sex", account.sex);
        reply.addProperty("headimgurl", account.headimgurl);
        StandInServer.send(exchange, 200, "application/json", reply.toString());
    }

    private static void error(HttpExchange exchange, int code, String message) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("errcode", code);
        reply.addProperty("errmsg", message);
        StandInServer.send(exchange, 200, "application/json", reply.toString());
    }
}
