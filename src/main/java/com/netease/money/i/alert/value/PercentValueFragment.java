/*
 * Edits the percentage threshold of a rise or fall alert through a text field, working directly on
 * the Alert obtained from getSerializable. The keyboard opens with the current value selected, and
 * a hint panel is shown while the typed number is above 10. Back and the keyboard's done action
 * share onPressBack: empty text clears the threshold, a number below 0.01 clears and disables, any
 * other number is stored and enables, and unparseable text opens a retry dialog and returns false.
 */
package com.netease.money.i.alert.value;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.alert.AlertSettingActivity;
import com.netease.money.i.alert.IAlertBack;
import com.netease.money.i.alert.model.Alert;
import com.netease.money.ui.base.AppDialog;

public class PercentValueFragment extends BaseFragment implements IAlertBack {

    private Alert alert;
    private EditText editText;
    private ViewGroup hintWrapper;
    private AlertSettingActivity activity;

    @Override
    protected int getRootViewId() {
        return R.layout.imoney_alert_percent;
    }

    @Override
    protected void setupViews(View rootView, Bundle savedInstanceState) {
        super.setupViews(rootView, savedInstanceState);
        hintWrapper = (ViewGroup) v(rootView, R.id.alert_hint_wrapper);
        editText = (EditText) v(rootView, R.id.alert_edit);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alert = (Alert) getSerializable();
        activity = (AlertSettingActivity) getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // At most two decimals, e.g. 5.0 shows as "5"; an unset threshold gives empty text.
        editText.setText(alert.getThresholdEdit(false));
        showIme();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showHint();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Runs the same validation as back; its result is ignored here, so invalid
                    // text leaves the retry dialog on screen.
                    onPressBack();
                    return true;
                }
                return false;
            }
        });
        // Applies the hint to the prefilled value, since the watcher only fires on later edits.
        showHint();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only ALERT_PERCENT_UP gets the rise title; every other type, including
        // ALERT_PERCENT_Down, gets the fall title.
        if (alert.getAlertType() == Alert.ALERT_PERCENT_UP) {
            getNeActivity().setTitle(R.string.alert_percent_up);
        } else {
            getNeActivity().setTitle(R.string.alert_percent_down);
        }
    }

    private void showIme() {
        String text = editText.getText().toString();
        if (text != null && text.length() > 0) {
            // Selecting the whole text makes the first keystroke replace the old value.
            editText.setSelection(0, text.length());
        }
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    private void hideIme() {
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /**
     * The panel shows only when the text parses to more than 10, e.g. 10.5 shows it and 10 hides
     * it; empty or unparseable text throws before showHint changes, so the finally block hides it.
     */
    private void showHint() {
        boolean showHint = false;
        try {
            String text = editText.getText().toString();
            double userInput = Double.parseDouble(text);
            if (userInput > 10) {
                showHint = true;
            } else {
                showHint = false;
            }
        } catch (Exception e) {
            if (showHint) {
                hintWrapper.setVisibility(View.VISIBLE);
            } else {
                hintWrapper.setVisibility(View.GONE);
            }
        } finally {
            if (showHint) {
                hintWrapper.setVisibility(View.VISIBLE);
            } else {
                hintWrapper.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onPressBack() {
        boolean returnFlag = false;
        // Returns true when the text was applied or cleared, false when a retry dialog was shown
        // instead.
        final String text = editText.getText().toString();
        if (TextUtils.isEmpty(text)) {
            // Empty text clears the threshold, which also disables the alert through setThreshold.
            alert.setThreshold(null);
            hideIme();
            returnFlag = true;
        } else {
            boolean isInputOk = false;
            double userInput = 0d;
            try {
                userInput = Double.parseDouble(text);
                isInputOk = true;
            } catch (Exception e) {
            }

            // No other range check applies, e.g. 0.005 clears and disables, while 0.01 or 25 is
            // stored and enables.
            if (isInputOk) {
                if (userInput < 0.01) { // 输入 0.00 当做无效处理
                    alert.setThreshold(null);
                    alert.setEnable(false);
                } else {
                    alert.setThreshold(userInput);
                    alert.setEnable(true);
                }
                hideIme();
                returnFlag = true;
            } else {
                // Unparseable text, such as a lone ".", keeps the user here; Retry closes the
                // dialog and reopens the keyboard.
                final AppDialog dialog = new AppDialog(activity);
                dialog.setMessage(R.string.alert_input_error);
                dialog.setPositiveButton(R.string.alert_input_retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        showIme();
                    }
                });
                dialog.show();
                returnFlag = false;
            }
        }

        return returnFlag;
    }


}
