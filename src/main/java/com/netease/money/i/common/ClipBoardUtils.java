/*
 * Copies plain text to the system clipboard, replacing what was there.
 */
package com.netease.money.i.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Puts text on the clipboard.
 */
public class ClipBoardUtils {

    public static void copy(Context context, String text) {
        // A null context or text does nothing, but empty text is still copied.
        if (context == null || text == null) {
            return;
        }
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            // The clip has no label.
            manager.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }
}
