package com.netease.pushservice.event;

/**
 * The service's answer to a request: the request's message id and the code the server sent
 * back (200 is success).
 */
public class Event {
    private final String type;
    private final String msgId;
    private final int code;

    public Event(String type, String msgId, int code) {
        this.type = type;
        this.msgId = msgId;
        this.code = code;
    }

    public boolean isSuccess() {
        // Only 200 is success; 530 and every other code count as failures.
        return code == 200;
    }

    /**
     * What went wrong, or null when the request succeeded.
     */
    public EventError getError() {
        return isSuccess() ? null : new EventError(code);
    }
}
