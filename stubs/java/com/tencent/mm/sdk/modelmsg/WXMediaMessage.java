/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), a share and pay service that no registry
 * serves (only the later opensdk is) and that cannot be reached here: a message to share, with its title, description, thumbnail and what it carries.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject object) {
        mediaObject = object;
    }

    /** what the message carries: a web page, a text or an image */
    public interface IMediaObject {
    }
}
