/*
 * Writes lists into a Parcel and reads them back. Each read must run at the same point in the
 * parcel as its matching write. The leading -1 keeps a null list apart from an empty one, so each
 * reader gives null for -1 and an ArrayList of exactly the written size otherwise.
 */
package com.netease.money.i.common.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists in a Parcel: a size (-1 for null) followed by the elements.
 */
public class ParcelableUtils {

    public static <T extends Parcelable> void writeList(Parcel dest, List<T> list, int flags) {
        if (list == null) {
            dest.writeInt(-1);
            return;
        }
        dest.writeInt(list.size());
        for (T item : list) {
            // writeParcelable records each item's class as well, so null items and mixed
            // subclasses come back as they were.
            dest.writeParcelable(item, flags);
        }
    }

    public static <T extends Parcelable> ArrayList<T> readParcelableList(Parcel in, ClassLoader loader) {
        int size = in.readInt();
        if (size < 0) {
            return null;
        }
        ArrayList<T> list = new ArrayList<T>(size);
        for (int i = 0; i < size; i++) {
            // The loader must be able to find each item's class, or reading fails.
            T item = in.readParcelable(loader);
            list.add(item);
        }
        return list;
    }

    public static <T extends Serializable> void writeListSeri(Parcel dest, List<T> list, int flags) {
        if (list == null) {
            dest.writeInt(-1);
            return;
        }
        dest.writeInt(list.size());
        for (T item : list) {
            // Each item goes through Java serialization. The flags are not used on this path.
            dest.writeSerializable(item);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Serializable> ArrayList<T> readSerList(Parcel in) {
        int size = in.readInt();
        if (size < 0) {
            return null;
        }
        ArrayList<T> list = new ArrayList<T>(size);
        for (int i = 0; i < size; i++) {
            // The cast is not checked, so a wrong element type shows up only where the caller uses
            // the element.
            list.add((T) in.readSerializable());
        }
        return list;
    }
}
