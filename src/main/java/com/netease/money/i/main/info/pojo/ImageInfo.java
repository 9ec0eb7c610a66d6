/*
 * Holds the image links of one live message: a source, a full-size source and a size string, all
 * as plain strings. LiveItemMessage keeps a list of these, and toString prints all three fields.
 */
package com.netease.money.i.main.info.pojo;

import java.io.Serializable;

/**
 * 资讯实时消息 -- 图片信息
 */

public class ImageInfo implements Serializable {

    private String fullSizeSrc;
    private String fullSrcSize;
    private String src;


    public String getFullSizeSrc() {
        return fullSizeSrc;
    }

    public void setFullSizeSrc(String fullSizeSrc) {
        this.fullSizeSrc = fullSizeSrc;
    }

    public String getFullSrcSize() {
        return fullSrcSize;
    }

    public void setFullSrcSize(String fullSrcSize) {
        this.fullSrcSize = fullSrcSize;
    }

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    @Override
    public String toString() {
        return "ImageInfo{" +
                "fullSizeSrc='" + fullSizeSrc + '\'' +
                ", fullSrcSize='" + fullSrcSize + '\'' +
                ", src='" + src + '\'' +
                '}';
    }
}
