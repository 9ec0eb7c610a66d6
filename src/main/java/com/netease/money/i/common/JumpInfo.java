package com.netease.money.i.common;

import java.io.Serializable;

/**
 * Where a push or a link sends the user: the jump type, the target's id, an optional view id and
 * the push's extra fields. Travels in Intents.
 */
public class JumpInfo implements Serializable {

    private int jumpType;
    private String jumpId;
    private String viewId;
    /**
     * Typed Serializable so the whole object can go into an Intent; whatever it holds must
     * serialize too.
     */
    private Serializable extra;

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public String getJumpId() {
        return jumpId;
    }

    public void setJumpId(String jumpId) {
        this.jumpId = jumpId;
    }

    public String getViewId() {
        return viewId;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public Serializable getExtra() {
        return extra;
    }

    public void setExtra(Serializable extra) {
        this.extra = extra;
    }
}
