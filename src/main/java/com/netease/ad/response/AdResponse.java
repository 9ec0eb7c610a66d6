package com.netease.ad.response;

/**
 * The answer of a requester. iResult is 0 on success; a server's own result code when it sent
 * one (-2: too early, ask again later); RESULT_FAILED when no usable answer came; RESULT_NO_NET
 * when the network may not be used (wifi only).
 */
public class AdResponse {
    public static final int TYPE_HTTP = 0;
    public static final int TYPE_AD_ITEM = 1;
    public static final int TYPE_CITY = 2;
    public static final int TYPE_STATISTIC = 3;
    public static final int TYPE_IMAGE = 4;
    public static final int TYPE_DOWNLOAD = 5;

    public static final int RESULT_OK = 0;
    public static final int RESULT_FAILED = -1;
    /**
     * -2 is not defined here because it is a server's own code.
     */
    public static final int RESULT_NO_NET = -3;

    /**
     * Starts as failed, so a request that never reaches a success path reports failure.
     */
    public int iResult = RESULT_FAILED;
    private final int type;

    public AdResponse(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Only 0 is success; server codes such as -2 are not.
     */
    public boolean isSuccess() {
        return iResult == RESULT_OK;
    }
}
