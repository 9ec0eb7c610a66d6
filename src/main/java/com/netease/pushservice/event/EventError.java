package com.netease.pushservice.event;

/**
 * The failure of a request: the code the server or the service answered (530 when the service
 * was not connected).
 */
public class EventError {
    private final int errorType;

    public EventError(int errorType) {
        this.errorType = errorType;
    }

    public int getErrorType() {
        return errorType;
    }

    @Override
    public String toString() {
        // For example, "error 530" when the service was not connected.
        return "error " + errorType;
    }
}
