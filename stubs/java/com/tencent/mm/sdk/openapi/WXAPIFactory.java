/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), a share and pay service that no registry
 * serves and that cannot be reached here. No WeChat app is on this device: an order is never
 * handed on, so no payment is made, unless a test's own call to setWXAppInstalled says the app
 * is there; then an order of the registered app id, or a message to share, is handed on, and the
 * last request handed on can be read back.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {
    private static volatile boolean sAppInstalled;
    private static volatile BaseReq sLastReq;

    /** for tests only: whether a WeChat app is to be taken as installed */
    public static void setWXAppInstalled(boolean installed) {
        sAppInstalled = installed;
    }

    /** for tests only: the last request the WeChat app was handed, or null */
    public static BaseReq getLastReq() {
        return sLastReq;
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
            public boolean isWXAppInstalled() {
                return sAppInstalled;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                // Nothing reaches WeChat: the request is only kept for getLastReq, where the SDK
                // would open the WeChat app.
                if (!sAppInstalled || req == null || registeredId == null) {
                    return false;
                }
                if (req instanceof PayReq && !registeredId.equals(((PayReq) req).appId)) {
                    return false;
                }
                if (req instanceof SendMessageToWX.Req && ((SendMessageToWX.Req) req).message == null) {
                    return false;
                }
                sLastReq = req;
                return true;
            }
        };
    }
}
