/*
 * Stand-in for the Yixin SDK (im.yixin.sdk), a share service that no registry serves and that
 * cannot be reached here: a message to share, with its title, description and thumbnail.
 */
package im.yixin.sdk.api;

public class YXMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public YXMessageData messageData;

    public YXMessage(YXMessageData data) {
        messageData = data;
    }

    /** what the message carries: a web page, a text or an image */
    public interface YXMessageData {
    }
}
