package com.netease.money.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Limits input to a number of characters where a Chinese (non-ASCII) character counts as two and
 * an ASCII one as one; input past the limit is cut.
 */
public class CharLengthFilter implements InputFilter {

    private final int mMax;

    public CharLengthFilter(int max) {
        this.mMax = max;
    }

    static int length(CharSequence s, int start, int end) {
        int len = 0;
        for (int i = start; i < end; i++) {
            // Every char from 128 up counts as two, not only Chinese ones.
            len += s.charAt(i) < 128 ? 1 : 2;
        }
        return len;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // kept is the weighted length of dest outside the range being replaced, dstart to dend.
        int kept = length(dest, 0, dstart) + length(dest, dend, dest.length());
        int room = mMax - kept;
        if (room <= 0) {
            return "";
        }
        int len = 0;
        for (int i = start; i < end; i++) {
            len += source.charAt(i) < 128 ? 1 : 2;
            if (len > room) {
                // The input is cut before the first char that overflows. For example, max 10 with
                // 8 kept and "a中" typed keeps only "a".
                return source.subSequence(start, i);
            }
        }
        // Null accepts the input unchanged.
        return null;
    }
}
