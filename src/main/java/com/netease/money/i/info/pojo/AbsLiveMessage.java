package com.netease.money.i.info.pojo;

import java.io.Serializable;

/**
 * Common base for live room list items; it adds no state and only supplies Serializable to its
 * subclasses.
 */
public class AbsLiveMessage implements Serializable {

    public AbsLiveMessage() {
        super();
    }
}
