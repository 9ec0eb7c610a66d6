/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), a share and pay service that no registry
 * serves and that cannot be reached here: the link to the WeChat app.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** true when the order or the message was handed to the WeChat app; nothing is paid or sent here */
    boolean sendReq(BaseReq req);
}
