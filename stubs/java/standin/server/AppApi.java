/*
 * Answers the app's endpoints from the in-memory Data and State rather than from a live service:
 * register maps each path pattern to a handler, and the handlers read or change the signed-in
 * account's lists.
 */
package standin.server;

import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static standin.server.Data.integer;
import static standin.server.Data.list;
import static standin.server.Data.obj;
import static standin.server.Data.str;
import static standin.server.StandInServers.code;
import static standin.server.StandInServers.map;
import static standin.server.StandInServers.needLogin;
import static standin.server.StandInServers.ok;
import static standin.server.StandInServers.status;

/**
 * Stand-in of the app API (watchlist, alerts, notes, news lists and packages, favourites, version,
 * push signature and settings, login notice, broker SMS): each signed-in account's data is kept in
 * {@link State} and answered in the {status,msg,data} / {code,msg,data} envelopes the app reads.
 */
final class AppApi {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final Data data;
    private final State state;

    private AppApi(StandInServers s) {
        data = s.data;
        state = s.state;
    }

    static void register(StandInServers s) {
        AppApi a = new AppApi(s);
        s.route("/app/i/stock/list\\.json", a::stockList);
        s.route("/app/i/stock/otherUser_list\\.json", a::otherList);
        s.route("/app/i/stock/(follow|delete|sync)\\.json", a::stockChange);
        s.route("/app/i/stock/updatePositionStockNote\\.json", a::note);
        s.route("/app/i/alert/list\\.json", a::alerts);
        s.route("/app/i/alert/set\\.json", a::setAlerts);
        s.route("/app/api/info/list/[^/]+/[^/]+\\.json", a::infoList);
        s.route("/app/api/info/package/[^/]+/free\\.json", r -> status(0, "success", list(s.data.news, "freePackages")));
        s.route("/app/api/info/package/paid\\.json", a::paid);
        s.route("/app/api/info/subscription\\.json", a::subscriptions);
        s.route("/app/api/info/v2/live\\.json", r -> ok(obj(s.data.news, "cmsLive")));
        s.route("/app/api/info/live\\.json", r -> status(0, "success", integer(obj(s.data.news, "cmsLive"), "roomId")));
        s.route("/app/api/user/favorite/(add|delete)\\.json", a::favoriteChange);
        s.route("/app/api/user/favorite/list\\.json", a::favorites);
        s.route("/app/api/user/login\\.json", a::loginNotice);
        s.route("/app/api/push/signature\\.json", a::pushSignature);
        s.route("/app/api/user/setPush\\.json", a::pushSettings);
        s.route("/app/api/version/android\\.json", r -> ok(obj(s.data.app, "version")));
        s.route("/app/api/transaction/(add|get)\\.json", a::transaction);
        s.route("/app/api/ht/smsApp(Get|Verify)\\.json", a::brokerSms);
        s.route("/\\d\\d/\\d{4}/\\d\\d/([A-Z0-9]{16})\\.html", a::article);
        s.route("/.*\\.apk", a::apk);
    }

    // ---- watchlist ----

    Object stockList(StandInServers.Req r) {
        State.User u = state.user(r);
        return u == null ? needLogin() : ok(stockRows(u));
    }

    Object otherList(StandInServers.Req r) {
        State.User u = state.users.get(r.param("userId", ""));
        return ok(u == null ? new ArrayList<>() : stockRows(u));
    }

    private List<Object> stockRows(State.User u) {
        List<Object> rows = new ArrayList<>();
        synchronized (u.stocks) {
            int order = 0;
            for (Map<String, Object> held : u.stocks) {
                String key = str(held, "apiKey");
                Map<String, Object> s = data.find(key);
                String market = s == null ? "" : Data.market(s);
                String type = s == null ? "" : str(s, "type");
                boolean alert = !u.alerts.getOrDefault(key, new ArrayList<>()).stream().noneMatch(x -> Boolean.TRUE.equals(x.get("enable")));
                rows.add(map("apiKey", key, "realCode", key, "code", s == null ? key : Data.code(s),
                        "symbol", s == null ? key : str(s, "symbol"), "name", s == null ? key : str(s, "name"),
                        "stockName", s == null ? key : str(s, "name"), "market", market, "type", type, "apiStockType", type,
                        "isIndex", s != null && Data.isIndex(s), "index", s != null && Data.isIndex(s), "alert", alert,
                        "orderNum", order++, "note", str(held, "note")));
            }
        }
        return rows;
    }

    Object stockChange(StandInServers.Req r) {
        State.User u = state.user(r);
        if (u == null) return needLogin();
        String op = r.group(1);
        List<String> codes = Arrays.asList(r.param("code", "").split(","));
        synchronized (u.stocks) {
            for (String c : codes) {
                c = c.trim();
                if (c.isEmpty()) continue;
                final String key = c;
                if ("delete".equals(op)) {
                    u.stocks.removeIf(m -> key.equals(m.get("apiKey")));
                } else if (u.stocks.stream().noneMatch(m -> key.equals(m.get("apiKey")))) {
                    // a newly followed stock goes first, as the app shows it
                    Map<String, Object> held = map("apiKey", key, "note", "");
                    if ("follow".equals(op)) u.stocks.add(0, held); else u.stocks.add(held);
                }
            }
        }
        return status(0, "success", null);
    }

    Object note(StandInServers.Req r) {
        State.User u = state.user(r);
        if (u == null) return needLogin();
        String key = r.param("code", "");
        synchronized (u.stocks) {
            for (Map<String, Object> m : u.stocks) {
                if (key.equals(m.get("apiKey"))) {
                    m.put("note", r.param("note", ""));
                    return ok(null);
                }
            }
        }
        return status(1, "未关注该股票", null);
    }

    // ---- alerts ----

    Object alerts(StandInServers.Req r) {
        State.User u = state.user(r);
        if (u == null) return needLogin();
        return ok(u.alerts.getOrDefault(r.param("code", ""), new ArrayList<>()));
    }

    Object setAlerts(StandInServers.Req r) {
        State.User u = state.user(r);
        if (u == null) return needLogin();
        String key = r.param("code", "");
        Map<Integer, Map<String, Object>> byType = new LinkedHashMap<>();
        for (Map<String, Object> a : u.alerts.getOrDefault(key, new ArrayList<>())) byType.put(integer(a, "alertType"), a);
        for (int i = 0; r.param("alertType[" + i + "]") != null; i++) {
            int type = Integer.parseInt(r.param("alertType[" + i + "]"));
            String th = r.param("threshold[" + i + "]", "0");
            byType.put(type, map("userId", u.name, "code", key, "alertType", type, "threshold", th.isEmpty() ? 0 : Double.parseDouble(th),
                    "enable", Boolean.parseBoolean(r.param("enable[" + i + "]", "false")), "createTime", LocalDateTime.now(Data.ZONE).format(TIME),
                    "stockType", data.find(key) == null ? "" : str(data.find(key), "type")));
        }
        List<Map<String, Object>> list = new ArrayList<>(byType.values());
        u.alerts.put(key, list);
        return ok(list);
    }

    // ---- news ----

    /** The data set's news as the app's Information items, newest first, with their stocks' quotes. */
    static List<Map<String, Object>> newsItems(Data data) {
        List<Map<String, Object>> out = new ArrayList<>();
        LocalDateTime now = LocalDateTime.now(Data.ZONE).withMinute(0).withSecond(0).withNano(0);
        for (Map<String, Object> n : list(data.news, "news")) {
            LocalDateTime t = now.plusHours((long) Data.num(n, "hour"));
            List<Object> quotes = new ArrayList<>();
            List<String> codes = new ArrayList<>();
            for (Object c : (List<?>) n.get("codes")) {
                Map<String, Object> s = data.find(String.valueOf(c));
                if (s != null) {
                    quotes.add(data.quote(s));
                    codes.add(str(s, "apiKey"));
                }
            }
            String docId = str(n, "docId");
            Map<String, Object> first = codes.isEmpty() ? null : data.find(codes.get(0));
            out.add(map("docId", docId, "title", str(n, "title"), "digest", str(n, "digest"),
                    "orderNum", String.valueOf(t.toEpochSecond(ZoneOffset.ofHours(8))),
                    "symbol", first == null ? "" : str(first, "symbol"), "name", first == null ? "" : str(first, "name"),
                    "url", "http://portal-site.example/" + t.format(DateTimeFormatter.ofPattern("yy/MMdd/HH")) + "/" + docId + ".html", "imageUrl", "",
                    "replyCount", 0, "replyBoard", "money_bbs", "createTime", t.format(TIME), "ptime", t.format(TIME), "channelId", str(n, "channel"),
                    "roomId", "", "isLive", false, "isAd", false, "stockList", quotes, "stockCodes", codes));
        }
        return out;
    }

    /** Items older than orderNum (all when absent), at most size of them. */
    static List<Object> pageByOrder(List<?> items, String orderNum, int size) {
        List<Object> out = new ArrayList<>();
        for (Object o : items) {
            Map<String, Object> m = Market.castMap(o);
            if (orderNum != null && !orderNum.isEmpty() && Long.parseLong(str(m, "orderNum")) >= Long.parseLong(orderNum)) continue;
            if (out.size() >= size) break;
            out.add(m);
        }
        return out;
    }

    Object infoList(StandInServers.Req r) {
        String codes = r.param("codes");
        String id = r.param("id", "");
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> n : newsItems(data)) {
            List<Map<String, Object>> thread = state.comments.get(boardKey(str(n, "docId")));
            n.put("replyCount", thread == null ? list(data.experts, "comments").size() : thread.size());
            if (codes != null) {
                boolean hit = false;
                for (String c : codes.split(",")) hit |= ((List<?>) n.get("stockCodes")).contains(c.trim());
                if (!hit) continue;
            } else if (!id.isEmpty() && !"-1".equals(id) && !id.equals(str(n, "channelId"))
                    && list(data.news, "news").stream().anyMatch(x -> str(x, "channel").equals(id))) {
                continue;
            }
            items.add(n);
        }
        return ok(pageByOrder(items, r.param("orderNum"), r.intParam("size", 20)));
    }

    static String boardKey(String docId) {
        return "money_bbs/" + docId;
    }

    Object paid(StandInServers.Req r) {
        State.User u = state.user(r);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : list(data.news, "paidPackages")) {
            Map<String, Object> m = new LinkedHashMap<>(p);
            Long until = u == null ? null : boughtUntil(u, p);
            m.put("overdue", daysLeft(until));
            m.put("endTime", until == null ? "" : LocalDateTime.ofEpochSecond(until / 1000, 0, ZoneOffset.ofHours(8)).format(TIME));
            out.add(m);
        }
        return ok(out);
    }

    /** An information package is bought by one of its prices (the order's goods id is a price id). */
    static Long boughtUntil(State.User u, Map<String, Object> pack) {
        Long until = null;
        for (Map<String, Object> price : list(pack, "infoPackagePrice")) {
            Long t = u.bought.get("1:" + str(price, "id"));
            if (t != null && (until == null || t > until)) until = t;
        }
        return until;
    }

    /** "overdue" as the app reads it: the days left counting today (1: ends today), 0 once ended. */
    static long daysLeft(Long until) {
        if (until == null || until <= System.currentTimeMillis()) return 0;
        java.time.LocalDate end = LocalDateTime.ofEpochSecond(until / 1000, 0, ZoneOffset.ofHours(8)).toLocalDate();
        return java.time.temporal.ChronoUnit.DAYS.between(java.time.LocalDate.now(ZoneOffset.ofHours(8)), end) + 1;
    }

    Object subscriptions(StandInServers.Req r) {
        State.User u = state.user(r);
        if (u == null) return needLogin();
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : list(data.news, "paidPackages")) {
            Long until = boughtUntil(u, p);
            if (until == null) continue;
            out.add(map("id", p.get("id"), "infoPackageName", str(p, "name"), "iconUrl", str(p, "iconUrl"),
                    "overdue", daysLeft(until),
                    "endTime", LocalDateTime.ofEpochSecond(until / 1000, 0, ZoneOffset.ofHours(8)).format(TIME)));
        }
        return status(0, "success", out);
    }

    Object article(StandInServers.Req r) {
        for (Map<String, Object> n : list(data.news, "news")) {
            if (str(n, "docId").equals(r.group(1))) {
                return StandInServers.Resp.text("<html><head><meta charset=\"utf-8\"><title>" + str(n, "title") + "</title></head><body><h1>"
                        + str(n, "title") + "</h1><p>" + str(n, "digest") + "</p></body></html>", "text/html; charset=utf-8");
            }
        }
        return StandInServers.Resp.status(404, "not found");
    }

    // ---- favourites ----

    Object favoriteChange(StandInServers.Req r) {
        State.User u = state.user(r);
        if (u == null) return needLogin();
        String url = r.param("url", "");
        synchronized (u.favorites) {
            u.favorites.removeIf(f -> url.equals(f.get("url")) && (r.param("type") == null || r.param("type").equals(str(f, "type"))));
            if ("add".equals(r.group(1))) {
                u.favorites.add(0, map("title", r.param("title", ""), "url", url, "type", r.intParam("type", 1),
                        "createTime", r.param("createTime", LocalDateTime.now(Data.ZONE).format(TIME)), "docId", docIdOf(url)));
            }
        }
        return ok(null);
    }

    static String docIdOf(String url) {
        String s = url.substring(url.lastIndexOf('/') + 1);
        return s.contains(".") ? s.substring(0, s.indexOf('.')) : s;
    }

    Object favorites(StandInServers.Req r) {
        State.User u = state.user(r);
        if (u == null) return map("code", 2, "msg", "请先登录", "data", null);
        String before = r.param("timeStamp", "");
        List<Object> out = new ArrayList<>();
        synchronized (u.favorites) {
            for (Map<String, Object> f : u.favorites) {
                if (r.param("type") != null && !r.param("type").equals(str(f, "type"))) continue;
                if (!before.isEmpty() && str(f, "createTime").compareTo(before) >= 0) continue;
                if (out.size() < 20) out.add(f);
            }
        }
        return code(out);
    }

    // ---- account notices, push, version ----

    Object loginNotice(StandInServers.Req r) {
        State.User u = state.user(r);
        if (u == null) return needLogin();
        boolean first = !u.loggedInBefore;
        u.loggedInBefore = true;
        return ok(map("isGiving", first ? 1 : 0, "content", first ? "欢迎使用，已为您开通新手引导" : ""));
    }

    Object pushSignature(StandInServers.Req r) {
        String token = r.param("token", "");
        State.User u = state.user(r);
        String nonce = String.valueOf(state.ids.incrementAndGet());
        long expire = System.currentTimeMillis() + 86400000L;
        return ok(map("signature", sha1((u == null ? "" : u.name) + token + nonce + expire), "nonce", nonce, "expireTime", expire));
    }

    Object pushSettings(StandInServers.Req r) {
        State.User u = state.user(r);
        if (u == null) return needLogin();
        for (String k : new String[]{"token", "subscriptPush", "freePush", "livePush", "viewPush"}) {
            if (r.param(k) != null) u.push.put(k, r.param(k));
        }
        return ok("success");
    }

    static String sha1(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-1").digest(s.getBytes("UTF-8"))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * An APK download (the update version/android.json names, the broker's account-opening app): a
     * zip made on the fly, naming the file asked for and the current version of the data set.
     */
    Object apk(StandInServers.Req r) throws java.io.IOException {
        Map<String, Object> v = obj(data.app, "version");
        java.io.ByteArrayOutputStream b = new java.io.ByteArrayOutputStream();
        // The download is a zip holding one text entry with the requested path and the data set's
        // version, not an installable Android package, though it is served with the APK content
        // type.
        try (java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(b)) {
            z.putNextEntry(new java.util.zip.ZipEntry("assets/version.txt"));
            z.write((r.path + "\n" + str(v, "version") + "_" + integer(v, "build") + "\n").getBytes("UTF-8"));
        }
        return StandInServers.Resp.bytes(b.toByteArray(), "application/vnd.android.package-archive");
    }

    Object transaction(StandInServers.Req r) {
        String id = r.param("id", "");
        if ("add".equals(r.group(1))) {
            state.transactions.put(id, map("id", id, "note", r.param("note", ""), "ursId", r.param("ursId", ""), "channelId", r.param("channelId", "")));
            return ok(state.transactions.get(id));
        }
        Map<String, Object> t = state.transactions.get(id);
        return t == null ? status(1, "not found", null) : ok(t);
    }

    /** Broker SMS: Get sends a code for the number, Verify checks it. */
    Object brokerSms(StandInServers.Req r) {
        String mobile = r.param("mobileNo", "");
        if (!mobile.matches("1\\d{10}")) return status(1, "手机号码格式错误", null);
        if ("Get".equals(r.group(1))) {
            // No SMS goes out here, although the reply says one was sent: the code is only stored
            // for the number, and Verify compares the submitted code with it.
            state.smsCodes.put(mobile, smsCode(mobile, state));
            return status(0, "验证码已发送", null);
        }
        return r.param("identifyCode", "").equals(state.smsCodes.get(mobile)) ? status(0, "验证成功", null) : status(1, "验证码错误", null);
    }

    static String smsCode(String mobile, State state) {
        return String.format("%06d", Math.abs((mobile + state.ids.incrementAndGet()).hashCode()) % 1000000);
    }
}
