/*
 * Edits the lower price bound of an alert and checks it against the current stock price that the
 * hosting AlertSettingActivity supplies. While the view exists, a hint giving the input's
 * percentage distance from that price is redrawn on every keystroke and, through a Handler task
 * that reposts itself, every three seconds until onDestroy. Back and the keyboard's done action
 * both go through onPressBack, which accepts a price only when it is below the current price or no
 * price is known, clears the threshold on empty text, and otherwise keeps the user on a retry
 * dialog.
 */
package com.netease.money.i.alert.value;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.money.base.BaseActivity;
import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.alert.AlertSettingActivity;
import com.netease.money.i.alert.IAlertBack;
import com.netease.money.i.alert.model.Alert;
import com.netease.money.i.common.api.ApiStock;
import com.netease.money.ui.base.AppDialog;

public class PriceValueDownFragment extends BaseFragment implements IAlertBack {

    private Alert alert;
    private EditText editText;
    private ViewGroup hintWrapper;
    private TextView hintText;
    private AlertSettingActivity activity;
    /**
     * Drives the periodic hint refresh started in onViewCreated and cleared in onDestroy.
     */
    private Handler handler = new Handler();

    @Override
    protected int getRootViewId() {
        return R.layout.imoney_alert_price;
    }

    @Override
    protected void setupViews(View rootView, Bundle savedInstanceState) {
        super.setupViews(rootView, savedInstanceState);
        hintWrapper = (ViewGroup) v(rootView, R.id.alert_hint_wrapper);
        hintText = (TextView) v(rootView, R.id.alert_hint);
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
        // Four decimals when the fund-inside flag is set, e.g. 1.23456 shows as "1.2346",
        // otherwise at most two.
        editText.setText(alert.getThresholdEdit(true));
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
                    // Result ignored; a rejected price leaves the error dialog open.
                    onPressBack();
                    return true;
                }
                return false;
            }
        });
        // Refreshes the hint every 3000 ms so it follows the activity's current stock price even
        // without typing; the first run is queued rather than run inline.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showHint();
                // Reposting itself keeps the loop alive until onDestroy removes it.
                handler.postDelayed(this, 3000);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity) getActivity()).setTitle(R.string.alert_price_value_down_title);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending repost; without it the loop would continue after the fragment is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    private void showIme() {
        String text = editText.getText().toString();
        if (text != null && text.length() > 0) {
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

    private void showHint() {
        // Skips work when the view is gone, since the timed loop can still fire after the view is
        // torn down.
        if (getView() != null) {
            boolean showHint = false;
            try {
                ApiStock stock = activity.getApiStock();
                String text = editText.getText().toString();
                double userInput = Double.parseDouble(text);
                // No hint without a stock or with a price under 0.01, which also keeps the
                // division below away from zero.
                if (stock != null && stock.getPrice() >= 0.01d) {
                    showHint = true;
                    // Relative distance from the current price, e.g. price 10 and input 9 give
                    // -0.1, shown as 10 percent in green; input 11 gives 0.1 and the red text;
                    // input 10 gives 0 and also takes the red branch.
                    double scale = (userInput - stock.getPrice()) / stock.getPrice();
                    if (scale < 0) {
                        String hint = String.format(getResources().getString(R.string.alert_price_hint_down_1), Math.abs(scale * 100));
                        Spannable hintSpan = new SpannableString(hint);
                        hintSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green_color)), 0, hintSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        hintText.setText(hintSpan);
                    } else {
                        // Cleared first because this branch builds the text by appending a colored
                        // part and then a plain suffix.
                        hintText.setText("");
                        String hint = String.format(getResources().getString(R.string.alert_price_hint_down_2), Math.abs(scale * 100));
                        Spannable hintSpan = new SpannableString(hint);
                        hintSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_color)), 0, hintSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        hintText.append(hintSpan);
                        hintText.append(getResources().getString(R.string.alert_price_hint_down_3));
                    }


                } else {
                    showHint = false;
                }
            } catch (Exception e) {
                // Empty or unparseable text throws before showHint is set, so the panel ends
                // hidden; finally applies the same visibility either way.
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
    }

    @Override
    public boolean onPressBack() {
        boolean returnFlag = false;
        final String text = editText.getText().toString();
        if (TextUtils.isEmpty(text)) {
            alert.setThreshold(null);
            hideIme();
            returnFlag = true;
        } else {
            boolean isInputOk = false;
            double userInput = 0d;
            // The stock is read once per press; when it is null any parseable number is accepted.
            ApiStock stock = activity.getApiStock();
            int errorMsg = R.string.alert_input_error;
            try {
                userInput = Double.parseDouble(text);
                // Only prices strictly below the current one pass, e.g. at price 10, 9.99 passes
                // while 10 switches the dialog text to the price-down error; unparseable text
                // keeps the generic input error.
                if (stock == null || userInput < stock.getPrice()) {
                    isInputOk = true;
                }
                if (stock != null && userInput >= stock.getPrice()) {
                    errorMsg = R.string.alert_price_down_error;
                }
            } catch (Exception e) {
            }

            if (isInputOk) {
                // Accepted values under 0.01 clear and disable the alert; others are stored and
                // enable it.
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
                final AppDialog dialog = new AppDialog(activity);
                // The chosen message is shown as the dialog title here.
                dialog.setTitle(errorMsg);
                dialog.setPositiveButton(R.string.alert_input_retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        showIme();
                    }
                });
                // returnFlag stays false, so a rejected price reports false to the caller.
                dialog.show();
            }
        }

        return returnFlag;
    }


}
