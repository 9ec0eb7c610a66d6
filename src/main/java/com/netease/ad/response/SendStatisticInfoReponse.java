package com.netease.ad.response;

/**
 * Answer to a batch of counted events; carries the key the batch was stored under.
 */
public class SendStatisticInfoReponse extends AdResponse {
    /**
     * Fixed at construction, so an answer always names the same batch.
     */
    private final String sendKey;

    public SendStatisticInfoReponse(String sendKey) {
        super(TYPE_STATISTIC);
        this.sendKey = sendKey;
    }

    public String getSendKey() {
        return sendKey;
    }
}
