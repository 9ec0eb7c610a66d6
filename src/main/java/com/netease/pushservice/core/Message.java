package com.netease.pushservice.core;

import org.json.JSONObject;

/**
 * A received push message of one domain; two are the same message when domain and msgId agree.
 */
public class Message {
    private final String domain;
    private final JSONObject msg;

    public Message(String domain, JSONObject msg) {
        this.domain = domain;
        this.msg = msg;
    }

    public JSONObject getMsg() {
        return msg;
    }

    private String getMsgId() {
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
        return id != null && id.equals(other.getMsgId())
                && (domain == null ? other.domain == null : domain.equals(other.domain));
    }

    @Override
    public int hashCode() {
        String id = getMsgId();
        return (domain == null ? 0 : domain.hashCode()) * 31 + (id == null ? 0 : id.hashCode());
    }
}
