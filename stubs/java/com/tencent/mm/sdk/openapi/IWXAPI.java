/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk), a share and pay service that no registry
 * serves and that cannot be reached here: the link to the WeChat app.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelpay.PayReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    /** true when the order was handed to the WeChat app; the payment itself is not made here */
    boolean sendReq(PayReq req);
}
