/*
 * Stand-in for the Yixin SDK (im.yixin.sdk), a share service that no registry serves and that
 * cannot be reached here: a text to share.
 */
package im.yixin.sdk.api;

public class YXTextMessageData implements YXMessage.YXMessageData {
    public String text;

    public YXTextMessageData(String text) {
        this.text = text;
    }
}
