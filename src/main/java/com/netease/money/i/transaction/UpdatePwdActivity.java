package com.netease.money.i.transaction;

import android.widget.TextView;

import com.netease.money.base.BaseActivity;
import com.netease.money.i.R;

/**
 * Changing the trading password: the page says where the password is changed.
 */
public class UpdatePwdActivity extends BaseActivity {

    @Override
    protected int getRootViewId() {
        // Borrows the action page's layout only for its transaction_answer text view; no request
        // is sent.
        return R.layout.transaction_action_activity;
    }

    @Override
    public void setupViews() {
        setTitle(R.string.tran_update_pwd);
        ((TextView) findViewById(R.id.transaction_answer)).setText(R.string.tran_update_pwd_hint);
    }
}
