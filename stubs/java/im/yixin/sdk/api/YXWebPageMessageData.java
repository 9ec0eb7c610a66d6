/*
 * Stand-in for the Yixin SDK (im.yixin.sdk), a share service that no registry serves and that
 * cannot be reached here: a link to share.
 */
package im.yixin.sdk.api;

public class YXWebPageMessageData implements YXMessage.YXMessageData {
    public String webPageUrl;

    public YXWebPageMessageData(String url) {
        webPageUrl = url;
    }
}
