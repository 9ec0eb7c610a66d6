/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), a share and sign-in service that no
 * registry serves and that cannot be reached here: a signed-in user's access token and when it
 * expires.
 */
package com.sina.weibo.sdk.auth;

import android.text.TextUtils;

public class Oauth2AccessToken {
    private String token = "";
    private long expiresTime;

    /** no token: not signed in */
    public Oauth2AccessToken() {
    }

    /** @param expiresIn seconds from now */
    public Oauth2AccessToken(String accessToken, String expiresIn) {
        token = accessToken == null ? "" : accessToken;
        if (!TextUtils.isEmpty(expiresIn) && !"0".equals(expiresIn)) {
            expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
        }
    }

    /** valid while it has a token that has not expired */
    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && expiresTime != 0 && System.currentTimeMillis() < expiresTime;
    }
}
