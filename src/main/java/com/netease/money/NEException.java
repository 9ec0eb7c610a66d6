package com.netease.money;

import java.io.IOException;

/**
 * An IOException subclass, so it travels through the same paths as network I/O errors.
 */
public class NEException extends IOException {

    public NEException(String message) {
        super(message);
    }
}
