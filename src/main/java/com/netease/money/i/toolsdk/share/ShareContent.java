package com.netease.money.i.toolsdk.share;

import java.io.Serializable;

/**
 * What is shared: a title, a description and the link it points to; the models add the picture.
 * The setters return the content so calls can be chained.
 */
public abstract class ShareContent implements Serializable {

    private String mTitle;
    private String mDes;
    private String mUrl;

    public String getTitle() {
        return mTitle;
    }

    /**
     * Returns ShareContent, not the subclass, so a chain that needs a subclass setter must call
     * that setter before these.
     */
    public ShareContent setTitle(String title) {
        mTitle = title;
        return this;
    }

    public String getDes() {
        return mDes;
    }

    public ShareContent setDes(String des) {
        mDes = des;
        return this;
    }

    public String getUrl() {
        return mUrl;
    }

    public ShareContent setUrl(String url) {
        mUrl = url;
        return this;
    }
}
