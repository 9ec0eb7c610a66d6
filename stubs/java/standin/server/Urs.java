package standin.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static standin.server.StandInServers.Resp;
import static standin.server.StandInServers.map;

/**
 * Stand-in of the URS sign-in service as com.netease.loginapi speaks it: initMobApp hands out an app
 * id and a 16-character AES key; login, logout, tickets and token exchange carry AES-encrypted
 * "a=b&c=d" parameters under that key (AES/ECB/PKCS5 with the key's bytes, hex, as the client's
 * AESUtil), and the answers are text lines (code, message, "", payload) or {result, msg:AES(...)}
 * JSON. Accounts live in {@link State}; a test registers one with {@link StandInServers#addAccount}.
 */
final class Urs {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String ALNUM = "ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";

    private final State state;
    /** Device (uniqueID) each token was issued to, for the shared-login tickets. */
    private final Map<String, String> tokenDevice = new ConcurrentHashMap<>();
    private final Map<String, String> tickets = new ConcurrentHashMap<>();

    private Urs(State state) {
        this.state = state;
    }

    static void register(StandInServers s) {
        Urs u = new Urs(s.state);
        s.route("/services/initMobApp", u::init);
        s.route("/services/safeUserLoginForMob", u::login);
        s.route("/services/checkMobToken", u::checkToken);
        s.route("/services/safeRemoveMobToken", u::logout);
        s.route("/interfaces/shareLogin/queryLoginInfo\\.do", u::tickets);
        s.route("/interfaces/shareLogin/exchageToken\\.do", u::exchange);
    }

    private static Resp lines(String... lines) {
        return Resp.text(String.join("\n", lines), "text/plain; charset=utf-8");
    }

    Object init(StandInServers.Req r) {
        if (r.param("product", "").isEmpty()) return lines("412", "缺少产品参数");
        String id = "app" + state.ids.incrementAndGet();
        StringBuilder key = new StringBuilder();
        for (int i = 0; i < 16; i++) key.append(ALNUM.charAt(RANDOM.nextInt(ALNUM.length())));
        state.appKeys.put(id, key.toString());
        return lines("201", "初始化成功", "", "id=" + id + "&key=" + key);
    }

    Object login(StandInServers.Req r) {
        String id = r.param("id", "");
        Map<String, String> p = decrypt(id, r.param("params", ""));
        if (p == null) return lines("401", "参数错误");
        String user = p.getOrDefault("username", "");
        String md5 = state.accounts.get(user);
        if (md5 == null) return lines("420", "用户名不存在");
        if (!md5.equalsIgnoreCase(p.getOrDefault("password", ""))) return lines("460", "密码错误");
        String token = newToken(user, p.get("uniqueID"));
        return lines("201", "登录成功", "", "result=" + encrypt(id, "username=" + user + "&token=" + token));
    }

    private String newToken(String user, String device) {
        String token = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        state.tokens.put(token, user);
        if (device != null) tokenDevice.put(token, device);
        return token;
    }

    Object checkToken(StandInServers.Req r) {
        return state.tokens.containsKey(r.param("token", "")) ? lines("201", "有效") : lines("420", "token无效");
    }

    Object logout(StandInServers.Req r) {
        Map<String, String> p = decrypt(r.param("id", ""), r.param("params", ""));
        if (p == null) return lines("401", "参数错误");
        String token = p.getOrDefault("token", "");
        if (state.tokens.remove(token) == null) return lines("420", "token无效");
        tokenDevice.remove(token);
        return lines("200", "退出成功");
    }

    Object tickets(StandInServers.Req r) {
        String id = r.param("id", "");
        Map<String, String> p = decrypt(id, r.param("params", ""));
        if (p == null) return map("result", 401, "msg", "参数错误");
        List<Object> out = new java.util.ArrayList<>();
        java.util.Set<String> users = new java.util.HashSet<>();
        for (Map.Entry<String, String> t : tokenDevice.entrySet()) {
            String user = state.tokens.get(t.getKey());
            // one ticket for each account signed in on the device
            if (user == null || !t.getValue().equals(p.get("uniqueID")) || !users.add(user)) continue;
            String ticket = Long.toHexString(RANDOM.nextLong());
            tickets.put(ticket, user);
            out.add(map("product", "imoney_client", "productName", "财经客户端", "username", user, "ticket", ticket));
        }
        return map("result", 201, "msg", encrypt(id, StandInServers.GSON.toJson(out)));
    }

    Object exchange(StandInServers.Req r) {
        String id = r.param("id", "");
        Map<String, String> p = decrypt(id, r.param("params", ""));
        if (p == null) return map("result", 401, "msg", "参数错误");
        String user = tickets.remove(p.getOrDefault("ticket", ""));
        if (user == null) return map("result", 420, "msg", "ticket无效");
        String token = newToken(user, p.get("uniqueID"));
        return map("result", 201, "msg", encrypt(id, StandInServers.GSON.toJson(map("username", user, "token", token))));
    }

    // ---- the cipher ----

    private Cipher cipher(int mode, String id) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(state.appKeys.get(id).getBytes(StandardCharsets.UTF_8), "AES"));
        return c;
    }

    /** Decrypts a=b&c=d parameters sent under the app id's key; null when they do not open. */
    Map<String, String> decrypt(String id, String text) {
        if (!state.appKeys.containsKey(id) || text.isEmpty()) return null;
        try {
            String plain = new String(cipher(Cipher.DECRYPT_MODE, id).doFinal(hex(text)), StandardCharsets.UTF_8);
            Map<String, String> out = new LinkedHashMap<>();
            StandInServers.Req.parse(plain, out);
            return out;
        } catch (Exception e) {
            return null;
        }
    }

    String encrypt(String id, String plain) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : cipher(Cipher.ENCRYPT_MODE, id).doFinal(plain.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02X", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] hex(String s) {
        s = s.trim();
        if (s.length() % 2 != 0 || !s.matches("[0-9a-fA-F]+")) throw new IllegalArgumentException("not hex");
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
