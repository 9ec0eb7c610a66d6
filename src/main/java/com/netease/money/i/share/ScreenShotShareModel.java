/*
 * Share content carrying the file path of a saved screenshot bitmap, set through setBitmapPath,
 * which returns the same instance.
 */
package com.netease.money.i.share;

import java.io.Serializable;

public class ScreenShotShareModel extends ShareContent implements Serializable {
    private String mBitmapPath;

    public String getBitmapPath() {
        return mBitmapPath;
    }

    public ScreenShotShareModel setBitmapPath(String bitmapPath) {
        this.mBitmapPath = bitmapPath;
        return this;
    }

}
