/*
 * Models one item of a live feed: a time string, optional images, a commentator, a styled text
 * Message and an optional ChatInfo.Quote that it replies to. Equality uses both the id and the
 * pinned flag, so one item compares unequal to itself after pinning changes. Code that only needs
 * to match the same item uses equalsId, which compares the id alone. The nested Message works out
 * its display kind from href and content on each call.
 */
package com.netease.money.i.info.pojo;

import com.netease.money.i.common.util.DateUtils;
import com.netease.money.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class LiveItemMessage extends AbsLiveMessage {

    /**
     * 是否置顶
     */
    private boolean isTop;
    private String time;
    private ArrayList<ImageInfo> images;
    private long id;
    private LiveInfo.Commentator commentator;
    private Object video;//视频：暂未定
    private Object album;//声音：暂未定
    private Object news;//文章链接：暂未定
    private String section;//栏目：暂未定
    private Message msg;
    private ChatInfo.Quote quote; // 回复请求

    public boolean isTop() {
        return isTop;
    }

    public void setIsTop(boolean mIsTop) {
        this.isTop = mIsTop;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String mTime) {
        this.time = mTime;
    }

    public ArrayList<ImageInfo> getImages() {
        return images;
    }

    public void setImages(ArrayList<ImageInfo> mImages) {
        this.images = mImages;
    }

    public long getId() {
        return id;
    }

    public void setId(long mId) {
        this.id = mId;
    }

    public LiveInfo.Commentator getCommentator() {
        return commentator;
    }

    public void setCommentator(LiveInfo.Commentator mCommentator) {
        this.commentator = mCommentator;
    }

    public Object getVideo() {
        return video;
    }

    public void setVideo(Object mVideo) {
        this.video = mVideo;
    }

    public Object getAlbum() {
        return album;
    }

    public void setAlbum(Object mAlbum) {
        this.album = mAlbum;
    }

    public Object getNews() {
        return news;
    }

    public void setNews(Object mNews) {
        this.news = mNews;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String mSection) {
        this.section = mSection;
    }

    public Message getMsg() {
        return msg;
    }

    public void setMsg(Message mMsg) {
        this.msg = mMsg;
    }

    /**
     * Converts the stored time string through DateUtils on every call, with no caching. The result
     * depends entirely on how that helper reads the string.
     */
    public long getTimeMillis() {
        return DateUtils.dateToUnixTimestamp(time);
    }

    public ChatInfo.Quote getQuote() {
        return quote;
    }


    public LiveItemMessage setQuote(ChatInfo.Quote mQuote) {
        quote = mQuote;
        return this;
    }

    /**
     * Both id and isTop must match, so a pinned copy and an unpinned copy of the same id are not
     * equal; hashCode mixes in the same two values to stay consistent.
     */
    @Override
    public boolean equals(Object mo) {
        if (this == mo) return true;
        if (mo == null || getClass() != mo.getClass()) return false;

        LiveItemMessage mthat = (LiveItemMessage) mo;

        if (id != mthat.id) return false;
        return isTop == mthat.isTop;

    }

    /**
     * For example, id 5 pinned gives 5 * 31 + 1 = 156, and unpinned gives 155, so the two states
     * usually land in different hash buckets.
     */
    @Override
    public int hashCode() {
        int mresult = (int) (id ^ (id >>> 32));
        mresult = 31 * mresult + (isTop ? 1 : 0);
        return mresult;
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
     * Matches items by id only and ignores the pinned flag, unlike equals.
     */
    public boolean equalsId(Object mo) {
        if (this == mo) return true;
        if (mo == null || getClass() != mo.getClass()) return false;

        LiveItemMessage mthat = (LiveItemMessage) mo;

        return id == mthat.id;
    }

    /**
     * Styled text of a feed item, with font, alignment, color, content and an optional link.
     */
    public static class Message implements Serializable {
        /**
         * 文字格式
         */
        private String fontType;
        private String align;//居中，居左，居右
        private String content; //消息内容
        private String fontColor;
        private String href;
        private TEXT_TYPE textType;

        /**
         * Checks href first, so a message with a link counts as TEXT_LINKER even when content is
         * empty. Otherwise, content with text gives ONLY_TEXT, and neither gives TEXT_EMPTY. The
         * stored textType field is not consulted.
         */
        public TEXT_TYPE getTextType() {
            return StringUtils.hasText(href) ? TEXT_TYPE.TEXT_LINKER :
                    (StringUtils.hasText(content) ? TEXT_TYPE.ONLY_TEXT : TEXT_TYPE.TEXT_EMPTY);
        }

        public String getHref() {
            return href;
        }

        public void setHref(String mHref) {
            href = mHref;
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

        /**
         * The three display kinds that getTextType can return.
         */
        public enum TEXT_TYPE {
            ONLY_TEXT,
            TEXT_LINKER,
            TEXT_EMPTY;
        }
    }
}
