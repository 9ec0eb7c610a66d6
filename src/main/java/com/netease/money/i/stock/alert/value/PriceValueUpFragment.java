/*
 * Lets the user type a price that the stock must rise above to trigger an alert, shows a live hint
 * comparing that price with the current quote, and checks the entry when the user leaves. The
 * Alert taken from the fragment's serializable argument has its threshold and enable flag written
 * directly by onPressBack. The quote comes from the hosting AlertSettingActivity, so the host must
 * be that activity. showHint runs on every text change and from a self-repeating three-second
 * handler task that onDestroy cancels.
 */
package com.netease.money.i.stock.alert.value;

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
import com.netease.money.i.dao.StockAPI;
import com.netease.money.i.stock.alert.AlertSettingActivity;
import com.netease.money.i.stock.alert.IAlertBack;
import com.netease.money.i.stock.alert.model.Alert;
import com.netease.money.ui.base.AppDialog;

public class PriceValueUpFragment extends BaseFragment implements IAlertBack {

    private AlertSettingActivity activity;

    private ViewGroup            hintWrapper;
    private TextView             hintText;
    private EditText             editText;
    private Alert                alert;

    @Override
    protected int getRootViewId() {
        return R.layout.imoney_alert_price;
    }

    @Override
    protected void setupViews(View rootView, Bundle state) {
        super.setupViews(rootView, state);
        hintWrapper = v(rootView, R.id.alert_hint_wrapper);
        hintText = v(rootView, R.id.alert_hint);
        editText = v(rootView, R.id.alert_edit);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        alert = (Alert) getSerializable();
        activity = (AlertSettingActivity) getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // showIme runs after the text is filled in, so the whole existing value is selected and
        // the first keystroke replaces it.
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
                // Done runs the same validation as Back. The action is consumed even when
                // validation fails and the error dialog is shown instead.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onPressBack();
                    return true;
                }
                return false;
            }
        });
        // The task re-posts itself every three seconds, so the hint follows quote updates even
        // when the text does not change. The loop runs until onDestroy clears the handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showHint();
                handler.postDelayed(this, 3 * 1000);
            }
        });

    }

    /**
     * A Handler created without a looper binds to the constructing thread's looper, and the hint
     * task touches views on that thread.
     */
    private Handler handler = new Handler();

    @Override
    public void onResume() {
        super.onResume();
        ((BaseActivity) getActivity()).setTitle(R.string.alert_price_value_up_title);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing all callbacks stops the self-rescheduling hint task, which would otherwise keep
        // running and holding this fragment after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    /** 输入框获得焦点后延迟弹出软键盘 */
    private void showImeIfFocused(boolean isFocused) {
        if (isFocused) {
            // The 400 ms delay gives the focus request time to settle before the keyboard is
            // toggled.
            editText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager inputManager = (InputMethodManager)
                            getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // toggleSoftInput flips the keyboard state, so if the keyboard is already
                    // showing, this call hides it.
                    inputManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
                }
            }, 400);
        }
    }

    private void showIme() {
        String text = editText.getText().toString();
        if (text != null && text.length() > 0) {
            editText.setSelection(0, text.length());
        }
        editText.requestFocus();
        showImeIfFocused(editText.isFocused());
    }

    private void hideIme() {
        if (editText != null) {
            InputMethodManager inputManager = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    private void showHint() {
        // The periodic task can fire after the view is gone, and every step below touches views.
        if (getView() == null) {
            return;
        }
        // show stays false on unparsable input, a missing quote or a quote below 0.01, and the
        // finally block then hides the hint wrapper.
        boolean show = false;
        try {

            try {
                StockAPI api = activity.getApiStock();

                // Empty or non-numeric text throws here and skips to the finally block with show
                // still false.
                double price = Double.parseDouble(editText.getText().toString());
                // A quote under 0.01 counts as having no usable price, which also keeps the
                // division below away from near-zero.
                if (api != null && api.getPrice() >= 0.01) {
                    show = true;
                    // The result is a fraction of the current price. With a quote of 10 and an
                    // input of 11, percent is 0.1, so the red hint shows 10.0. With an input of 9,
                    // percent is -0.1, so the green text shows 10.0, followed by the third hint
                    // string.
                    double percent = (price - api.getPrice()) / api.getPrice();
                    if (percent > 0) {
                        String content = String.format(
                                getResources().getString(R.string.alert_price_hint_up_1), Math.abs(percent * 100));
                        Spannable text = new SpannableString(content);
                        text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_color)), 0,
                                text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        hintText.setText(text);
                    } else {
                        // The text is cleared before appending so that repeated calls every three
                        // seconds do not pile up text.
                        hintText.setText("");
                        String left = String.format(
                                getResources().getString(R.string.alert_price_hint_up_2), Math.abs(percent * 100));
                        Spannable leftText = new SpannableString(left);
                        leftText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.green_color)), 0,
                                leftText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        hintText.append(leftText);
                        hintText.append(getResources().getString(R.string.alert_price_hint_up_3));
                    }
                }
            } catch (Exception e) {
            }

        } finally {
            if (show) {
                hintWrapper.setVisibility(View.VISIBLE);
            } else {
                hintWrapper.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean onPressBack() {

        String inputText = editText.getText().toString();
        // Empty input removes the threshold and lets the user leave, but it leaves the enable flag
        // as it was.
        if (TextUtils.isEmpty(inputText)) {
            alert.setThreshold(null);
            hideIme();
            return true;
        }

        double price = 0;
        boolean valid = false;
        int errorMessage = R.string.alert_input_error;
        StockAPI api = activity.getApiStock();
        try {

            price = Double.parseDouble(inputText);

            // With no quote, any parsed number passes. Otherwise the price must be strictly above
            // the quote: with a quote of 10.00, an input of 10 fails with alert_price_up_error. A
            // parse failure keeps valid false and the generic alert_input_error.
            valid = (api == null || price > api.getPrice());

            if (api != null && price <= api.getPrice()) {
                errorMessage = R.string.alert_price_up_error;
            }

        } catch (Exception e) {

        }

        if (valid) {
            // A valid price below 0.01 disables the alert instead of storing it. This can only
            // happen when there is no quote, for example an input of 0.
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
            // 出错.
            final AppDialog dialog = new AppDialog(activity);
            dialog.setMessage(errorMessage);
            dialog.setPositiveButton(R.string.alert_input_retry, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    showIme();
                }
            });
            dialog.show();
            // Returning false keeps the user on this page. The Retry button reselects the text and
            // reopens the keyboard.
            return false;
        }
    }
}
