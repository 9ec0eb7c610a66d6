package standin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * What requests change while the stand-in runs, in memory: sign-in accounts and their tokens, each
 * account's watchlist, alerts, favourites, followed experts, coins and orders, profile and phone
 * binding, SMS codes, comments, chat lines and live-room counters.
 */
final class State {

    final AtomicLong ids = new AtomicLong(1000);
    /** URS accounts: username to md5(password). */
    final Map<String, String> accounts = new ConcurrentHashMap<>();
    /** URS app ids handed out at initMobApp: id to AES key. */
    final Map<String, String> appKeys = new ConcurrentHashMap<>();
    /** Session tokens to usernames. */
    final Map<String, String> tokens = new ConcurrentHashMap<>();
    final Map<String, User> users = new ConcurrentHashMap<>();
    /** SMS codes sent, by mobile number. */
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    final Map<String, Map<String, Object>> trades = new ConcurrentHashMap<>();
    /** Comments by board/docId, oldest first. */
    final Map<String, List<Map<String, Object>>> comments = new ConcurrentHashMap<>();
    /** Comments reported: the post id to the reason given. */
    final Map<String, String> reports = new ConcurrentHashMap<>();
    /** Chat lines by topic, oldest first. */
    final Map<String, List<Map<String, Object>>> chat = new ConcurrentHashMap<>();
    final Map<String, Integer> roomUsers = new ConcurrentHashMap<>();
    final Map<String, List<Map<String, Object>>> giftMessages = new ConcurrentHashMap<>();
    final Map<String, Map<String, Object>> transactions = new ConcurrentHashMap<>();
    /** Feedback messages (t, fid, c) by feedback id, oldest first; each is answered by a reply. */
    final Map<String, List<Map<String, Object>>> feedback = new ConcurrentHashMap<>();
    /** Ad events the ad SDK reported: "adId/event" (show, click, download, startp) to their sum. */
    final Map<String, Integer> adEvents = new ConcurrentHashMap<>();

    static final class User {
        final String name;
        String nickName;
        String imageUrl = "";
        String mobile = "";
        int balance;
        boolean loggedInBefore;
        final List<Map<String, Object>> stocks = Collections.synchronizedList(new ArrayList<>());
        final Map<String, List<Map<String, Object>>> alerts = new ConcurrentHashMap<>();
        final List<Map<String, Object>> favorites = Collections.synchronizedList(new ArrayList<>());
        final List<Long> follows = Collections.synchronizedList(new ArrayList<>());
        /** Goods bought: "goodsType:goodsId" to expiry millis. */
        final Map<String, Long> bought = new ConcurrentHashMap<>();
        final Map<String, String> push = new ConcurrentHashMap<>();
        final List<Long> readViews = Collections.synchronizedList(new ArrayList<>());

        User(String name) {
            this.name = name;
        }
    }

    User user(String name) {
        return users.computeIfAbsent(name, User::new);
    }

    /**
     * The signed-in user of a request: a cookie value that is a known session token names its
     * account; otherwise a request that carries a session cookie is taken as that cookie's own user.
     */
    User user(StandInServers.Req r) {
        for (String v : r.cookies.values()) {
            String name = tokens.get(v);
            if (name != null) return user(name);
        }
        String header = r.headers.getFirst("Cookie");
        if (header == null || header.trim().isEmpty()) return null;
        for (Map.Entry<String, String> c : r.cookies.entrySet()) {
            String k = c.getKey().toUpperCase();
            if ((k.isEmpty() || k.contains("SESS") || k.contains("TOKEN") || k.contains("INFO")) && !c.getValue().isEmpty()) return user(c.getValue());
        }
        return null;
    }

    /** A trade's state as the app's order list reads it: 1 in progress (payable), 2 succeeded. */
    static final int PROCESSING = 1, SUCCEEDED = 2;

    String newTrade(User u, Map<String, Object> order) {
        String id = String.valueOf(ids.incrementAndGet());
        order.put("trade_id", id);
        order.put("no", id);
        order.put("uid", u.name);
        order.put("state", PROCESSING);
        order.put("createtime", System.currentTimeMillis());
        order.put("successtime", "");
        trades.put(id, order);
        return id;
    }

    /** Marks a trade paid and gives what it bought. */
    boolean completeTrade(String id) {
        Map<String, Object> t = trades.get(id);
        if (t == null || Integer.valueOf(SUCCEEDED).equals(t.get("state"))) return false;
        t.put("state", SUCCEEDED);
        t.put("successtime", String.valueOf(System.currentTimeMillis()));
        grant(user(String.valueOf(t.get("uid"))), t);
        return true;
    }

    /**
     * Goods type 99 is a coin package (its buy_quantity of coins is added to the balance; 4 is a gift,
     * paid in coins, as the app's order list reads them); other types are kept as bought for a month
     * per unit.
     */
    static void grant(User u, Map<String, Object> t) {
        int type = ((Number) t.get("goods_type")).intValue();
        long qty = Math.max(1, ((Number) t.get("buy_quantity")).longValue());
        if (type == 99) {
            u.balance += qty;
        } else {
            u.bought.put(type + ":" + t.get("goods_id"), System.currentTimeMillis() + qty * 30L * 86400000L);
        }
    }

    static boolean owns(User u, int goodsType, Object goodsId) {
        if (u == null) return false;
        Long until = u.bought.get(goodsType + ":" + goodsId);
        return until != null && until > System.currentTimeMillis();
    }

    List<Map<String, Object>> tradesOf(User u) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : trades.values()) {
            if (u.name.equals(t.get("uid"))) out.add(new LinkedHashMap<>(t));
        }
        out.sort((a, b) -> Long.compare(((Number) b.get("createtime")).longValue(), ((Number) a.get("createtime")).longValue()));
        return out;
    }
}
