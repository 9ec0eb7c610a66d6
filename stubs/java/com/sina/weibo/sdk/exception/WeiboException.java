/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), a share and sign-in service that no
 * registry serves and that cannot be reached here: a failed Weibo call.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
