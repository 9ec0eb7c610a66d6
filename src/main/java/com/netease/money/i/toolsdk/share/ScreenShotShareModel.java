/*
 * Share content that carries the file path of a bitmap, set through a setter that returns the same
 * object for chaining.
 */
package com.netease.money.i.toolsdk.share;

import java.io.Serializable;

public class ScreenShotShareModel extends ShareContent implements Serializable{

    private String mBitmapPath;

    public String getBitmapPath() {
        return mBitmapPath;
    }

    public ScreenShotShareModel setBitmapPath(String bitmapPath) {
        this.mBitmapPath = bitmapPath;
        return this;
    }
}
