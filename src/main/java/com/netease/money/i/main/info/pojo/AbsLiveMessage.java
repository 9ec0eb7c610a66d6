package com.netease.money.i.main.info.pojo;

import java.io.Serializable;

/**
 * Common base of the live room list items (messages and day rows): the item id that the list sorts
 * and compares by.
 */
public class AbsLiveMessage implements Serializable {

    protected long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
