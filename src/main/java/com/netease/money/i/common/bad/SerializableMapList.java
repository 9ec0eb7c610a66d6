/*
 * Holds a list of maps in a Serializable object; the constructor copies the given list into its
 * own ArrayList, and a null list stays null.
 */
package com.netease.money.i.common.bad;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A list of maps kept in a Bundle.
 */
public class SerializableMapList implements Serializable {

    private final ArrayList<Map<String, Object>> list;

    public SerializableMapList(List<Map<String, Object>> list) {
        this.list = list == null ? null : new ArrayList<Map<String, Object>>(list);
    }

    public List<Map<String, Object>> getList() {
        return list;
    }

    public int size() {
        // A null list counts as empty, size 0.
        return list == null ? 0 : list.size();
    }
}
