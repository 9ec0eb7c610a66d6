package com.netease.money.i.main.live.pojo;

import java.io.Serializable;

/**
 * A later addition to a tip: its text and time; visibleMore is the list's own fold state.
 */
public class ExpertTipViewAddition implements Serializable {

    private String content;
    private long createtime;
    /**
     * transient: the fold state is not serialized, so a copy that passes through serialization
     * comes back folded (false).
     */
    private transient boolean visibleMore;

    public String getContent() {
        return content;
    }

    public long getCreatetime() {
        return createtime;
    }

    public boolean isVisibleMore() {
        return visibleMore;
    }

    public void setVisibleMore(boolean visibleMore) {
        this.visibleMore = visibleMore;
    }
}
