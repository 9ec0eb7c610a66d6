/*
 * Edits a price-down threshold as free text, checked against the stock's current price from the
 * hosting AlertSettingActivity's getApiStock. An accepted value is written into the Alert from
 * getSerializable in place. While the field is edited, showHint runs on every keystroke and on a
 * handler loop that onDestroy cancels, showing how far the entered price sits below or above the
 * current one. onPressBack, also fired by the keyboard Done action, accepts an empty field or a
 * number below the current price; otherwise it raises a retry dialog and returns false.
 */
package com.netease.money.i.stock.alert.value;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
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
import com.netease.money.i.common.ImplTextWatch;
import com.netease.money.i.dao.StockAPI;
import com.netease.money.i.stock.alert.AlertSettingActivity;
import com.netease.money.i.stock.alert.IAlertBack;
import com.netease.money.i.stock.alert.model.Alert;
import com.netease.money.ui.base.AppDialog;

public class PriceValueDownFragment extends BaseFragment implements IAlertBack {

    private EditText editText;

    private TextView hintText;

    /**
     * Drives the repeating hint refresh; onDestroy removes all of its pending callbacks.
     */
    private Handler handler = new Handler();

    private AlertSettingActivity activity;

    private Alert alert;

    protected int getRootViewId() {
        return R.layout.imoney_alert_price;
    }

    private ViewGroup hintWrapper;

    protected void setupViews(View parentView, Bundle savedInstanceState) {
        super.setupViews(parentView, savedInstanceState);
        hintWrapper = (ViewGroup) v(parentView, R.id.alert_hint_wrapper);
        hintText = (TextView) v(parentView, R.id.alert_hint);
        editText = (EditText) v(parentView, R.id.alert_edit);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alert = (Alert) getSerializable();
        activity = (AlertSettingActivity) getActivity();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Passing true gives four decimals for funds flagged isFundInside and two otherwise.
        editText.setText(alert.getThresholdEdit(true));
        showIme();
        editText.addTextChangedListener(new ImplTextWatch() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showHint();
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // The result is ignored, and a rejected value still shows its dialog.
                    onPressBack();
                    handled = true;
                }
                return handled;
            }
        });
        // re-evaluate the hint every 3 seconds
        handler.post(new Runnable() {
            @Override
            public void run() {
                showHint();
                // Re-posts itself, so the loop lasts until onDestroy clears the handler.
                handler.postDelayed(this, 3000L);
            }
        });
    }

    public void onResume() {
        super.onResume();
        ((BaseActivity) getActivity()).setTitle(R.string.alert_price_value_down_title);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback, which stops the hint loop and avoids calls
        // into a destroyed fragment.
        handler.removeCallbacksAndMessages(null);
    }

    private void showImeIfFocused(boolean isFocused) {
        if (isFocused) {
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
        // Selects all existing text so that typing replaces it.
        if (editS != null && editS.length() > 0) {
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
        // The refresh loop outlives the view between onDestroyView and onDestroy, so this guard
        // skips work when no view is attached.
        if (getView() == null) {
            return;
        }
        boolean isShow = false;
        try {
            StockAPI apiStock = activity.getApiStock();
            double editD = Double.parseDouble(editText.getText().toString());
            // Without a known price of at least 0.01 there is no base for a rate, so the hint
            // stays hidden; a parse failure jumps to the catch before isShow is set and hides it
            // too.
            if (apiStock != null && apiStock.getPrice() >= 0.01) {
                isShow = true;
                // Relative distance from the current price: with a price of 10, an entry of 9
                // gives -0.1 and an entry of 11 gives 0.1.
                double rate = (editD - apiStock.getPrice()) / apiStock.getPrice();
                if (rate < 0) {
                    // Below the price, the positive percentage (10 for the entry of 9) fills the
                    // down_1 text, which is colored green in full.
                    rate = 0 - rate;
                    String html = String.format(
                            getResources().getString(R.string.alert_price_hint_down_1),
                            rate * 100);
                    SpannableString hintSpan = new SpannableString(html);
                    hintSpan.setSpan(new ForegroundColorSpan(getResources().getColor(
                            R.color.green_color)), 0, hintSpan.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    hintText.setText(hintSpan);
                } else {
                    // At or above the price, the text is rebuilt from empty as the red down_2
                    // percentage followed by the plain down_3 text.
                    hintText.setText("");
                    String html = String.format(
                            getResources().getString(R.string.alert_price_hint_down_2), rate * 100);
                    SpannableString hintSpan = new SpannableString(html);
                    hintSpan.setSpan(new ForegroundColorSpan(getResources().getColor(
                            R.color.red_color)), 0, hintSpan.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    hintText.append(hintSpan);
                    hintText.append(getResources().getString(R.string.alert_price_hint_down_3));
                }
            }
        } catch (Exception e) {
        } finally {
            if (isShow)
                hintWrapper.setVisibility(View.VISIBLE);
            else
                hintWrapper.setVisibility(View.GONE);
        }
    }

    public boolean onPressBack() {
        boolean result;
        String editS = editText.getText().toString();
        if (TextUtils.isEmpty(editS)) {
            // Empty input is always accepted and clears the threshold, which also disables the
            // alert.
            alert.setThreshold(null);
            result = true;
            hideIme();
        } else {
            double editD = 0D;
            boolean isValid = false;
            StockAPI apiStock = activity.getApiStock();
            // Starts as the generic error and stays that way when parsing fails; it switches to
            // the price-down error only when a parsed value is not below the price, for example 10
            // against a price of 10.
            int errorMsg = R.string.alert_input_error;
            try {
                editD = Double.parseDouble(editS);
                // The entry is accepted when the price is unknown or the value is below it.
                isValid = apiStock == null || editD < apiStock.getPrice();
                if (apiStock != null && editD >= apiStock.getPrice())
                    errorMsg = R.string.alert_price_down_error;
            } catch (Exception e) {
            }
            if (isValid) {
                result = true;

                // A valid entry below 0.01, such as 0 or 0.005, clears and disables the alert
                // instead of being stored.
                if (editD < 0.01) {
                    alert.setThreshold(null);
                    alert.setEnable(false);
                } else {
                    alert.setThreshold(editD);
                    alert.setEnable(true);
                }
                hideIme();
            } else {
                // Returning false reports the rejection; the dialog's retry button dismisses it
                // and reselects the text with the keyboard raised.
                result = false;
                final AppDialog dialog = new AppDialog(activity);
                dialog.setMessage(errorMsg);
                dialog.setPositiveButton(R.string.alert_input_retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        PriceValueDownFragment.this.showIme();
                    }
                });
                dialog.show();
            }
        }

        return result;
    }

}
