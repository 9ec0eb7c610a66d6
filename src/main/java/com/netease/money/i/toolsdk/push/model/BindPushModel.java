package com.netease.money.i.toolsdk.push.model;

/**
 * The signature the app server gives for binding the push token: signature, nonce and the time
 * it expires.
 */
public class BindPushModel {

    private String signature;
    private String nonce;
    /**
     * A boxed Double, so it can be null; unboxing getExpireTime() without a null check throws.
     */
    private Double expireTime;

    public String getSignature() {
        return signature;
    }

    public String getNonce() {
        return nonce;
    }

    public Double getExpireTime() {
        return expireTime;
    }
}
