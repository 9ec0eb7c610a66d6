/*
 * Builds a vertical board with one horizontal line per row and one button per key. A click passes
 * that key's label to onKey. onKey edits the EditText's text at its selection: delete removes the
 * selection or the character before the cursor, hide dismisses the popup, and any other label
 * replaces the selection. Subclasses supply the rows and may override onKey for extra actions,
 * passing other keys to super.
 */
package com.netease.money.i.common.view.input;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * A keyboard in a popup that types into one EditText: rows of keys, each key either text to
 * insert or an action.
 */
abstract class KeyBoardPopup extends PopupWindow {

    /**
     * Keys are matched by their label text, so a key labelled with one of these strings runs the
     * action instead of being typed.
     */
    static final String DELETE = "删除";
    static final String HIDE = "隐藏";

    protected final EditText editText;

    KeyBoardPopup(Context context, EditText editText, String[][] rows) {
        super(context);
        this.editText = editText;
        LinearLayout board = new LinearLayout(context);
        board.setOrientation(LinearLayout.VERTICAL);
        board.setBackgroundColor(0xFFD2D5DB);
        for (String[] row : rows) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(LinearLayout.HORIZONTAL);
            for (final String key : row) {
                Button button = new Button(context);
                button.setText(key);
                button.setTextColor(Color.BLACK);
                button.setGravity(Gravity.CENTER);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onKey(key);
                    }
                });
                // Width 0 with weight 1 shares the line equally among its keys, so each key in a
                // three-key row gets a third.
                line.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            board.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(board);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /** Inserts text, or runs the key's action. */
    protected void onKey(String key) {
        if (DELETE.equals(key)) {
            int end = editText.getSelectionEnd();
            int start = editText.getSelectionStart();
            if (start != end) {
                // The selection can run backwards (start after end), so min and max give the
                // ordered range.
                editText.getText().delete(Math.min(start, end), Math.max(start, end));
            } else if (end > 0) {
                // With the cursor at position 0 there is nothing before it to delete.
                editText.getText().delete(end - 1, end);
            }
        } else if (HIDE.equals(key)) {
            dismiss();
        } else {
            // Selection offsets are -1 when the field has none. Clamping them to 0 inserts the
            // label at the start of the text.
            int start = Math.max(editText.getSelectionStart(), 0);
            int end = Math.max(editText.getSelectionEnd(), 0);
            editText.getText().replace(Math.min(start, end), Math.max(start, end), key);
        }
    }
}
