/*
 * Share content that also carries a local file path, set through setPath, which returns the same
 * instance for chaining.
 */
package com.netease.money.i.share;

public class CommonShareModel extends ShareContent {
    private static final long serialVersionUID = -1498225244702331823L;
    private String mPath;

    public String getPath() {
        return mPath;
    }

    public CommonShareModel setPath(String path) {
        this.mPath = path;
        return this;
    }

}
