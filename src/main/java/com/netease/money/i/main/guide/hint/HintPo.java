package com.netease.money.i.main.guide.hint;

/**
 * One guide hint: its title, an optional subtitle (null gives the single-line hint) and which way
 * its arrow points, which decides where {@link GuideHint} puts it beside the target.
 */
public class HintPo {

    /**
     * RIGHT/LEFT: the hint's right or left edge is at the target point; UP: the arrow points up, so
     * the hint sits below the target; DOWN: above it; UP_MID: below, centred on the point.
     */
    public enum Direct {
        /**
         * UP_MID is the one choice centred on the target point; every other choice lines up an
         * edge of the hint with it.
         */
        RIGHT_UP, RIGHT_DOWN, LEFT_UP, LEFT_DOWN, UP_MID
    }

    /**
     * The hints the app shows.
     */
    public static class HINT_PO {
        public static final HintPo HINT_ALERT = new HintPo("设置股价提醒", "价格到了第一时间通知你", Direct.RIGHT_DOWN);
        /**
         * Same text as HINT_Chat_Cover but RIGHT_UP, so the hint's right edge sits at the target
         * instead of its left edge.
         */
        public static final HintPo HINT_CHAT_COVER_RIGHT = new HintPo("点头像可以查看TA的信息", null, Direct.RIGHT_UP);
        public static final HintPo HINT_Chat_Cover = new HintPo("点头像可以查看TA的信息", null, Direct.LEFT_UP);
        public static final HintPo HINT_GREENHANDCLASS = new HintPo("新手课堂在这里", "随时回来继续学习", Direct.RIGHT_DOWN);
        public static final HintPo HINT_IMONEY_FILED_SWITCH = new HintPo("点这里切换显示涨跌幅、涨跌额", null, Direct.RIGHT_UP);
        public static final HintPo HINT_IMONEY_SEARCH = new HintPo("搜索股票，添加自选", null, Direct.RIGHT_UP);
        public static final HintPo HINT_TRANSACTION = new HintPo("交易搬到这里了", null, Direct.UP_MID);
    }

    /**
     * All fields are final, so the shared HINT_PO instances cannot be changed by whoever shows
     * them.
     */
    private final String title;
    private final String subTitle;
    private final Direct direct;

    /**
     * No argument is checked; passing null for subTitle is what selects the single-line hint.
     */
    public HintPo(String title, String subTitle, Direct direct) {
        this.title = title;
        this.subTitle = subTitle;
        this.direct = direct;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public Direct getDirect() {
        return direct;
    }
}
