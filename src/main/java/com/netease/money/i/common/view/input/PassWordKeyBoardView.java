package com.netease.money.i.common.view.input;

import android.content.Context;
import android.widget.EditText;

/**
 * A digit keyboard for typing a password into one field.
 */
public class PassWordKeyBoardView extends KeyBoardPopup {

    /**
     * Three keys per row give every key the same width. The bottom row holds the hide and delete
     * actions around 0.
     */
    private static final String[][] ROWS = {
            {"1", "2", "3"},
            {"4", "5", "6"},
            {"7", "8", "9"},
            {HIDE, "0", DELETE}};

    public PassWordKeyBoardView(Context context, EditText editText) {
        super(context, editText, ROWS);
    }
}
