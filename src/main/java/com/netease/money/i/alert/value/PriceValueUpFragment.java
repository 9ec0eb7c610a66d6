/*
 * Lets the user enter the price an alert should rise above, and writes the result into the Alert
 * taken from the fragment's serializable argument. The edit box is filled from the alert, fully
 * selected and shown with the keyboard. Each text change, plus a timer that repeats every 3
 * seconds from onViewCreated until onDestroy, recomputes a coloured hint that compares the entry
 * with the current price from the hosting AlertSettingActivity. onPressBack, also reached through
 * the keyboard's Done action, accepts an empty box or a price above the current one, and otherwise
 * shows a retry dialog and returns false.
 */
package com.netease.money.i.alert.value;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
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

public class PriceValueUpFragment extends BaseFragment implements IAlertBack {

    private EditText editText;
    private Alert alert;
    private AlertSettingActivity activity;
    private ViewGroup hintWrapper;
    private TextView hintText;
    /**
     * Bound to the looper of the thread that constructs the fragment; carries the repeating hint
     * refresh, whose callbacks are all dropped in onDestroy.
     */
    private Handler handler = new Handler();

    @Override
    protected int getRootViewId() {
        return R.layout.imoney_alert_price;
    }

    @Override
    protected void setupViews(View rootView, Bundle mBundle) {
        super.setupViews(rootView, mBundle);
        hintWrapper = v(rootView, R.id.alert_hint_wrapper);
        hintText = v(rootView, R.id.alert_hint);
        editText = v(rootView, R.id.alert_edit);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alert = (Alert) getSerializable();
        // The cast assumes the host is an AlertSettingActivity, which supplies the current stock
        // price to showHint and onPressBack; any other host throws ClassCastException here.
        activity = (AlertSettingActivity) getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Set before the watcher is attached, so this initial text does not call showHint; the
        // first hint comes from the periodic post below.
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
                // Done runs the same validation as back, and true is returned even when validation
                // fails and a dialog appears, so the keyboard does not handle the action further.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onPressBack();
                    return true;
                }
                return false;
            }
        });
        // Refresh the hint periodically so it follows the latest stock price
        handler.post(new Runnable() {
            @Override
            public void run() {
                showHint();
                // Re-posts itself, so the hint tracks price updates every 3000 ms until onDestroy
                // clears the handler.
                handler.postDelayed(this, 3000);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity)getActivity()).setTitle(R.string.alert_price_value_up_title);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message, stopping the self-reposting
        // refresh.
        handler.removeCallbacksAndMessages(null);
    }

    private void showIme() {
        String thresholdStr = editText.getText().toString();
        // Selecting the whole old threshold lets the first keystroke replace it.
        if (thresholdStr != null && thresholdStr.length() > 0) {
            editText.setSelection(0, thresholdStr.length());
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
        // The timer can fire after the view is gone but before onDestroy, so nothing is touched
        // without a view.
        if (getView() == null)
            return;
        boolean showHint = false;
        try {
            ApiStock stock = activity.getApiStock();
            String text = editText.getText().toString();
            // Empty or non-numeric text throws NumberFormatException here; the catch leaves
            // showHint false, so the hint hides.
            double price = Double.parseDouble(text);
            // Current prices below 0.01, or a missing quote, skip the hint and avoid dividing by a
            // near-zero price.
            if (stock != null && stock.getPrice() >= 0.01) {
                showHint = true;
                // Example: entry 11 against price 10 gives 0.1, formatted as 10 in red; entry 9
                // gives -0.1, formatted as 10 in green followed by the third hint string.
                double curPer = (price - stock.getPrice()) / stock.getPrice();
                if (curPer > 0) {
                    String tmp = String.format(getResources().getString(R.string.alert_price_hint_up_1), Math.abs(100*curPer));
                    Spannable content = new SpannableString(tmp);
                    int color = getResources().getColor(R.color.red_color);
                    content.setSpan(new ForegroundColorSpan(color), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    hintText.setText(content);
                } else {
                    // Cleared first because this branch builds the text with append.
                    hintText.setText("");
                    String tmp = String.format(getResources().getString(R.string.alert_price_hint_up_2), Math.abs(100*curPer));
                    Spannable content = new SpannableString(tmp);
                    int color = getResources().getColor(R.color.green_color);
                    content.setSpan(new ForegroundColorSpan(color), 0, content.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    hintText.append(content);
                    hintText.append(getResources().getString(R.string.alert_price_hint_up_3));
                }
            }
        } catch (Exception e) {
            // invalid input: the hint stays hidden
        } finally {
            // Runs on every path, including exceptions, so the wrapper's visibility always matches
            // the last computation.
            if (showHint)
                hintWrapper.setVisibility(View.VISIBLE);
            else
                hintWrapper.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onPressBack() {
        String thresholdStr = editText.getText().toString();
        if (TextUtils.isEmpty(thresholdStr)) {
            // An empty box clears the threshold but leaves the enable flag as it was.
            alert.setThreshold(null);
            hideIme();
            return true;
        } else {
            double price = 0;
            boolean check = false;
            ApiStock stock = activity.getApiStock();
            int msgStr = R.string.alert_input_error;
            try {
                price = Double.parseDouble(thresholdStr);
                // With no quote available any parsed price passes; with a quote it must be
                // strictly above the current price. A parse failure leaves check false and the
                // generic input error message.
                if (stock == null || price > stock.getPrice())
                    check = true;
                // Example: current price 10 and entry 10 fails the check and selects the price-up
                // error instead of the input error.
                if (stock != null && price <= stock.getPrice())
                    msgStr = R.string.alert_price_up_error;
            } catch (Exception e) {
            }
            if (check) {
                // A passing entry below 0.01, such as 0 when no quote is available, clears and
                // disables the alert instead of saving it.
                if (price < 0.01) {
                    alert.setThreshold(null);
                    alert.setEnable(false);
                } else {
                    alert.setThreshold(price);
                    alert.setEnable(true);
                }
                hideIme();
                return true;
            } else {
                final AppDialog dialog = new AppDialog(activity);
                dialog.setMessage(msgStr);
                dialog.setPositiveButton(R.string.alert_input_retry, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Retry reselects the text and reopens the keyboard, so the user stays on
                        // this screen to correct the entry.
                        showIme();
                    }
                });
                dialog.show();
                return false;
            }
        }
    }
}
