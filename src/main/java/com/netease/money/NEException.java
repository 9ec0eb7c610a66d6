package com.netease.money;

/**
 * A failed request with its kind ({@link ExpType}): no network, a server error answer, an empty
 * answer, or other. Its message is what the server said, where it said something.
 */
public class NEException extends com.netease.money.exception.NEException {

    public enum ExpType {
        Other, ERROR_EMPTY_RESPONE, ERROR_NETWORK, ERROR_SERVER
    }

    private final ExpType type;

    public NEException(String message) {
        this(message, ExpType.Other);
    }

    public NEException(ExpType type) {
        this("", type);
    }

    public NEException(String message, ExpType type) {
        super(message);
        this.type = type;
    }

    public ExpType getType() {
        return type;
    }
}
