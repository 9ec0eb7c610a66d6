/*
 * Binds the experts, text live room, chat and comment URL patterns to handlers on the shared
 * server. The handlers read the experts document from Data and the shared State, which holds
 * users, trades, gift messages, room counts, chat lines, comment threads and reports. An expert's
 * live state comes from its room's startHour and endHour on today's date at UTC+8. Chat and
 * comment threads are seeded from the data set on first use through computeIfAbsent, then grow
 * under each list's own lock. Message ids and comment floors follow from the last id or the list
 * size. Comment answers go out as JSONP for the hosts in COMMENT_JSONP.
 */
package standin.server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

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
 * Stand-in of the experts service (lists, info, views, records, slider, live rooms and their status,
 * gifts and ranking), the text live rooms (liveAll pages, partake), the chat server (route_room,
 * chat_log, chat) and the comment server (hot/new lists, count, post, up-vote, report). Live state is
 * read off each room's daily hours in the data set at the time of the request.
 */
final class Experts {

    /** Hosts whose comment callers strip _ntes_stocksearch_callback(...) (Volley). */
    private static final String[] COMMENT_JSONP = {"comment.api.example", "comment.news.example"};

    private final Data data;
    private final State state;

    private Experts(StandInServers s) {
        data = s.data;
        state = s.state;
    }

    static Experts register(StandInServers s) {
        Experts e = new Experts(s);
        s.route("/api/get_field_info\\.json", r -> ok(list(s.data.experts, "fields")));
        s.route("/api/get_expert_info\\.json", e::expertInfo);
        s.route("/api/expert_list_by_field\\.json", e::listByField);
        s.route("/api/get_expert_list_by_nickname\\.json", e::searchByName);
        s.route("/api/get_expert_list_by_sort_field\\.json", e::listBySort);
        s.route("/api/get_experts_in_live_list\\.json", e::inLive);
        s.route("/api/get_experts_(seven_heat|star_rookie)_list\\.json", e::heat);
        s.route("/api/get_experts_view_sale_list\\.json", e::sales);
        s.route("/api/get_experts_record_list\\.json", e::records);
        s.route("/api/get_slider_image_list\\.json", e::slider);
        s.route("/api/get_announce_by_expertid\\.json", r -> ok(obj(s.data.experts, "announce")));
        s.route("/api/get_seven_popularity_by_experts_id\\.json", e::popularity);
        s.route("/api/get_view_package_month_by_experts_id\\.json", e::viewPackages);
        s.route("/api/get_views_by_expertid\\.json", e::views);
        s.route("/api/(get_expert_liveinfo|get_liveinfo_by_lid|get_expert_history_liveinfo)\\.json", e::liveInfo);
        s.route("/api/get_live_status_by_lid\\.json", e::liveStatus);
        s.route("/api/get_history_live_list\\.json", e::history);
        s.route("/api/get_gift_info\\.json", e::gifts);
        s.route("/api/get_gift_top_coins\\.json", e::giftRank);
        s.route("/api/get_gift_message_by_expert\\.json", e::giftMessages);
        s.route("/api/get_timestamp\\.json", r -> status(0, "success", System.currentTimeMillis()));
        // text live rooms
        s.route("/liveAll/(\\d+)(?:/(\\d+))?\\.json", e::liveAll);
        s.route("/live/(\\d+)\\.json", e::liveRefresh);
        s.route("/partake/incr", e::partake);
        s.route("/partake/usercount/(\\d+)\\.json", e::userCount);
        // chat
        s.route("/route_room", e::routeRoom);
        s.route("/chat_log", e::chatLog);
        s.route("/chat", e::chat);
        // comments
        s.route("/api/json/post/list/new/(hot|normal)/([^/]+)/([^/]+)/(?:desc/)?(\\d+)/(\\d+)/.*", e::comments);
        s.route("/api/json/post/list/(hot|normal)/([^/]+)/([^/]+)/(?:desc/)?(\\d+)/(\\d+)/.*", e::comments);
        s.route("/api/json/thread/total/([^/]+)/([^/]+)", e::commentCount);
        s.route("/api/jsonp/post/(?:new/)?insert", e::postComment);
        s.route("/api/v1/products/[^/]+/threads/([^/]+)/app/comments", e::postComment);
        s.route("/reply/upvote/([^/]+)/([^/]+)", e::upvote);
        s.route("/reply/api/report\\.jsp", e::report);
        return e;
    }

    // ---- experts ----

    Map<String, Object> expert(long id) {
        for (Map<String, Object> x : list(data.experts, "experts")) {
            if ((long) num(x, "id") == id) return x;
        }
        return null;
    }

    private static long id(StandInServers.Req r, String name) {
        try {
            return Long.parseLong(r.param(name, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private int fans(Map<String, Object> x) {
        int n = integer(x, "fansCount");
        for (State.User u : state.users.values()) if (u.follows.contains((long) num(x, "id"))) n++;
        return n;
    }

    private long[] window(Map<String, Object> live) {
        LocalDate today = Data.now().toLocalDate();
        long start = today.atStartOfDay().plusHours(integer(live, "startHour")).toEpochSecond(ZoneOffset.ofHours(8)) * 1000;
        long end = today.atStartOfDay().plusHours(integer(live, "endHour")).toEpochSecond(ZoneOffset.ofHours(8)) * 1000;
        return new long[]{start, end};
    }

    /** 0 no live, 1 about to start (later today), 2 text live now, 3 video live now. */
    private int liveState(Map<String, Object> x) {
        Map<String, Object> live = obj(x, "live");
        long[] w = window(live);
        long now = System.currentTimeMillis();
        if (now >= w[0] && now < w[1]) return integer(live, "type") == 1 ? 2 : 3;
        return now < w[0] ? 1 : 0;
    }

    /** An expert's live; the app reads the text room's id off the channel as (channel - 100) / 2. */
    Map<String, Object> liveInfo(Map<String, Object> x, State.User u) {
        Map<String, Object> live = obj(x, "live");
        long[] w = window(live);
        int liveId = integer(live, "id");
        boolean free = integer(live, "is_fee") != 2;
        return map("id", liveId, "experts_id", (long) num(x, "id"), "title", str(live, "title"), "desc", str(live, "desc"),
                "live_starttime", w[0], "live_endtime", w[1], "current_time", System.currentTimeMillis(),
                "type", integer(live, "type"), "is_fee", integer(live, "is_fee"), "price", integer(live, "price"),
                "price_vod", integer(live, "price_vod"), "permission", free || State.owns(u, 3, liveId) ? 1 : 0, "goods_type", 3,
                "channel", 100 + 2 * integer(x, "room"), "participants", state.roomUsers.getOrDefault(str(x, "room"), 0), // room = (channel - 100) / 2
                "likes", state.giftMessages.getOrDefault(str(x, "id"), new ArrayList<>()).size(), "selfSupport", integer(x, "selfSupport"),
                "video_live", map("furl", "http://live.example/stream/" + liveId + ".flv", "murl", "http://live.example/stream/" + liveId + ".m3u8",
                        "rurl", "rtmp://live.example/stream/" + liveId), "video_ondemand", new ArrayList<>());
    }

    Map<String, Object> expertInfo(Map<String, Object> x, State.User u, boolean withLive) {
        long id = (long) num(x, "id");
        List<Object> fields = new ArrayList<>();
        for (Object f : (List<?>) x.get("fields")) {
            int fid = ((Number) f).intValue();
            for (Map<String, Object> fi : list(data.experts, "fields")) {
                if (integer(fi, "id") == fid) fields.add(map("id", fid, "experts_id", id, "state", 1, "field_id", fid, "field", str(fi, "field")));
            }
        }
        Map<String, Object> live = liveInfo(x, u);
        List<Map<String, Object>> room = roomMessages(str(x, "room"));
        Map<String, Object> m = map("id", id, "experts_id", id, "nickName", str(x, "nickName"), "realName", str(x, "realName"),
                "image", "http://charts.finportal-cdn.example/img/e" + id + ".png", "backgroundImage", "http://charts.finportal-cdn.example/img/bg" + id + ".png",
                "job", str(x, "job"), "company", str(x, "company"), "desc", str(x, "desc"), "sex", str(x, "sex"), "fields", fields,
                "isfocus", u != null && u.follows.contains(id) ? 1 : 0, "fansCount", fans(x), "sevenPopularity", integer(x, "sevenPopularity"),
                "weightPopularity", integer(x, "heat"), "isLive", liveState(x), "platformLiveState", liveState(x),
                "liveStarttime", live.get("live_starttime"), "liveEndtime", live.get("live_endtime"),
                "encodePartner", "p" + id, "certificationType", str(x, "certificationType"), "certificationCode", str(x, "certificationCode"),
                "selfSupport", integer(x, "selfSupport"), "state", 1, "type", 1, "createTime", str(x, "createTime"), "existingLive", 1);
        if (withLive) m.put("liveInfo", live);
        if (!room.isEmpty()) {
            m.put("recent_message", room.get(0));
            m.put("recent_message_time", System.currentTimeMillis());
        }
        return m;
    }

    private List<Object> experts(State.User u, Comparator<Map<String, Object>> order, boolean withLive) {
        List<Map<String, Object>> xs = new ArrayList<>(list(data.experts, "experts"));
        if (order != null) xs.sort(order);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> x : xs) out.add(expertInfo(x, u, withLive));
        return out;
    }

    Object expertInfo(StandInServers.Req r) {
        Map<String, Object> x = expert(id(r, "experts_id"));
        if (x == null) return status(1, "专家不存在", null);
        State.User u = state.user(r);
        Map<String, Object> pkg = null;
        for (Map<String, Object> p : list(data.experts, "viewPackages")) {
            if (num(p, "experts_id") == num(x, "id")) pkg = packageInfo(p, u);
        }
        Map<String, Object> info = expertInfo(x, u, true);
        return ok(map("isfocus", info.get("isfocus"), "expertInfo", info, "pkg", pkg));
    }

    Map<String, Object> packageInfo(Map<String, Object> p, State.User u) {
        return map("id", integer(p, "id"), "title", str(p, "name"), "name", str(p, "name"), "price", integer(p, "price"),
                "month", integer(p, "month"), "desc", str(p, "desc"), "goods_type", 2, "isBuy", State.owns(u, 2, integer(p, "id")) ? 1 : 0);
    }

    Object listByField(StandInServers.Req r) {
        State.User u = state.user(r);
        String field = r.param("field_id", "");
        boolean asc = "asc".equals(r.param("sort"));
        Comparator<Map<String, Object>> c = Comparator.comparingDouble(x -> num(x, "sevenPopularity"));
        List<Object> out = new ArrayList<>();
        for (Object o : experts(u, asc ? c : c.reversed(), true)) {
            Map<String, Object> m = Market.castMap(o);
            if (!field.isEmpty() && !"0".equals(field)
                    && ((List<?>) m.get("fields")).stream().noneMatch(f -> field.equals(str(Market.castMap(f), "field_id")))) continue;
            out.add(m);
        }
        return code(page(out, r.intParam("pn", 1), r.intParam("ps", 20), "experts"));
    }

    Object searchByName(StandInServers.Req r) {
        String key = r.param("search_key", "").trim();
        List<Object> out = new ArrayList<>();
        for (Object o : experts(state.user(r), null, true)) {
            Map<String, Object> m = Market.castMap(o);
            if (!key.isEmpty() && (str(m, "nickName").contains(key) || str(m, "realName").contains(key))) out.add(m);
        }
        return ok(page(out, r.intParam("pn", 1), r.intParam("ps", 20), "datas"));
    }

    Object listBySort(StandInServers.Req r) {
        String field = "2".equals(r.param("sort_field")) ? "fansCount" : "1".equals(r.param("sort_field")) ? "sevenPopularity" : "heat";
        Comparator<Map<String, Object>> c = Comparator.comparingDouble(x -> num(x, field));
        List<Object> out = experts(state.user(r), "asc".equals(r.param("sort_type")) ? c : c.reversed(), !"0".equals(r.param("live_info_flag")));
        return ok(page(out, r.intParam("pn", 1), r.intParam("ps", 20), "experts"));
    }

    Object inLive(StandInServers.Req r) {
        State.User u = state.user(r);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> x : list(data.experts, "experts")) {
            if (liveState(x) < 2) continue;
            Map<String, Object> info = expertInfo(x, u, true);
            out.add(map("isfocus", info.get("isfocus"), "expertsInfo", info, "liveInfo", info.get("liveInfo")));
        }
        return ok(out);
    }

    Object heat(StandInServers.Req r) {
        String by = "seven_heat".equals(r.group(1)) ? "heat" : "fansGrowthRate";
        State.User u = state.user(r);
        List<Map<String, Object>> xs = new ArrayList<>(list(data.experts, "experts"));
        xs.sort(Comparator.comparingDouble((Map<String, Object> x) -> num(x, by)).reversed());
        long day = LocalDate.now(Data.ZONE).atStartOfDay().toEpochSecond(ZoneOffset.ofHours(8)) * 1000;
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> x : xs) {
            out.add(map("id", integer(x, "id"), "statDate", day, "expertsId", integer(x, "id"), "heatCount", integer(x, "heat"),
                    "fansGrowthRate", num(x, "fansGrowthRate"), "createtime", day, "experts", expertInfo(x, u, false)));
        }
        return ok(page(out, r.intParam("pn", 1), r.intParam("ps", 20), "datas"));
    }

    Object sales(StandInServers.Req r) {
        State.User u = state.user(r);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : list(data.experts, "viewPackages")) {
            int sold = 0;
            for (Map<String, Object> t : state.trades.values()) {
                if (Integer.valueOf(State.SUCCEEDED).equals(t.get("state")) && String.valueOf(integer(p, "id")).equals(String.valueOf(t.get("goods_id")))) sold++;
            }
            for (State.User o : state.users.values()) if (State.owns(o, 2, integer(p, "id"))) sold++;
            Map<String, Object> x = expert((long) num(p, "experts_id"));
            out.add(map("id", integer(p, "id"), "expertsId", integer(x, "id"), "goodsTypeInfo", "包月观点", "goodsCount", sold,
                    "goodsSalePrice", integer(p, "price"), "tradePrice", integer(p, "price") * sold, "experts", expertInfo(x, u, false)));
        }
        out.sort(Comparator.comparingDouble((Object o) -> num(Market.castMap(o), "goodsCount")).reversed());
        return ok(page(out, r.intParam("pn", 1), r.intParam("ps", 20), "datas"));
    }

    Object records(StandInServers.Req r) {
        State.User u = state.user(r);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> x : list(data.experts, "experts")) {
            Map<String, Object> info = expertInfo(x, u, false);
            Map<String, Object> pkg = null;
            for (Map<String, Object> p : list(data.experts, "viewPackages")) if (num(p, "experts_id") == num(x, "id")) pkg = p;
            out.add(map("id", integer(x, "id"), "experts", info, "image", info.get("image"), "isfocus", info.get("isfocus"),
                    "nickName", str(x, "nickName"), "record", Math.round(num(x, "fansGrowthRate") * 1000) / 10.0 + "%",
                    "target", liveState(x) >= 2 ? 1 : 2, "viewPackageDesc", pkg == null ? str(x, "desc") : str(pkg, "desc")));
        }
        return ok(out);
    }

    Object slider(StandInServers.Req r) {
        List<Object> out = new ArrayList<>();
        int i = 0;
        for (Map<String, Object> s : list(data.experts, "slider")) {
            Map<String, Object> m = new LinkedHashMap<>(s);
            m.put("id", ++i);
            m.put("expertsId", integer(s, "expertsId"));
            m.put("type", integer(s, "type"));
            m.put("image", "http://charts.finportal-cdn.example/img/slider" + i + ".png");
            out.add(m);
        }
        return ok(out);
    }

    Object popularity(StandInServers.Req r) {
        Map<String, Object> x = expert(id(r, "experts_id"));
        if (x == null) return status(1, "专家不存在", null);
        long day = LocalDate.now(Data.ZONE).atStartOfDay().toEpochSecond(ZoneOffset.ofHours(8)) * 1000;
        return ok(map("id", integer(x, "id"), "expertsId", integer(x, "id"), "popularity", integer(x, "sevenPopularity") + fans(x) - integer(x, "fansCount"),
                "statDate", day, "createtime", day, "experts", str(x, "nickName")));
    }

    Object viewPackages(StandInServers.Req r) {
        State.User u = state.user(r);
        Map<String, Object> pkg = null;
        List<Object> months = new ArrayList<>();
        for (Map<String, Object> p : list(data.experts, "viewPackages")) {
            if (num(p, "experts_id") != id(r, "experts_id")) continue;
            pkg = packageInfo(p, u);
            for (int m = 1; m <= 3; m++) {
                months.add(map("id", integer(p, "id") * 10 + m, "packageId", integer(p, "id"), "month", m, "price", integer(p, "price") * m,
                        "originalPrice", integer(p, "price") * m,
                        "title", str(p, "name") + " " + m + "个月", "goods_type", 2, "goods_id", integer(p, "id"), "buy_quantity", m));
            }
        }
        return ok(map("pkg", pkg, "viewPackageMonthList", months));
    }

    Object views(StandInServers.Req r) {
        State.User u = state.user(r);
        long eid = id(r, "experts_id");
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> v : list(data.experts, "views")) {
            if (num(v, "experts_id") != eid) continue;
            out.add(viewInfo(v, u));
        }
        return ok(page(out, r.intParam("pn", 1), r.intParam("ps", 20), "datas"));
    }

    Map<String, Object> viewInfo(Map<String, Object> v, State.User u) {
        Map<String, Object> x = expert((long) num(v, "experts_id"));
        int id = integer(v, "id");
        boolean packaged = false;
        for (Map<String, Object> p : list(data.experts, "viewPackages")) {
            if (num(p, "experts_id") == num(v, "experts_id") && State.owns(u, 2, integer(p, "id"))) packaged = true;
        }
        boolean readable = integer(v, "price") == 0 || packaged || State.owns(u, 6, id);
        long t = System.currentTimeMillis() - (long) num(v, "daysAgo") * 86400000L;
        return map("id", id, "viewid", id, "experts_id", (long) num(v, "experts_id"), "experts_nickName", str(x, "nickName"),
                "experts_name", str(x, "realName"), "title", str(v, "title"), "subtitle", str(v, "subtitle"),
                "content", readable ? str(v, "content") : "", "price", integer(v, "price"), "originalPrice", integer(v, "originalPrice"),
                "state", readable ? 1 : 0, "stateInfo", readable ? "已购" : "未购", "buyCnt", 0, "goods_type", 6,
                "publishTime", t, "publishtime", t, "createTime", t, "createtime", t, "updatetime", t,
                "unreadCount", u == null || u.readViews.contains((long) id) ? "0" : "1", "viewAdditionList", new ArrayList<>());
    }

    // ---- live rooms ----

    private Map<String, Object> byLive(long liveId) {
        for (Map<String, Object> x : list(data.experts, "experts")) if (num(obj(x, "live"), "id") == liveId) return x;
        return null;
    }

    Object liveInfo(StandInServers.Req r) {
        State.User u = state.user(r);
        String which = r.group(1);
        Map<String, Object> x = "get_liveinfo_by_lid".equals(which) ? byLive(id(r, "lid")) : expert(id(r, "experts_id"));
        if ("get_expert_history_liveinfo".equals(which) || x == null) {
            // a past live: its replay, in its expert's text room
            long lid = id(r, "get_liveinfo_by_lid".equals(which) ? "lid" : "live_id");
            for (Map<String, Object> h : list(data.experts, "history")) {
                if (num(h, "id") == lid) {
                    Map<String, Object> m = historyInfo(h, u);
                    m.put("current_time", System.currentTimeMillis());
                    m.put("channel", 100 + 2 * integer(expert((long) num(h, "experts_id")), "room"));
                    m.put("video_live", map("furl", "", "murl", "", "rurl", ""));
                    m.put("video_ondemand", java.util.Collections.singletonList(map("url", "http://live.example/vod/" + integer(h, "id") + ".mp4")));
                    return withCode(ok(m));
                }
            }
            return status(1, "直播不存在", null);
        }
        return withCode(ok(liveInfo(x, u)));
    }

    /** Adds code 0 to a {status} answer for the caller that reads it as {code,data}. */
    private static Map<String, Object> withCode(Map<String, Object> m) {
        m.put("code", m.get("status"));
        return m;
    }

    Object liveStatus(StandInServers.Req r) {
        Map<String, Object> x = byLive(id(r, "lid"));
        if (x == null) return status(1, "直播不存在", null);
        Map<String, Object> live = liveInfo(x, state.user(r));
        int s = liveState(x);
        return ok(map("id", live.get("id"), "status", s >= 2 ? 2 : s == 1 ? 1 : 4, "live_starttime", live.get("live_starttime"),
                "live_endtime", live.get("live_endtime"), "current_time", live.get("current_time")));
    }

    private Map<String, Object> historyInfo(Map<String, Object> h, State.User u) {
        long start = LocalDate.now(Data.ZONE).minusDays((long) num(h, "daysAgo")).atTime(20, 0).toEpochSecond(ZoneOffset.ofHours(8)) * 1000;
        int id = integer(h, "id");
        return map("id", id, "experts_id", String.valueOf((long) num(h, "experts_id")), "title", str(h, "title"), "desc", str(h, "desc"),
                "live_starttime", start, "live_endtime", start + 3600000L, "participants", 100 + id % 50, "likes", 20 + id % 10,
                "is_fee", integer(h, "is_fee"), "price", integer(h, "price"), "price_vod", integer(h, "price_vod"), "type", integer(h, "type"),
                "permission", integer(h, "is_fee") != 2 || State.owns(u, 3, id) ? 1 : 0, "goods_type", 3,
                "encodeId", "l" + id, "encodePartner", "p" + (long) num(h, "experts_id"), "sale_starttime", "", "sale_endtime", "");
    }

    Object history(StandInServers.Req r) {
        State.User u = state.user(r);
        long eid = id(r, "experts_id");
        int fee = r.intParam("fee", -1), type = r.intParam("type", -1);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> h : list(data.experts, "history")) {
            if (num(h, "experts_id") != eid || (fee > 0 && integer(h, "is_fee") != fee) || (type >= 0 && integer(h, "type") != type)) continue;
            out.add(historyInfo(h, u));
        }
        return ok(page(out, r.intParam("pn", 1), r.intParam("ps", 20), "datas"));
    }

    Object gifts(StandInServers.Req r) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> g : list(data.experts, "gifts")) {
            Map<String, Object> m = new LinkedHashMap<>(g);
            m.put("id", integer(g, "id"));
            m.put("price", integer(g, "price"));
            m.put("goods_type", integer(g, "goods_type"));
            m.put("image", "http://charts.finportal-cdn.example/img/gift" + integer(g, "id") + ".png");
            m.put("count", 1);
            m.put("uid", "");
            m.put("createtime", 0);
            out.add(m);
        }
        return ok(out);
    }

    /** Records a gift sent to an expert (called by the billing stand-in when coins pay for one). */
    void giftSent(String expertId, Map<String, Object> gift, State.User u, int count) {
        Map<String, Object> x = expert(Long.parseLong(expertId));
        state.giftMessages.computeIfAbsent(expertId, k -> java.util.Collections.synchronizedList(new ArrayList<>()))
                .add(map("giftId", integer(gift, "id"), "giftName", str(gift, "giftName"),
                        "giftImage", "http://charts.finportal-cdn.example/img/gift" + integer(gift, "id") + ".png", "uid", u.name,
                        "nick", u.nickName == null ? u.name : u.nickName, "createtime", System.currentTimeMillis(), "count", count,
                        "coins", integer(gift, "price") * count, "userImage", u.imageUrl, "expertsNickName", x == null ? "" : str(x, "nickName")));
    }

    Object giftRank(StandInServers.Req r) {
        Map<String, Integer> coins = new LinkedHashMap<>();
        Map<String, Map<String, Object>> who = new LinkedHashMap<>();
        for (Map<String, Object> m : state.giftMessages.getOrDefault(r.param("experts_id", ""), new ArrayList<>())) {
            coins.merge(str(m, "uid"), integer(m, "coins"), Integer::sum);
            who.put(str(m, "uid"), m);
        }
        List<Object> out = new ArrayList<>();
        coins.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).forEach(e -> out.add(map(
                "nick_name", str(who.get(e.getKey()), "nick"), "nick_name_v2", str(who.get(e.getKey()), "nick"),
                "coins", e.getValue(), "image_url", str(who.get(e.getKey()), "userImage"))));
        return ok(out);
    }

    Object giftMessages(StandInServers.Req r) {
        List<Object> out = new ArrayList<>();
        long since = System.currentTimeMillis() - 10 * 60000L;
        for (Map<String, Object> m : state.giftMessages.getOrDefault(r.param("experts_id", ""), new ArrayList<>())) {
            if (num(m, "createtime") >= since) out.add(StandInServers.GSON.toJson(m));
        }
        return status(0, "success", out);
    }

    // ---- text live rooms ----

    private Map<String, Object> room(String roomId) {
        for (Map<String, Object> m : list(data.experts, "rooms")) if (str(m, "roomId").equals(roomId)) return m;
        return null;
    }

    /** A room's messages, newest first, spread over today's session up to now; "images" gives some their pictures by index. */
    List<Map<String, Object>> roomMessages(String roomId) {
        Map<String, Object> room = room(roomId);
        List<Map<String, Object>> out = new ArrayList<>();
        if (room == null) return out;
        List<?> texts = (List<?>) room.get("messages");
        Map<String, Object> who = list(room, "commentator").isEmpty() ? map() : list(room, "commentator").get(0);
        LocalDateTime open = Data.now().toLocalDate().atTime(9, 0);
        Map<String, Object> pictures = room.get("images") == null ? map() : obj(room, "images");
        for (int i = 0; i < texts.size(); i++) {
            LocalDateTime t = open.plusMinutes(45L * i);
            if (t.isAfter(Data.now())) t = t.minusDays(1);
            List<Object> images = new ArrayList<>();
            for (Object url : pictures.containsKey(String.valueOf(i)) ? (List<?>) pictures.get(String.valueOf(i)) : new ArrayList<>()) {
                images.add(map("src", url, "fullSizeSrc", url, "fullSrcSize", ""));
            }
            out.add(map("id", Long.parseLong(roomId) * 1000 + i + 1, "isTop", false, "time", t.format(AppApi.TIME), "section", "",
                    "msg", map("content", texts.get(i), "fontType", "", "align", "", "fontColor", "", "href", ""),
                    "images", images, "commentator", who));
        }
        out.sort((a, b) -> str(b, "time").compareTo(str(a, "time")));
        return out;
    }

    Object liveAll(StandInServers.Req r) {
        Map<String, Object> room = room(r.group(1));
        if (room == null) return Resp.status(404, "not found");
        int page = r.matcher.group(2) == null ? 1 : Integer.parseInt(r.matcher.group(2));
        List<Map<String, Object>> all = roomMessages(r.group(1));
        int ps = 20;
        List<Map<String, Object>> slice = all.subList(Math.min(all.size(), (page - 1) * ps), Math.min(all.size(), page * ps));
        return roomPage(room, slice, all.size() > page * ps ? page + 1 : 0);
    }

    Object liveRefresh(StandInServers.Req r) {
        Map<String, Object> room = room(r.group(1));
        if (room == null) return Resp.status(404, "not found");
        List<Map<String, Object>> all = roomMessages(r.group(1));
        return roomPage(room, all.subList(0, Math.min(5, all.size())), 0);
    }

    /** A text room's page; a room with a pinned line ("top") gives it as topMessage. */
    private Map<String, Object> roomPage(Map<String, Object> room, List<Map<String, Object>> msgs, int next) {
        Map<String, Object> top = null;
        if (room.get("top") != null) {
            Map<String, Object> who = list(room, "commentator").isEmpty() ? map() : list(room, "commentator").get(0);
            top = map("id", (long) num(room, "roomId") * 1000, "isTop", true, "time", Data.now().toLocalDate().atTime(9, 0).format(AppApi.TIME),
                    "section", "", "msg", map("content", str(room, "top"), "fontType", "", "align", "", "fontColor", "", "href", ""),
                    "images", new ArrayList<>(), "commentator", who);
        }
        return map("topMessage", top, "rootId", (long) num(room, "roomId"), "roomName", str(room, "roomName"), "order", "desc", "duration", 30,
                "banner", map("des", str(room, "roomDes"), "type", "", "url", ""), "chatRoomTrigger", "on",
                "messages", msgs, "commentator", room.get("commentator"), "nextPage", next, "roomDes", str(room, "roomDes"));
    }

    Object partake(StandInServers.Req r) {
        state.roomUsers.merge(r.param("roomid", ""), 1, Integer::sum);
        return map("code", 1, "msg", "success");
    }

    Object userCount(StandInServers.Req r) {
        return map("code", 1, "msg", map("user_count", String.valueOf(state.roomUsers.getOrDefault(r.group(1), 0))));
    }

    // ---- chat ----

    private List<Map<String, Object>> chatOf(String topic) {
        return state.chat.computeIfAbsent(topic, t -> {
            List<Map<String, Object>> seed = java.util.Collections.synchronizedList(new ArrayList<>());
            long now = System.currentTimeMillis();
            int i = 0;
            for (Map<String, Object> c : list(data.experts, "chat")) {
                i++;
                seed.add(map("msg_id", (long) i, "user_id", "guest" + i, "nick_name", str(c, "nick_name"), "avatar", "",
                        "msg", str(c, "msg"), "time", now - (10 - i) * 60000L));
            }
            return seed;
        });
    }

    Object routeRoom(StandInServers.Req r) {
        String topic = r.param("topicid", "");
        List<Map<String, Object>> lines = chatOf(topic);
        int users = state.roomUsers.merge("chat:" + topic, r.param("userid") == null ? 0 : 1, Integer::sum);
        List<Map<String, Object>> last;
        synchronized (lines) {
            last = new ArrayList<>(lines.subList(Math.max(0, lines.size() - 20), lines.size()));
        }
        long max = last.isEmpty() ? 0 : ((Number) last.get(last.size() - 1).get("msg_id")).longValue();
        long min = last.isEmpty() ? 0 : ((Number) last.get(0).get("msg_id")).longValue();
        return map("code", 1, "msg", map("room_id", topic, "user_id", r.param("userid", ""), "user_count", users),
                "last_log", last, "max_index", max, "min_index", min);
    }

    Object chatLog(StandInServers.Req r) {
        String topic = r.param("topicid", "");
        long start = Long.parseLong(r.param("start", "0"));
        String len = r.param("len");
        List<Map<String, Object>> out = new ArrayList<>();
        List<Map<String, Object>> lines = chatOf(topic);
        synchronized (lines) {
            for (Map<String, Object> m : lines) {
                long id = ((Number) m.get("msg_id")).longValue();
                if (len == null ? id > start : id < start) out.add(m);
            }
        }
        // a refresh (no len) gets at most the newest page, as route_room does
        int n = len == null ? 20 : Integer.parseInt(len);
        out = out.subList(Math.max(0, out.size() - n), out.size());
        return map("code", 1, "msg", out, "user_count", state.roomUsers.getOrDefault("chat:" + topic, 0));
    }

    Object chat(StandInServers.Req r) {
        String topic = r.param("topicid", "");
        String text = r.param("msg", "").trim();
        if (text.isEmpty()) return map("code", 0, "msg", "内容为空");
        List<Map<String, Object>> lines = chatOf(topic);
        synchronized (lines) {
            long id = lines.isEmpty() ? 1 : ((Number) lines.get(lines.size() - 1).get("msg_id")).longValue() + 1;
            Map<String, Object> m = map("msg_id", id, "user_id", r.param("userid", ""), "nick_name", r.param("nickname", ""),
                    "avatar", r.param("avatar", ""), "msg", text, "time", System.currentTimeMillis());
            if (r.param("quotemsg") != null) {
                m.put("quote", map("msg", r.param("quotemsg"), "user_id", r.param("quoteuserid", ""), "nick_name", r.param("quotenickname", ""),
                        "avatar", r.param("quoteavatar", ""), "time", r.param("quotetime", ""), "type", r.param("quotetype", ""),
                        "images", r.param("quoteimages", "")));
            }
            lines.add(m);
        }
        return map("code", 1, "msg", "success");
    }

    // ---- comments ----

    private List<Map<String, Object>> thread(String board, String docId) {
        return state.comments.computeIfAbsent(board + "/" + docId, k -> {
            List<Map<String, Object>> seed = java.util.Collections.synchronizedList(new ArrayList<>());
            int i = 0;
            for (Map<String, Object> c : list(data.experts, "comments")) {
                i++;
                seed.add(map("pi", docId + "_" + i, "p", String.valueOf(i), "b", str(c, "b"), "n", str(c, "n"), "f", str(c, "f"),
                        "u", "guest" + i + "@example", "v", String.valueOf(3 - i + 1), "t",
                        Data.now().minusHours(10 - i).format(AppApi.TIME), "timg", "", "ut", ""));
            }
            return seed;
        });
    }

    Object comments(StandInServers.Req r) {
        boolean hot = "hot".equals(r.group(1));
        List<Map<String, Object>> all;
        List<Map<String, Object>> t = thread(r.group(2), r.group(3));
        synchronized (t) {
            all = new ArrayList<>(t);
        }
        java.util.Collections.reverse(all);
        if (hot) {
            all.removeIf(c -> Integer.parseInt(str(c, "v")) <= 0);
            all.sort(Comparator.comparingInt((Map<String, Object> c) -> Integer.parseInt(str(c, "v"))).reversed());
        }
        int start = Integer.parseInt(r.group(4)), max = Integer.parseInt(r.group(5));
        List<Object> posts = new ArrayList<>();
        for (Map<String, Object> c : all.subList(Math.min(start, all.size()), Math.min(all.size(), start + max))) {
            Map<String, Object> floors = new LinkedHashMap<>();
            Map<String, Object> quoted = null;
            for (Map<String, Object> o : t) if (o.get("pi").equals(c.get("quote"))) quoted = o;
            if (quoted != null) floors.put("1", clean(quoted));
            floors.put(String.valueOf(floors.size() + 1), clean(c));
            posts.add(floors);
        }
        Map<String, Object> out = map(hot ? "hotPosts" : "newPosts", posts);
        if (java.util.Arrays.asList(COMMENT_JSONP).contains(r.host)) return Resp.jsonp("_ntes_stocksearch_callback", out, "");
        return out;
    }

    private static Map<String, Object> clean(Map<String, Object> c) {
        Map<String, Object> m = new LinkedHashMap<>(c);
        m.remove("quote");
        return m;
    }

    Object commentCount(StandInServers.Req r) {
        List<Map<String, Object>> t = thread(r.group(1), r.group(2));
        int votes = 0;
        synchronized (t) {
            for (Map<String, Object> c : t) votes += Integer.parseInt(str(c, "v"));
        }
        return map("rcount", t.size(), "tcount", t.size(), "ptcount", t.size(), "votecount", votes);
    }

    Object postComment(StandInServers.Req r) {
        String board = r.param("board", "money_bbs");
        String doc = r.matcher.groupCount() >= 1 && r.matcher.group(1) != null ? r.group(1) : r.param("threadid", "");
        String body = r.param("body", "").trim();
        Map<String, Object> result;
        if (body.isEmpty()) {
            result = map("code", "0", "errMsg", "评论内容不能为空");
        } else {
            List<Map<String, Object>> t = thread(board, doc);
            synchronized (t) {
                int floor = t.size() + 1;
                String nick = r.param("nickName", r.param("nickname", ""));
                Map<String, Object> c = map("pi", doc + "_" + floor, "p", String.valueOf(floor), "b", body, "n", nick,
                        "f", "0.0.0.0".equals(r.param("ip")) ? "" : r.param("ip", ""), "u", r.param("userid", ""), "v", "0",
                        "t", Data.now().format(AppApi.TIME), "timg", "", "ut", "");
                String quote = r.param("quote", "");
                if (!quote.isEmpty()) c.put("quote", quote.contains("_") ? quote : doc + "_" + quote);
                t.add(c);
            }
            result = map("code", "1", "errMsg", "");
        }
        if (java.util.Arrays.asList(COMMENT_JSONP).contains(r.host)) return Resp.jsonp("_ntes_stocksearch_callback", result, "");
        return result;
    }

    Object upvote(StandInServers.Req r) {
        String key = r.group(2);
        String doc = key.contains("_") ? key.substring(0, key.lastIndexOf('_')) : key;
        for (Map<String, Object> c : thread(r.group(1), doc)) {
            if (key.equals(c.get("pi")) || key.equals(doc + "_" + c.get("p"))) {
                c.put("v", String.valueOf(Integer.parseInt(str(c, "v")) + 1));
                return map("code", "1", "msg", "success");
            }
        }
        return map("code", "0", "msg", "not found");
    }

    Object report(StandInServers.Req r) {
        state.reports.put(r.param("postId", ""), r.param("reportType", ""));
        Map<String, Object> out = map("code", "1", "msg", "举报成功");
        if (java.util.Arrays.asList(COMMENT_JSONP).contains(r.host)) return Resp.jsonp("_ntes_stocksearch_callback", out, "");
        return out;
    }
}
