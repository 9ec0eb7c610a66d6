package com.netease.money.i.main.info.pojo;

import java.io.Serializable;

/**
 * Common base for live room list items: the item id that the lists compare by, and Serializable
 * for its subclasses.
 */
public class AbsLiveMessage implements Serializable {

    protected long id;

    public AbsLiveMessage() {
        super();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
