/*
 * Models one entry of a live feed: commentator, section, text message, untyped video, album and
 * news objects, a time string, images, a pinned flag and an optional quote. Its id comes from
 * AbsLiveMessage, and equals, hashCode and equalsId all compare that id only. Two entries with the
 * same id therefore count as duplicates in sets and list lookups, even if their content or pinned
 * state differs. The nested Message derives how its text should be shown from whether a link or
 * any content is present.
 */
package com.netease.money.i.main.info.pojo;

import com.netease.money.i.common.util.DateUtils;
import com.netease.money.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 资讯直播的消息实体-item
 * 请为进行消息比较所使用的 equals() hashcode() 进行重新覆盖 （自行生成）
 */

public class LiveItemMessage extends AbsLiveMessage {

    private LiveInfo.Commentator commentator;
    private String section;
    private Message msg;
    /**
     * Declared as Object, so the stored type depends on whoever fills it; callers must check or
     * cast before use.
     */
    private Object video;
    private Object album;
    private Object news;
    private String time;

    private ArrayList<ImageInfo> images;
    private boolean isTop;
    private ChatInfo.Quote quote;

    public boolean isTop() {
        return isTop;
    }

    public void setIsTop(boolean isTop) {
        this.isTop = isTop;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }


    public ArrayList<ImageInfo> getImages() {
        return images;
    }

    public void setImages(ArrayList<ImageInfo> images) {
        this.images = images;
    }

    public LiveInfo.Commentator getCommentator() {
        return commentator;
    }

    public void setCommentator(LiveInfo.Commentator commentator) {
        this.commentator = commentator;
    }

    public Object getVideo() {
        return video;
    }

    public void setVideo(Object video) {
        this.video = video;
    }

    public Object getAlbum() {
        return album;
    }

    public void setAlbum(Object album) {
        this.album = album;
    }

    public Object getNews() {
        return news;
    }

    public void setNews(Object news) {
        this.news = news;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }


    public Message getMsg() {
        return msg;
    }

    public void setMsg(Message msg) {
        this.msg = msg;
    }

    /**
     * Converts the time string with DateUtils on each call, so the result depends on what that
     * helper accepts for the stored format.
     */
    public long getTimeMillis() {
        return DateUtils.dateToUnixTimestamp(time);
    }

    public ChatInfo.Quote getQuote() {
        return quote;
    }

    public LiveItemMessage setQuote(ChatInfo.Quote quote) {
        this.quote = quote;
        return this;
    }

    /**
     * Text part of an entry, with styling strings (font type, alignment, colour) and an optional
     * link.
     */
    public static class Message implements Serializable {

        private String fontType;
        private String align;
        private String content;
        private String fontColor;
        private String href;
        private TEXT_TYPE textType;

        public enum TEXT_TYPE {
            ONLY_TEXT,
            TEXT_LINKER,
            TEXT_EMPTY
        }

        /**
         * Derived on each call, with href taking priority over content. For example, href "x"
         * gives TEXT_LINKER whatever content holds; blank href with content "hi" gives ONLY_TEXT;
         * and both blank give TEXT_EMPTY.
         */
        public TEXT_TYPE getTextType() {
            return StringUtils.hasText(href) ? TEXT_TYPE.TEXT_LINKER :
                    StringUtils.hasText(content) ? TEXT_TYPE.ONLY_TEXT : TEXT_TYPE.TEXT_EMPTY;
        }

        public String getHref() {
            return href;
        }

        public void setHref(String href) {
            this.href = href;
        }

        public String getFontType() {
            return fontType;
        }

        public void setFontType(String fontType) {
            this.fontType = fontType;
        }

        public String getAlign() {
            return align;
        }

        public void setAlign(String align) {
            this.align = align;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getFontColor() {
            return fontColor;
        }

        public void setFontColor(String fontColor) {
            this.fontColor = fontColor;
        }

        @Override
        public String toString() {
            return "Message{" +
                    "fontType='" + fontType + '\'' +
                    ", align='" + align + '\'' +
                    ", content='" + content + '\'' +
                    ", fontColor='" + fontColor + '\'' +
                    '}';
        }
    }

    @Override
    public boolean equals(Object o) {
        // The exact-class check keeps a subclass instance from equalling a LiveItemMessage. Only
        // the inherited id decides the result after that.
        if (o==null || getClass() != o.getClass())
            return false;
        if(o instanceof LiveItemMessage) {
            LiveItemMessage that = (LiveItemMessage) o;
            return that.getId() == id;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Only id is hashed, like equals, so equal messages always share a hash code whatever
        // their isTop values.
        return (int) (id ^ (id >>> 32));

    }

    @Override
    public String toString() {
        return "LiveMessage{" +
                "id=" + id +
                ", commentator=" + commentator +
                ", section='" + section + '\'' +
                ", msg=" + msg +
                ", time=" + time +
                ", images=" + images +
                ", quote=" + quote +
                '}';
    }

    /**
     * Gives the same answers as equals, with an identity shortcut first; both treat messages with
     * equal ids as the same.
     */
    public boolean equalsId(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LiveItemMessage message = (LiveItemMessage) o;
        return this.id == message.id;
    }

}
