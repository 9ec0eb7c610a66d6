/*
 * Uses the shared keyboard layout plus a clear key. onKey handles clear itself and passes every
 * other key, including delete and hide, to the base handling. The three-digit keys insert their
 * whole label at once.
 */
package com.netease.money.i.common.view.input;

import android.content.Context;
import android.widget.EditText;

/**
 * A keyboard for stock codes: digits, the usual code beginnings and clear.
 */
public class SearchKeyBoardView extends KeyBoardPopup {

    private static final String CLEAR = "清空";

    private static final String[][] ROWS = {
            {"600", "1", "2", "3"},
            {"000", "4", "5", "6"},
            {"300", "7", "8", "9"},
            {"002", CLEAR, "0", DELETE},
            {HIDE}};

    public SearchKeyBoardView(Context context, EditText editText) {
        super(context, editText, ROWS);
    }

    @Override
    protected void onKey(String key) {
        if (CLEAR.equals(key)) {
            clearBuffer();
        } else {
            super.onKey(key);
        }
    }

    /** Empties what was typed. */
    public void clearBuffer() {
        // Clearing is skipped when the field is already empty.
        if (editText.length() > 0) {
            editText.getText().clear();
        }
    }
}
