package com.netease.neliveplayer.util.string;

public final class StringUtil {

    private StringUtil() {
    }

    /**
     * True for null, "" and a string of blanks only.
     */
    public static boolean isEmpty(String str) {
        // trim drops every char up to U+0020, so control characters count as blank too.
        return str == null || str.trim().length() == 0;
    }
}
