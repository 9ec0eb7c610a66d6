/*
 * Stand-in for the Yixin SDK (im.yixin.sdk), a share service that no registry serves and that
 * cannot be reached here: the link to the Yixin app.
 */
package im.yixin.sdk.api;

public interface IYXAPI {
    boolean registerApp();

    boolean isYXAppInstalled();

    /** true when the share was handed to the Yixin app */
    boolean sendRequest(SendMessageToYX.Req req);
}
