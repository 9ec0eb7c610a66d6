/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), a share and pay service that no registry
 * serves and that cannot be reached here. No WeChat app is on this device: an order is never
 * handed on, so no payment is made, unless a test's own call to setWXAppInstalled says the app
 * is there; then an order of the registered app id is handed on.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    private static volatile boolean sAppInstalled;

    /** for tests only: whether a WeChat app is to be taken as installed */
    public static void setWXAppInstalled(boolean installed) {
        sAppInstalled = installed;
    }

    public static IWXAPI createWXAPI(Context context, final String appId) {
        return new IWXAPI() {
            private String registeredId = appId;

            @Override
            public boolean registerApp(String id) {
                registeredId = id;
                return sAppInstalled;
            }

            @Override
            public boolean sendReq(PayReq req) {
                if (!sAppInstalled || req == null || registeredId == null || !registeredId.equals(req.appId)) {
                    return false;
                }
                return true;
            }
        };
    }
}
