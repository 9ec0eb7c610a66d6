/*
 * Static null-tolerant size checks on collections, lists and maps, plus a single-pass search for
 * the second-largest element.
 */
package com.netease.money.utils;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CollectionUtils {

    public static boolean hasElement(Collection<?> collection) {
        return collection != null && collection.size() > 0;
    }

    /**
     * True for a null list as well as for an empty one.
     */
    public static boolean isEmppty(List<?> list) {
        return !(list != null && list.size() > 0);
    }

    /**
     * True only when the collection is non-null and holds more than size elements; a negative size
     * throws.
     */
    public static boolean moreThan(Collection<?> collection, int size) {
        if (size < 0) {
            throw new IndexOutOfBoundsException("size is smaller than 0");
        }
        return hasElement(collection) && collection.size() > size;
    }

    public static boolean hasElement(Map<?, ?> map) {
        return map != null && map.size() > 0;
    }

    /**
     * Returns null when c is null or has fewer than two elements; equal values count separately,
     * so [5, 5, 3] yields 5.
     */
    public static <E extends Object & Comparable<? super E>> E secMax(Collection<? extends E> c) {
        if (CollectionUtils.moreThan(c, 1)) {
            Iterator<? extends E> iterator = c.iterator();
            E max = iterator.next();
            E secMax = iterator.next();
            // order the first two elements so that max >= secMax
            if (max.compareTo(secMax) < 0) {
                E tmp = max;
                max = secMax;
                secMax = tmp;
            }
            while (iterator.hasNext()) {
                E next = iterator.next();
                // For [3, 7, 5], the first two swap to max 7 and secMax 3; then 5 beats only
                // secMax, so 5 is returned.
                if (max.compareTo(next) < 0) {
                    secMax = max;
                    max = next;
                } else if (secMax.compareTo(next) < 0) {
                    secMax = next;
                }
            }
            return secMax;
        }
        return null;
    }
}
