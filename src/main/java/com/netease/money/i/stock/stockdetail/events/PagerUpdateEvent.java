package com.netease.money.i.stock.stockdetail.events;

/**
 * 个股详情翻页中某一页的行情颜色变了：pos 是页的位置，color 是新的状态色
 */
public class PagerUpdateEvent {
    private int pos;
    private int color;

    public PagerUpdateEvent(int pos, int color) {
        this.pos = pos;
        this.color = color;
    }

    public int getPos() {
        return pos;
    }

    public int getColor() {
        return color;
    }
}
