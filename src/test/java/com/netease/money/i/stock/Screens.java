package com.netease.money.i.stock;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** What the stock screens' job tests share: looking for a text on screen. */
public final class Screens {

    private Screens() {
    }

    /** Whether a TextView under the view holds the text. */
    public static boolean shows(View view, String text) {
        // contentEquals compares text content, so styled text matches too; the whole text must
        // match, not a part of it.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            // Depth-first; the first match ends the search.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
