/*
 * Share content that carries one extra string path, set through a setter that returns the same
 * object for chaining.
 */
package com.netease.money.i.toolsdk.share;

public class CommonShareModel extends ShareContent {

    private static final long serialVersionUID = -1498225244702331823L;
    private String mPath;

    public String getPath() {
        return mPath;
    }

    public CommonShareModel setPath(String path) {
        mPath = path;
        return this;
    }
}
