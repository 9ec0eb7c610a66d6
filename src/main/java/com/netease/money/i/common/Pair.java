/*
 * Both fields are fixed at construction and may be null. Equality stays Object's identity
 * comparison.
 */
package com.netease.money.i.common;

/**
 * A key and its value.
 */
public class Pair<K, V> {

    private final K key;
    private final V value;

    public Pair(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }
}
