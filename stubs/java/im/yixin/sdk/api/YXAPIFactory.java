/*
 * Stand-in for the Yixin SDK (im.yixin.sdk), a share service that no registry serves and that
 * cannot be reached here. No Yixin app is on this device: the API says so and no share is made,
 * unless a test's own call to setYXAppInstalled says the app is there; then a request with a
 * message is handed on.
 */
package im.yixin.sdk.api;

import android.content.Context;

public class YXAPIFactory {
    private static volatile boolean sAppInstalled;

    /** for tests only: whether a Yixin app is to be taken as installed */
    public static void setYXAppInstalled(boolean installed) {
        sAppInstalled = installed;
    }

    public static IYXAPI createYXAPI(Context context, final String appId) {
        return new IYXAPI() {
            @Override
            public boolean registerApp() {
                return sAppInstalled && appId != null && appId.length() > 0;
            }

            @Override
            public boolean isYXAppInstalled() {
                return sAppInstalled;
            }

            @Override
            public boolean sendRequest(SendMessageToYX.Req req) {
                return sAppInstalled && req != null && req.message != null;
            }
        };
    }
}
