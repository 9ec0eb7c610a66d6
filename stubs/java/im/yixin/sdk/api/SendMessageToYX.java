/*
 * Stand-in for the Yixin SDK (im.yixin.sdk), a share service that no registry serves and that
 * cannot be reached here: the request to share a message.
 */
package im.yixin.sdk.api;

public class SendMessageToYX {

    public static class Req {
        public String transaction;
        public YXMessage message;
        /** 0: to a chat, 1: to the timeline */
        public int scene;
    }
}
