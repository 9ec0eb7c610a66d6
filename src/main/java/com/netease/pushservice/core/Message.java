/*
 * Holds a push message's topic and JSON body. Equality is based on the body's "msgId" together
 * with the topic, so equal messages collapse into one in hash-based sets and maps.
 */
package com.netease.pushservice.core;

import org.json.JSONObject;

/**
 * A received push message under its topic (domain/type); two are the same message when topic
 * and msgId agree.
 */
public class Message {
    private final String topic;
    private final JSONObject msg;

    public Message(String topic, JSONObject msg) {
        this.topic = topic;
        this.msg = msg;
    }

    public JSONObject getMsg() {
        return msg;
    }

    private String getMsgId() {
        // optString with a null fallback returns null when the body has no msgId.
        return msg == null ? null : msg.optString("msgId", null);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Message)) {
            return false;
        }
        Message other = (Message) o;
        String id = getMsgId();
        // A message without a msgId equals no other message, only itself, even when the other has
        // identical content.
        return id != null && id.equals(other.getMsgId())
                && (topic == null ? other.topic == null : topic.equals(other.topic));
    }

    @Override
    public int hashCode() {
        String id = getMsgId();
        // This agrees with equals: equal messages share a topic and a msgId and so have the same
        // hash.
        return (topic == null ? 0 : topic.hashCode()) * 31 + (id == null ? 0 : id.hashCode());
    }
}
