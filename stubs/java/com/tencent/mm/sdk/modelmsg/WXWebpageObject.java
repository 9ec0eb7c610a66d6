/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), a share and pay service that no registry
 * serves (only the later opensdk is) and that cannot be reached here: a web page a message links to.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    public WXWebpageObject(String url) {
        webpageUrl = url;
    }
}
