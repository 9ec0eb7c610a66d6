package com.netease.money.i.main.info.live;

/**
 * A live room page that the room's top/bottom buttons scroll: to its first item (isTop) or its
 * last.
 */
public interface OnScrollTopOrBottom {
    /**
     * Implementers scroll only their own list; true means the first item.
     */
    void onScrollTopOrBottom(boolean isTop);
}
