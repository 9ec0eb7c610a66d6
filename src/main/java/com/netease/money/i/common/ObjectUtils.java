/*
 * Returns true when both are null, are the same object, or a.equals(b).
 */
package com.netease.money.i.common;

/**
 * Null-safe equality.
 */
public class ObjectUtils {

    public static boolean equals(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
