/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), a share and pay service that no registry
 * serves (only the later opensdk is) and that cannot be reached here: a plain text a message carries.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
    public String text;

    public WXTextObject(String text) {
        this.text = text;
    }
}
