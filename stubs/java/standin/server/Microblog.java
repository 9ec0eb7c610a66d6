package standin.server;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static standin.server.StandInServers.Resp;
import static standin.server.StandInServers.map;

/**
 * Stand-in of the microblog API (api.t.163.com) as com.netease.microblog calls it. OAuth2: the
 * authorize page takes a sign-in account's name and password (the accounts a test registers with
 * {@link StandInServers#addAccount}) and sends the browser on to the client's redirect address with
 * a one-time code; oauth2/access_token trades that code, for the same client and redirect address,
 * for a token. With the token: statuses/update posts a text, statuses/upload keeps a picture (the
 * multipart file) and answers its address, statuses/home_timeline lists the user's posts, newest
 * first, and account/verify_credentials the user; statuses/public_timeline lists everyone's posts.
 * Posts and pictures are kept in memory; a refused call answers 400 or 401 with {error, error_code}.
 */
final class Microblog {

    static final String HOST = "api.t.163.com";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final State state;
    /** Codes handed out by the authorize page: code to {user, client_id, redirect_uri}. */
    private final Map<String, String[]> codes = new ConcurrentHashMap<>();
    /** Access tokens to users. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Every post, newest first. */
    private final List<Map<String, Object>> posts = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();

    private Microblog(State state) {
        this.state = state;
    }

    static void register(StandInServers s) {
        Microblog b = new Microblog(s.state);
        s.route("/oauth2/authorize", b::authorize, HOST);
        s.route("/oauth2/access_token", b::accessToken, HOST);
        s.route("/statuses/update\\.json", b::update, HOST);
        s.route("/statuses/upload\\.json", b::upload, HOST);
        s.route("/statuses/(home|public)_timeline\\.json", b::timeline, HOST);
        s.route("/account/verify_credentials\\.json", b::verify, HOST);
        s.route("/pictures/(\\d+)", r -> b.pictures.containsKey(r.group(1)) ? Resp.bytes(b.pictures.get(r.group(1)), "application/octet-stream") : Resp.status(404, "not found"), HOST);
    }

    /**
     * GET: the sign-in form; POST of the form (name and password, the page's query kept): on to the
     * redirect address with a code, or the form again with an error.
     */
    Object authorize(StandInServers.Req r) {
        String redirect = r.param("redirect_uri", "");
        if (r.param("client_id", "").isEmpty() || redirect.isEmpty() || !"code".equals(r.param("response_type"))) {
            return refused(r, 400, "invalid_request");
        }
        String error = "";
        if ("POST".equals(r.method)) {
            String user = r.param("userName", "");
            String md5 = state.accounts.get(user);
            if (md5 != null && md5.equalsIgnoreCase(Urs.md5(r.param("password", "")))) {
                String code = newToken();
                codes.put(code, new String[]{user, r.param("client_id"), redirect});
                Resp resp = Resp.status(302, "");
                resp.headers.put("Location", redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code
                        + (r.param("state", "").isEmpty() ? "" : "&state=" + r.param("state")));
                return resp;
            }
            error = "<p>用户名或密码错误</p>";
        }
        return Resp.text("<html><head><meta charset=\"utf-8\"><title>授权</title></head><body>" + error
                + "<form method=\"post\"><input name=\"userName\"><input name=\"password\" type=\"password\">"
                + "<input type=\"submit\" value=\"授权\"></form></body></html>", "text/html; charset=utf-8");
    }

    Object accessToken(StandInServers.Req r) {
        String[] c = "authorization_code".equals(r.param("grant_type")) ? codes.remove(r.param("code", "")) : null;
        if (c == null || !c[1].equals(r.param("client_id")) || !c[2].equals(r.param("redirect_uri"))) {
            return refused(r, 400, "invalid_grant");
        }
        String token = newToken();
        tokens.put(token, c[0]);
        return map("uid", c[0], "access_token", token, "refresh_token", newToken(), "expires_in", 604800);
    }

    private static String newToken() {
        return Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
    }

    private String user(StandInServers.Req r) {
        return tokens.get(r.param("access_token", ""));
    }

    Object update(StandInServers.Req r) {
        String user = user(r);
        if (user == null) return refused(r, 401, "invalid access_token");
        String text = r.param("status", "");
        if (text.trim().isEmpty()) return refused(r, 400, "status is empty");
        Map<String, Object> post = map("id", String.valueOf(state.ids.incrementAndGet()), "text", text,
                "created_at", new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date()), "user", account(user));
        posts.add(0, post);
        return post;
    }

    /** The multipart's file, kept; its address is what a post then names. */
    Object upload(StandInServers.Req r) {
        if (user(r) == null) return refused(r, 401, "invalid access_token");
        byte[] pic = Accounts.firstPart(r.body);
        if (pic == null) return refused(r, 400, "pic is empty");
        String id = String.valueOf(state.ids.incrementAndGet());
        pictures.put(id, pic);
        return map("upload_image_url", "https://" + HOST + "/pictures/" + id);
    }

    Object timeline(StandInServers.Req r) {
        String user = user(r);
        boolean home = "home".equals(r.group(1));
        if (home && user == null) return refused(r, 401, "invalid access_token");
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (posts) {
            for (Map<String, Object> p : posts) {
                if (!home || user.equals(((Map<?, ?>) p.get("user")).get("id"))) out.add(p);
            }
        }
        return out;
    }

    Object verify(StandInServers.Req r) {
        String user = user(r);
        return user == null ? refused(r, 401, "invalid access_token") : account(user);
    }

    private static Map<String, Object> account(String user) {
        return map("id", user, "name", user, "screen_name", user);
    }

    private Resp refused(StandInServers.Req r, int code, String error) {
        Resp resp = Resp.json(map("request", r.path, "error", error, "error_code", code));
        resp.code = code;
        return resp;
    }
}
