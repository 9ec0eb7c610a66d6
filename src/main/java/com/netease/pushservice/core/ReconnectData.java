package com.netease.pushservice.core;

import java.util.HashMap;
import java.util.Map;

/**
 * What a domain needs to resume after a reconnect: the bound users with the time of the last
 * message each received, their signatures, and the times of the last broadcast and attachment.
 */
public class ReconnectData {
    /**
     * Maps each user to the time of the last message they received.
     */
    private Map<String, String> users = new HashMap<String, String>();
    private Map<String, String> signatures = new HashMap<String, String>();
    /**
     * Stays "0" until a broadcast time is set; attachment starts the same way.
     */
    private String broadcast = "0";
    private String attachment = "0";

    public Map<String, String> getUsers() {
        return users;
    }

    public void setUsers(Map<String, String> users) {
        // Keeps the caller's map itself, so later changes to it show here.
        this.users = users;
    }

    public Map<String, String> getSignatures() {
        return signatures;
    }

    public void setSignatures(Map<String, String> signatures) {
        this.signatures = signatures;
    }

    public String getBroadcast() {
        return broadcast;
    }

    public void setBroadcast(String broadcast) {
        this.broadcast = broadcast;
    }

    public String getAttachment() {
        return attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }
}
