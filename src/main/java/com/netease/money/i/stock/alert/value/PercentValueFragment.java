/*
 * Edits a percent-change threshold as free text and writes the result straight into the Alert
 * obtained from getSerializable, not a copy. The field opens with the current value selected and
 * the soft keyboard raised. Each keystroke re-runs showHint, which warns once the number exceeds
 * 10. onPressBack, exposed through IAlertBack and also called on the keyboard Done action, parses
 * the text and then stores it, clears it, or shows a retry dialog and returns false.
 */
package com.netease.money.i.stock.alert.value;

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
import com.netease.money.i.stock.alert.AlertSettingActivity;
import com.netease.money.i.stock.alert.IAlertBack;
import com.netease.money.i.stock.alert.model.Alert;
import com.netease.money.ui.base.AppDialog;

public class PercentValueFragment extends BaseFragment implements IAlertBack {

    private EditText editText;

    private AlertSettingActivity activity;

    private Alert alert;

    protected int getRootViewId() {
        return R.layout.imoney_alert_percent;
    }

    private ViewGroup hintWrapper;

    protected void setupViews(View parentView, Bundle savedInstanceState) {
        super.setupViews(parentView, savedInstanceState);
        hintWrapper = (ViewGroup) v(parentView, R.id.alert_hint_wrapper);
        editText = (EditText) v(parentView, R.id.alert_edit);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept by reference, so the changes made in onPressBack apply to the object returned by
        // getSerializable.
        alert = (Alert) getSerializable();
        activity = (AlertSettingActivity) getActivity();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Passing false selects two-decimal edit text even for funds, so 5.0 shows as "5".
        editText.setText(alert.getThresholdEdit(false));
        showIme();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showHint();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The returned flag is ignored; on bad input the retry dialog still appears
                    // and the action still counts as handled.
                    onPressBack();
                    handled = true;
                }
                return handled;
            }
        });
        showHint();
    }

    public void onResume() {
        super.onResume();
        // Unboxes the Integer type, so a null type would throw here; every type other than
        // ALERT_PERCENT_UP gets the down title.
        if(alert.getAlertType()==Alert.ALERT_PERCENT_UP){
            getNeActivity().setTitle(R.string.alert_percent_up);
        } else {
            getNeActivity().setTitle(R.string.alert_percent_down);            
        }
    }

    private void showImeIfFocused(boolean isFocused) {
        if (isFocused) {
            // Delays the keyboard call by 400 ms after focus; toggleSoftInput flips the keyboard
            // state rather than forcing it open.
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }
            }, 400L);
        }
    }

    private void showIme() {
        String editS = editText.getText().toString();
        if (editS != null && editS.length() > 0) {
            // Selects all existing text so the first key typed replaces the old value.
            editText.setSelection(0, editS.length());
        }
        editText.requestFocus();
        showImeIfFocused(editText.isFocused());
    }

    private void hideIme() {
        if (editText != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    private void showHint() {
        boolean isError = false;
        try {
            double editD = Double.parseDouble(editText.getText().toString());
            // Only values above 10 show the warning, so 10 hides it and 10.5 shows it; text that
            // fails to parse, including an empty field, leaves isError false and hides it.
            isError = editD > 10;
        } catch (Exception e) {
        } finally {
            if (isError)
                hintWrapper.setVisibility(View.VISIBLE);
            else
                hintWrapper.setVisibility(View.GONE);
        }
    }

    public boolean onPressBack() {
        boolean result = true;
        String editS = editText.getText().toString();
        if (TextUtils.isEmpty(editS)) {
            // An empty field clears the threshold, which also switches the alert off through
            // setThreshold.
            alert.setThreshold(null);
            hideIme();
        } else {
            double editD = 0D;
            boolean isError = false;
            try {
                editD = Double.parseDouble(editS);
            } catch (Exception e) {
                isError = true;
            }
            if (isError) {
                final AppDialog dialog = new AppDialog(activity);
                dialog.setMessage(R.string.alert_input_error);
                dialog.setPositiveButton(R.string.alert_input_retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        PercentValueFragment.this.showIme();
                    }
                });
                dialog.show();
                // Returning false reports the rejection, and the text stays for the user to
                // correct after the retry button reopens the keyboard.
                result = false;
            } else {
                // Values under 0.01, including zero and negatives, clear and disable the alert;
                // for example "0.005" is dropped, while "12" is stored and enabled even though the
                // hint warned about it.
                if (editD < 0.01) {
                    alert.setThreshold(null);
                    alert.setEnable(false);
                } else {
                    alert.setThreshold(editD);
                    alert.setEnable(true);
                }
                hideIme();
            }
        }
        return result;
    }

}
