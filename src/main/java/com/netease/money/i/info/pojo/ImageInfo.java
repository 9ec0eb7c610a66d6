/*
 * A plain holder for one image's three source strings, with getters, setters and a toString that
 * prints all three. It has the same fields as ChatInfo.Image but is a separate type with no
 * relation to it.
 */
package com.netease.money.i.info.pojo;

public class ImageInfo {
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
