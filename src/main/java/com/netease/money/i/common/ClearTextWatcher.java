package com.netease.money.i.common;

import android.text.Editable;
import android.view.View;
import android.widget.TextView;

/**
 * Shows the clear button of an input while it has the focus and holds text, hides it otherwise.
 */
public class ClearTextWatcher extends ImplTextWatch implements View.OnFocusChangeListener {

    private final View clearView;

    public ClearTextWatcher(View clearView) {
        this.clearView = clearView;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any text shows the button, focused or not; focus is only looked at in onFocusChange.
        show(s != null && s.length() > 0);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        show(hasFocus && v instanceof TextView && ((TextView) v).length() > 0);
    }

    private void show(boolean visible) {
        // With no clear view the watcher does nothing.
        if (clearView != null) {
            clearView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
