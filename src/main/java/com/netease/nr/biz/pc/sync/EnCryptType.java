package com.netease.nr.biz.pc.sync;

/**
 * The uses AES128 serves, each with its own key: ids in chat-room messages, the user and device
 * headers of a live room, and the params Encrypt makes for the user centre.
 */
public enum EnCryptType {
    CHATROOM,
    LIVEROOM,
    SYNC;

    private byte[] key;

    /** 16 bytes: the first half of SHA-256 over the use's name */
    synchronized byte[] key() throws Exception {
        // The key is made on first use and then kept; the method is synchronized so two threads
        // never derive it at once.
        if (key == null) {
            byte[] digest = java.security.MessageDigest.getInstance("SHA-256")
                    .digest(("nr.biz.pc.sync." + name()).getBytes("UTF-8"));
            // Of the 32 bytes of SHA-256, the first 16 make the 128-bit key.
            key = java.util.Arrays.copyOf(digest, 16);
        }
        return key;
    }
}
