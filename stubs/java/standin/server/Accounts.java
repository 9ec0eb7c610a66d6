/*
 * Registers handlers on the given server for account, billing, analytics, ad, video and page
 * routes, and answers them from the shared data set and per-user State. Account and billing calls
 * that need a user answer needLogin when there is none. Their changes are written into the
 * State.User objects: nickname, mobile, follows, read views, balance and bought goods. Trades are
 * kept through state.newTrade. Uploaded pictures stay in memory under an id from state.ids and are
 * served back from /upload/<id>.jpg. Urs routes are registered before these.
 */
package standin.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static standin.server.Data.integer;
import static standin.server.Data.list;
import static standin.server.Data.num;
import static standin.server.Data.obj;
import static standin.server.Data.str;
import static standin.server.StandInServers.Resp;
import static standin.server.StandInServers.code;
import static standin.server.StandInServers.map;
import static standin.server.StandInServers.needLogin;
import static standin.server.StandInServers.ok;
import static standin.server.StandInServers.page;
import static standin.server.StandInServers.status;

/**
 * Plain stand-ins of the account centre (profile, nickname, avatar upload, phone binding with an SMS
 * code, followed experts, my views and services), the user-centre profile, billing (coin packages,
 * balance, orders, coin pay, payment orders: unpaid until a test completes one), the push DNS, the
 * analytics and player-statistics sinks (accept and drop), the ad server as the ad SDK speaks it
 * (ads from the data set, its reported events kept), the video GSLB and player rules, and the web
 * pages the app opens.
 */
final class Accounts {

    private final Data data;
    private final State state;
    private final Experts experts;
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

    private Accounts(StandInServers s, Experts experts) {
        data = s.data;
        state = s.state;
        this.experts = experts;
    }

    static void register(StandInServers s) {
        Urs.register(s);
        Accounts a = new Accounts(s, s.experts());
        // account centre
        s.route("/api/user/focus/my_focus_list(_with_live)?\\.json", a::follows);
        s.route("/api/user/focus/(focus|cancel)\\.json", a::follow);
        s.route("/api/user/user/get_user_info\\.json", a::userInfo);
        s.route("/api/user/user/update_user_by_uid\\.json", a::updateUser);
        s.route("/api/user/mobile/short_message_send\\.json", a::sendSms);
        s.route("/api/user/mobile/(bind|update_bind|unBind)\\.json", a::bind);
        s.route("/api/user/mobile/get_user_bind_info\\.json", a::bindInfo);
        s.route("/api/user/view/my_view_messages\\.json", a::myViews);
        s.route("/api/user/view/get_my_view_by_id\\.json", a::myView);
        s.route("/api/user/view/get_total_view_unread_count\\.json", a::unread);
        s.route("/api/user/view/update_view_unread_count\\.json", a::markRead);
        s.route("/api/user/service/my_service_list\\.json", a::services);
        s.route("/uc/api/visitor/(v2/profile|nick|head)", a::ucProfile);
        s.route("/api/comments/uploadImg", a::upload);
        s.route("/upload/(\\d+)\\.jpg", r -> a.uploads.containsKey(r.group(1)) ? Resp.bytes(a.uploads.get(r.group(1)), "image/jpeg") : Resp.status(404, "not found"));
        // billing
        s.route("/trade/andriod/get_vcoins\\.json", a::vcoins);
        s.route("/api/trade/get_account\\.json", a::account);
        s.route("/api/trade/get_tradelist_by_uid\\.json", a::orders);
        s.route("/api/trade/vcoin_quick_pay\\.json", a::coinPay);
        s.route("/api/gateway/(onekey_)?create_order\\.json", a::createOrder);
        // push, analytics, player statistics
        s.route("/dns/publicIps", r -> map("domain", r.param("domain", ""), "publicIps", java.util.Collections.singletonList("127.0.0.1")));
        s.route("/news/c|/data/d/a", r -> Resp.text("", "text/plain"));
        s.route("/log/(c|dc)/", r -> Resp.text("ok", "text/plain"));
        s.route("/fb/(feedback|reply|receive)", a::feedback);
        s.route("/sdkstats/report/.*", r -> map("code", 200));
        // ads
        s.route("/(config|special/newsclient)/mmaconfig\\.xml", a::mmaConfig);
        s.route("/ad/get", a::ads, "ads.example", "ads-test.example");
        s.route("/ad/city", r -> map("result", 0, "province", "北京", "city", "北京"), "ads.example", "ads-test.example");
        s.route("/ad/stat", a::adStat, "ads.example", "ads-test.example");
        s.route("/ad/collect", r -> map("result", 0), "ads.example", "ads-test.example");
        s.route("/monitor/.*", r -> Resp.text("", "text/plain"), "ads.example");
        s.route("/landing/.*", a::webPage, "ads.example");
        // video
        s.route("/getpullurl", a::gslb);
        s.route("/sdk/metadata", r -> map("code", 200, "ret", map("rules", obj(s.data.app, "playerRules"))));
        // pictures named in answers (avatars, gifts, slider, ads): a solid placeholder in a colour of the name
        s.route("/img/([\\w.-]+)\\.(?:png|jpg)", a::picture);
        // share services: the Weibo sign-in page a WebView opens refuses (no Weibo account here), sending
        // the page back to the app's redirect address with an error; the share apps' download pages
        s.route("/oauth2/authorize", a::weiboAuthorize, "api.weibo.com");
        s.route("/(appdetail\\.php)?", a::webPage, "app.sina.cn", "yixin.im", "weixin.qq.com");
        // web pages
        s.route("/m/balance\\.html", a::walletPage);
        s.route("/(m/expert_introduce\\.html|eid_\\d+\\.html|special/.*|stock_class/.*|guess/.*|app/api/assets/html/.*|reg/.*|logins\\.jsp"
                + "|(stock|hkstock|usstock)/[^/]+\\.html|ntes/special/.*|f10/[^/]+\\.html)", a::webPage);
    }

    // ---- account centre ----

    /** The nickname, or the placeholder the app reads as "none set". */
    private static String nick(State.User u) {
        return u.nickName == null ? "USERDATA_NICKNAME_NULL" : u.nickName;
    }

    Map<String, Object> userInfo(State.User u) {
        return map("uid", u.name, "userId", u.name, "userName", u.name, "nickName", nick(u), "imageUrl", u.imageUrl,
                "mobileNo", u.mobile, "balance", u.balance);
    }

    Object userInfo(StandInServers.Req r) {
        State.User u = state.user(r);
        return u == null ? needLogin() : ok(userInfo(u));
    }

    Object updateUser(StandInServers.Req r) {
        State.User u = state.user(r);
        if (u == null) return needLogin();
        String nick = r.param("nick_name");
        if (nick != null) {
            nick = nick.trim();
            if (nick.isEmpty() || nick.length() > 20) return status(1, "昵称长度应为1-20个字符", null);
            for (State.User o : state.users.values()) {
                if (o != u && nick.equals(o.nickName)) return status(1, "昵称已被使用", null);
            }
            u.nickName = nick;
        }
        if (r.param("image_url") != null) u.imageUrl = r.param("image_url");
        return ok(userInfo(u));
    }

    Object sendSms(StandInServers.Req r) {
        State.User u = state.user(r);
        if (u == null) return needLogin();
        String mobile = r.param("mobile_no", "");
        if (!mobile.matches("1\\d{10}")) return status(1, "手机号码格式错误", null);
        if ("1".equals(r.param("bind_flag"))) {
            for (State.User o : state.users.values()) if (o != u && mobile.equals(o.mobile)) return status(1, "该手机号已绑定其他账号", null);
        }
        state.smsCodes.put(mobile, AppApi.smsCode(mobile, state));
        return ok("验证码已发送");
    }

    Object bind(StandInServers.Req r) {
        State.User u = state.user(r);
        if (u == null) return needLogin();
        String op = r.group(1);
        String mobile = "unBind".equals(op) ? u.mobile : r.param("mobile_no", "");
        if (mobile.isEmpty()) return status(1, "未绑定手机", null);
        if (!r.param("code", "").equals(state.smsCodes.get(mobile))) return status(1, "验证码错误", null);
        state.smsCodes.remove(mobile);
        u.mobile = "unBind".equals(op) ? "" : mobile;
        return ok(map("mobileNo", u.mobile));
    }

    Object bindInfo(StandInServers.Req r) {
        State.User u = state.user(r);
        if (u == null) return needLogin();
        return ok(u.mobile.isEmpty() ? null : map("mobileNo", u.mobile, "bindFlag", 1));
    }

    Object follows(StandInServers.Req r) {
        State.User u = state.user(r);
        if (u == null) return needLogin();
        boolean withLive = r.matcher.group(1) != null;
        List<Object> out = new ArrayList<>();
        synchronized (u.follows) {
            for (int i = u.follows.size() - 1; i >= 0; i--) {
                Map<String, Object> x = experts.expert(u.follows.get(i));
                if (x != null) out.add(experts.expertInfo(x, u, withLive));
            }
        }
        return ok(page(out, r.intParam("pn", 1), r.intParam("ps", 20), withLive ? "datas" : "focus"));
    }

    Object follow(StandInServers.Req r) {
        State.User u = state.user(r);
        if (u == null) return needLogin();
        long id;
        try {
            id = Long.parseLong(r.param("experts_id", "").trim());
        } catch (NumberFormatException e) {
            return status(1, "参数错误", null);
        }
        if (experts.expert(id) == null) return status(1, "专家不存在", null);
        u.follows.remove(id);
        if ("focus".equals(r.group(1))) u.follows.add(id);
        return ok(null);
    }

    /** Views of followed experts and of bought packages, newest first. */
    private List<Map<String, Object>> myViewList(State.User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> v : list(data.experts, "views")) {
            long eid = (long) num(v, "experts_id");
            Map<String, Object> info = experts.viewInfo(v, u);
            if (u.follows.contains(eid) || Integer.valueOf(1).equals(info.get("state")) && integer(v, "price") > 0) out.add(info);
        }
        out.sort((a, b) -> Long.compare(((Number) b.get("publishTime")).longValue(), ((Number) a.get("publishTime")).longValue()));
        return out;
    }

    Object myViews(StandInServers.Req r) {
        State.User u = state.user(r);
        if (u == null) return needLogin();
        List<Map<String, Object>> views = myViewList(u);
        if ("asc".equals(r.param("sort_type"))) java.util.Collections.reverse(views);
        return ok(page(views, r.intParam("pn", 1), r.intParam("ps", 20), "datas"));
    }

    Object myView(StandInServers.Req r) {
        State.User u = state.user(r);
        if (u == null) return needLogin();
        for (Map<String, Object> v : list(data.experts, "views")) {
            if (str(v, "id").equals(r.param("view_id", ""))) {
                u.readViews.add((long) num(v, "id"));
                return ok(experts.viewInfo(v, u));
            }
        }
        return status(1, "观点不存在", null);
    }

    Object unread(StandInServers.Req r) {
        State.User u = state.user(r);
        if (u == null) return needLogin();
        int n = 0;
        for (Map<String, Object> v : myViewList(u)) if ("1".equals(v.get("unreadCount"))) n++;
        return ok(map("count", n, "totalCount", n, "unreadCount", n));
    }

    Object markRead(StandInServers.Req r) {
        State.User u = state.user(r);
        if (u == null) return needLogin();
        try {
            u.readViews.add(Long.parseLong(r.param("viewId", "").trim()));
        } catch (NumberFormatException e) {
            return status(1, "参数错误", null);
        }
        return ok(null);
    }

    Object services(StandInServers.Req r) {
        State.User u = state.user(r);
        if (u == null) return needLogin();
        int type = r.intParam("goods_type", 2);
        List<Object> out = new ArrayList<>();
        for (Map.Entry<String, Long> b : u.bought.entrySet()) {
            String[] k = b.getKey().split(":");
            if (Integer.parseInt(k[0]) != type) continue;
            Map<String, Object> item = map("goods_type", type, "goods_id", k[1], "goods_failuretime", b.getValue(),
                    "overdue", b.getValue() > System.currentTimeMillis() ? 0 : 1,
                    "starttime", boughtAt(u, type, k[1], b.getValue()), "endtime", b.getValue());
            for (Map<String, Object> p : list(data.experts, "viewPackages")) {
                if (type == 2 && str(p, "id").equals(k[1])) {
                    Map<String, Object> expert = experts.expertInfo(experts.expert((long) num(p, "experts_id")), u, false);
                    item.put("goods_info", str(p, "name"));
                    item.put("expertsInfo", expert);
                    item.put("image", expert.get("image"));
                    item.put("pkg", experts.packageInfo(p, u));
                }
            }
            for (Map<String, Object> x : list(data.experts, "experts")) {
                if (type == 3 && str(obj(x, "live"), "id").equals(k[1])) {
                    item.put("goods_info", str(obj(x, "live"), "title"));
                    item.put("liveInfo", experts.liveInfo(x, u));
                    item.put("expertsInfo", experts.expertInfo(x, u, false));
                }
            }
            out.add(item);
        }
        return ok(page(out, r.intParam("pn", 1), r.intParam("ps", 20), "datas"));
    }

    /** When the goods were last bought: the newest trade for them, else a month before they run out. */
    private long boughtAt(State.User u, int type, String id, long until) {
        for (Map<String, Object> t : state.tradesOf(u)) {
            if (integer(t, "goods_type") == type && id.equals(String.valueOf(t.get("goods_id")))) return ((Number) t.get("createtime")).longValue();
        }
        return until - 30L * 86400000L;
    }

    Object ucProfile(StandInServers.Req r) {
        State.User u = state.user(r);
        if (u == null) return map("code", 2, "msg", "请先登录");
        switch (r.group(1)) {
            case "nick":
                String nick = r.param("nick", r.bodyText()).trim();
                if (!nick.isEmpty()) u.nickName = nick;
                return code(null);
            case "head":
                u.imageUrl = storeUpload(r.body);
                return map("code", 0, "head", u.imageUrl);
            default:
                return map("nick", nick(u), "head", u.imageUrl);
        }
    }

    private String storeUpload(byte[] b) {
        String id = String.valueOf(state.ids.incrementAndGet());
        uploads.put(id, b);
        return "http://m.163.com/upload/" + id + ".jpg";
    }

    /** Multipart upload: keeps the part's bytes and answers their address. */
    Object upload(StandInServers.Req r) {
        byte[] part = firstPart(r.body);
        if (part == null) return map("state", 1, "msg", "no image");
        return map("state", 0, "img", storeUpload(part));
    }

    /** The content of a multipart body's first part; null when there is none or it is empty. */
    static byte[] firstPart(byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int head = text.indexOf("\r\n\r\n");
        if (head < 0 || text.length() == 0) return null;
        int start = head + 4;
        String boundary = text.substring(0, text.indexOf("\r\n"));
        int end = text.indexOf("\r\n" + boundary, start);
        byte[] part = Arrays.copyOfRange(body, start, end < 0 ? body.length : end);
        return part.length == 0 ? null : part;
    }

    // ---- billing ----

    Object vcoins(StandInServers.Req r) {
        List<Object> images = new ArrayList<>();
        for (Map<String, Object> v : list(data.experts, "vcoins")) images.add("http://charts.finportal-cdn.example/img/" + str(v, "id") + ".png");
        return ok(map("imageList", images, "vcoinsList", list(data.experts, "vcoins")));
    }

    Object account(StandInServers.Req r) {
        State.User u = state.user(r);
        if (u == null) return needLogin();
        return ok(map("id", Math.abs(u.name.hashCode()), "pk_account", Math.abs(u.name.hashCode()), "uid", u.name, "openid", "",
                "unionid", "", "balance", u.balance, "pbalance", 0, "createtime", 0));
    }

    Object orders(StandInServers.Req r) {
        State.User u = state.user(r);
        if (u == null) return needLogin();
        return ok(page(state.tradesOf(u), r.intParam("pn", 1), r.intParam("ps", 20), "datas"));
    }

    /**
     * Price of the goods a payment names, as the app reads it: in coins for a gift (type 4), else in
     * fen (a view's price is given in coins, one coin a yuan); 0 when there are no such goods.
     */
    private int price(int type, String id, String partner) {
        for (Map<String, Object> g : list(data.experts, "gifts")) {
            if (integer(g, "goods_type") == type && str(g, "id").equals(id)) return integer(g, "price");
        }
        for (Map<String, Object> x : list(data.experts, "experts")) {
            if (type == 3 && str(obj(x, "live"), "id").equals(id)) return integer(obj(x, "live"), "price");
        }
        for (Map<String, Object> h : list(data.experts, "history")) {
            if (type == 3 && str(h, "id").equals(id)) return integer(h, "price_vod");
        }
        for (Map<String, Object> p : list(data.experts, "viewPackages")) {
            if (type == 2 && str(p, "id").equals(id)) return integer(p, "price");
        }
        for (Map<String, Object> v : list(data.experts, "views")) {
            if (type == 6 && str(v, "id").equals(id)) return integer(v, "price") * 100;
        }
        for (Map<String, Object> p : list(data.news, "paidPackages")) {
            for (Map<String, Object> pr : list(p, "infoPackagePrice")) {
                if (type == 1 && str(pr, "id").equals(id)) return integer(pr, "price");
            }
        }
        return 0;
    }

    Object coinPay(StandInServers.Req r) {
        State.User u = state.user(r);
        if (u == null) return needLogin();
        int type = r.intParam("goods_type", 0), qty = Math.max(1, r.intParam("buy_quantity", 1));
        String id = r.param("goods_id", "");
        int unit = price(type, id, r.param("partner", ""));
        if (unit <= 0) return status(1, "商品不存在", null);
        int cost = type == 4 ? unit * qty : (unit * qty + 99) / 100;
        synchronized (u) {
            if (u.balance < cost) return status(3, "牛币余额不足", null);
            u.balance -= cost;
        }
        Map<String, Object> order = order(type, id, qty, unit, qty, r);
        state.newTrade(u, order);
        order.put("state", State.SUCCEEDED);
        order.put("successtime", String.valueOf(System.currentTimeMillis()));
        order.put("channel_name", "牛币");
        State.grant(u, order);
        for (Map<String, Object> g : list(data.experts, "gifts")) {
            if (integer(g, "goods_type") == type && str(g, "id").equals(id)) experts.giftSent(r.param("partner", ""), g, u, qty);
        }
        return ok(null);
    }

    private Map<String, Object> order(int type, String id, int qty, int unit, int units, StandInServers.Req r) {
        return map("goods_type", type, "goods_id", id, "buy_quantity", qty, "price", unit * units, "sale_price", unit * units,
                "partner", r.param("partner", ""), "app", r.intParam("app", 2), "device", r.param("device", ""), "goods_type_info", "",
                "info", goodsName(type, id), "channel_name", "微信支付", "trade_type", 1);
    }

    /** The name of the goods a trade buys, which the order list shows. */
    private String goodsName(int type, String id) {
        for (Map<String, Object> v : list(data.experts, "vcoins")) if (integer(v, "goods_type") == type && str(v, "goods_id").equals(id)) return str(v, "goods_name");
        for (Map<String, Object> g : list(data.experts, "gifts")) if (integer(g, "goods_type") == type && str(g, "id").equals(id)) return str(g, "giftName");
        for (Map<String, Object> x : list(data.experts, "experts")) if (type == 3 && str(obj(x, "live"), "id").equals(id)) return str(obj(x, "live"), "title");
        for (Map<String, Object> h : list(data.experts, "history")) if (type == 3 && str(h, "id").equals(id)) return str(h, "title");
        for (Map<String, Object> p : list(data.experts, "viewPackages")) if (type == 2 && str(p, "id").equals(id)) return str(p, "name");
        for (Map<String, Object> v : list(data.experts, "views")) if (type == 6 && str(v, "id").equals(id)) return str(v, "title");
        for (Map<String, Object> p : list(data.news, "paidPackages")) if (type == 1 && str(p, "id").equals(id)) return str(p, "name");
        return "";
    }

    /** A WeChat payment order: created unpaid; only {@link StandInServers#completePayment} completes it. */
    Object createOrder(StandInServers.Req r) {
        State.User u = state.user(r);
        if (u == null) return needLogin();
        String tradeId = r.param("trade_id", "");
        Map<String, Object> trade = state.trades.get(tradeId);
        if (trade == null) {
            int type = r.intParam("goods_type", 0), qty = Math.max(1, r.intParam("buy_quantity", 1));
            String id = r.param("goods_id", "");
            int unit = 0;
            for (Map<String, Object> v : list(data.experts, "vcoins")) {
                // a coin package's price (in fen) is for its buy_quantity coins
                if (type == integer(v, "goods_type") && str(v, "goods_id").equals(id)) unit = integer(v, "price") / Math.max(1, integer(v, "buy_quantity"));
            }
            if (unit == 0) unit = price(type, id, "");
            if (unit <= 0) return status(1, "商品不存在", null);
            trade = order(type, id, qty, unit, qty, r);
            tradeId = state.newTrade(u, trade);
        }
        String nonce = Long.toHexString(state.ids.incrementAndGet() * 7919);
        String ts = String.valueOf(System.currentTimeMillis() / 1000);
        String prepay = "wx" + tradeId + nonce;
        // The prepay id and nonce are built from the trade id and a counter, and sign is an
        // upper-case SHA-1 of prepay, nonce and timestamp. A payment gateway signs with a merchant
        // key instead.
        return ok(map("appid", "wxstandin", "partnerid", "1000000001", "prepayid", prepay, "noncestr", nonce, "timestamp", ts,
                "package", "Sign=WXPay", "sign", AppApi.sha1(prepay + nonce + ts).toUpperCase(), "trade_id", Long.parseLong(tradeId),
                "order_id", Long.parseLong(tradeId)));
    }

    // ---- analytics, ads, video, pages ----

    /**
     * Galaxy's feedback service: a message without fid opens a feedback under a new 16-character
     * id, one with a known fid is appended to it ({"s":"ok"}); each message kept is answered, and
     * the replies to the fids asked are listed (t, fid, c).
     */
    Object feedback(StandInServers.Req r) {
        if ("feedback".equals(r.group(1))) {
            String fid = r.param("fid");
            if (fid == null) {
                fid = String.format("%016d", state.ids.incrementAndGet());
                state.feedback.put(fid, java.util.Collections.synchronizedList(new ArrayList<>()));
            }
            List<Map<String, Object>> messages = state.feedback.get(fid);
            if (messages == null) return map("s", "err");
            messages.add(map("t", Data.now().format(AppApi.TIME), "fid", fid, "c", r.param("c", "")));
            return r.param("fid") == null ? map("fid", fid) : map("s", "ok");
        }
        if ("receive".equals(r.group(1))) return map("s", "ok");
        List<Object> replies = new ArrayList<>();
        for (String fid : r.param("fids", "").split(",")) {
            for (Map<String, Object> m : new ArrayList<>(state.feedback.getOrDefault(fid, new ArrayList<>()))) {
                replies.add(map("t", m.get("t"), "fid", fid, "c", "已收到您的反馈：" + m.get("c")));
            }
        }
        return replies;
    }

    Object mmaConfig(StandInServers.Req r) {
        return Resp.text("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<mma><offlineCache><length>20</length><queueExpirationSecs>60</queueExpirationSecs>"
                + "<timeout>60</timeout></offlineCache><companies></companies></mma>\n", "text/xml; charset=utf-8");
    }

    /**
     * The ad SDK's ad/get: the data set's ads of the category and of any of the comma-joined
     * locations asked, each shown whenever its slot is asked for (rate 100, no rotation), in the
     * item form the SDK's AdUtil.fromJSON reads.
     */
    Object ads(StandInServers.Req r) {
        List<String> locations = Arrays.asList(r.param("location", "").split(","));
        List<Object> out = new ArrayList<>();
        StringBuilder ids = new StringBuilder();
        long expire = System.currentTimeMillis() + 86400000L;
        for (Map<String, Object> a : list(data.app, "ads")) {
            if (!str(a, "category").equals(r.param("category")) || !locations.contains(str(a, "location"))) continue;
            String id = str(a, "id");
            ids.append(id).append(',');
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", id);
            item.put("flight_id", "f" + id);
            item.put("category", str(a, "category"));
            item.put("location", str(a, "location"));
            item.put("style", "STARTUP".equals(str(a, "category")) ? 2 : 1);
            item.put("main_title", str(a, "title"));
            item.put("sub_title", str(a, "content"));
            item.put("content", str(a, "content"));
            item.put("show_time", str(a, "duration"));
            item.put("rate", 100);
            item.put("expire_time", expire);
            item.put("img_url", str(a, "imgUrl"));
            item.put("img_urls", java.util.Collections.singletonList(str(a, "imgUrl")));
            item.put("monitor", "mmaMonitor");
            item.put("monitor_show_url", "http://ads.example/monitor/show?id=" + id);
            item.put("monitor_click_url", "http://ads.example/monitor/click?id=" + id);
            item.put("action", 1);
            item.put("action_params", map("link_url", str(a, "url")));
            out.add(item);
        }
        return map("result", 0, "next_time", 600, "rolls_cnt", 0, "ad_hash", Urs.md5(ids.toString()), "ads", out);
    }

    /**
     * The ad SDK's ad/stat: a JSON array of {"id","flight_id", and the counts of "show", "click",
     * "download", "startp"}, taken only with a device record (uid) that opens with the app's key
     * (the first 16 characters of md5(app), AES/ECB, Base64) as the SDK's SecretJson makes it.
     */
    Object adStat(StandInServers.Req r) throws Exception {
        try {
            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
            c.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(
                    Urs.md5(r.param("app", "")).substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"));
            Map<String, Object> device = Market.castMap(StandInServers.GSON.fromJson(
                    new String(c.doFinal(java.util.Base64.getDecoder().decode(r.param("uid", ""))), StandardCharsets.UTF_8), Map.class));
            if (!r.param("app", "").equals(str(device, "app"))) return map("result", -1);
        } catch (Exception unreadable) {
            return map("result", -1);
        }
        for (Object o : StandInServers.GSON.fromJson(r.bodyText(), List.class)) {
            Map<String, Object> e = Market.castMap(o);
            for (String k : new String[]{"show", "click", "download", "startp"}) {
                if (e.get(k) instanceof Number) state.adEvents.merge(str(e, "id") + "/" + k, ((Number) e.get(k)).intValue(), Integer::sum);
            }
        }
        return map("result", 0);
    }

    Object gslb(StandInServers.Req r) {
        Map<String, Object> in;
        try {
            in = Market.castMap(StandInServers.GSON.fromJson(r.bodyText(), Map.class));
        } catch (Exception e) {
            in = null;
        }
        String pull = in == null ? "" : str(in, "pullUrl");
        // Hands back the pullUrl the player sent as its one pull address, or none when the body
        // has no pullUrl. No server is chosen here, unlike a load balancer, which picks a stream
        // server.
        return map("requestId", "r" + state.ids.incrementAndGet(), "pullUrls", pull.isEmpty() ? new ArrayList<>() : java.util.Collections.singletonList(pull),
                "sdkParasRet", map("code", 200, "ret", map("rules", obj(data.app, "playerRules"))));
    }

    Object picture(StandInServers.Req r) throws java.io.IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (r.group(1).hashCode() & 0xBFBFBF);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return Resp.bytes(out.toByteArray(), "image/png");
    }

    Object walletPage(StandInServers.Req r) {
        State.User u = state.user(r);
        return html("我的钱包", u == null ? "请先登录" : "牛币余额：" + u.balance);
    }

    Object weiboAuthorize(StandInServers.Req r) {
        Resp resp = Resp.status(302, "");
        resp.headers.put("Location", r.param("redirect_uri", "") + "#error=access_denied&error_code=21330");
        return resp;
    }

    Object webPage(StandInServers.Req r) {
        return html(r.host + r.path, "stand-in page " + r.path);
    }

    private static Resp html(String title, String body) {
        return Resp.text("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>",
                "text/html; charset=utf-8");
    }
}
