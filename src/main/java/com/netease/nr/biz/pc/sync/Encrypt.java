package com.netease.nr.biz.pc.sync;

/**
 * Encrypts the params sent to the user centre (a token, a quoted user id).
 */
public final class Encrypt {

    private Encrypt() {
    }

    /**
     * @return the params as AES128 cipher text of the sync key; null for null
     */
    public static String getEncryptedParams(String params) {
        // This uses the SYNC key, not the keys of the chat or live rooms.
        return AES128.encode(params, EnCryptType.SYNC);
    }
}
