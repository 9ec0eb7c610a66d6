package com.netease.money;

import java.io.IOException;

/**
 * An IOException subclass, so it travels through the same paths as network I/O errors.
 * Its {@link ExpType} tells no network, a server error answer, an empty answer, or other.
 */
public class NEException extends IOException {

    public enum ExpType {
        Other, ERROR_EMPTY_RESPONE, ERROR_NETWORK, ERROR_SERVER
    }

    private ExpType type = ExpType.Other;

    public NEException(String message) {
        super(message);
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
