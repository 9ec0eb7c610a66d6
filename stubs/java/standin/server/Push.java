package standin.server;

import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The push server's side of the push client's exchange, on top of the MQTT broker: the client
 * publishes "ping", "reconnect2", "uninstall" or "&lt;domain&gt;/&lt;command&gt;" (register, bind,
 * reg_bind, cancel_bind, ordinary, reportInfo) and gets "pong" or the matching "...ack" back with
 * code 200 and the request's msgId (a bind or cancel_bind answer names the user the request
 * named; reconnect2_ack names the domains the client listed, whose "specify" messages it then
 * takes). "verify" (the connection's will) and "ack" get no answer. The client receives what it
 * subscribes to; a test publishes "&lt;domain&gt;/specify" messages with
 * {@link StandInServers#publish}.
 */
final class Push extends AbstractInterceptHandler {

    private final java.util.function.BiConsumer<String, String> publisher;

    Push(java.util.function.BiConsumer<String, String> publisher) {
        this.publisher = publisher;
    }

    @Override
    public String getID() {
        return "standin-push";
    }

    @Override
    public void onSessionLoopError(Throwable error) {
        error.printStackTrace();
    }

    @Override
    public void onPublish(InterceptPublishMessage msg) {
        String topic = msg.getTopicName();
        String body = msg.getPayload().toString(StandardCharsets.UTF_8);
        msg.getPayload().release();
        if ("standin".equals(msg.getClientID())) return;
        String reply = reply(topic, body);
        if (reply != null) publisher.accept(reply, answer(body, topic));
    }

    /** The topic the server answers a client's publish on, or null for none. */
    static String reply(String topic, String body) {
        int slash = topic.indexOf('/');
        String cmd = slash < 0 ? topic : topic.substring(slash + 1);
        String prefix = slash < 0 ? "" : topic.substring(0, slash + 1);
        switch (cmd) {
            case "ping": return "pong";
            case "reconnect2": return "reconnect2_ack";
            case "uninstall": return "uninstallack";
            case "register": return prefix + "registerack";
            case "bind":
            case "reg_bind": return prefix + "bindack";
            case "cancel_bind": return prefix + "cancel_bindack";
            case "ordinary": return prefix + "ordinaryack";
            case "reportInfo": return prefix + "reportInfoack";
            default: return null;
        }
    }

    private static String answer(String body, String topic) {
        Map<String, Object> out = StandInServers.map("code", 200);
        try {
            Map<String, Object> in = Market.castMap(StandInServers.GSON.fromJson(body, Map.class));
            if (in != null && in.get("msgId") != null) out.put("msgId", in.get("msgId"));
            if (in != null && in.get("user") != null) out.put("user", in.get("user"));
            if (in != null && "reconnect2".equals(topic)) {
                // "broadcast" lists "domain:lastTime;" for each domain the client listens to
                java.util.Set<String> domains = new java.util.LinkedHashSet<>();
                for (String d : String.valueOf(in.get("broadcast")).split(";")) {
                    if (d.indexOf(':') > 0) domains.add(d.substring(0, d.indexOf(':')));
                }
                out.put("domains", String.join(",", domains));
            }
        } catch (RuntimeException notJson) {
            // a plain-text body: answer the code alone
        }
        return StandInServers.GSON.toJson(out);
    }
}
