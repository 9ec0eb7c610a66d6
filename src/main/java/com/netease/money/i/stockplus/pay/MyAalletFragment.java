/*
 * Web view page for the wallet balance that never loads from cache and sets its fixed address in
 * beforeLoadUrl. When a screen started with request code CODE_RECHARGE returns RESULT_OK, the page
 * reloads before the base class handles the result.
 */
package com.netease.money.i.stockplus.pay;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.netease.money.i.common.BaseWebViewFragment;
import com.netease.money.i.common.util.GsonUtils;

public class MyAalletFragment extends BaseWebViewFragment {
    public static final String Url = "https://stock.example/m/balance.html";
    public static final int CODE_RECHARGE = 1;

    protected Gson gson = GsonUtils.INSTANCE.getInstance();

    @Override
    protected boolean shouldLoadCache() {
        return false;
    }

    @Override
    protected void beforeLoadUrl() {
        url = Url;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CODE_RECHARGE && resultCode == Activity.RESULT_OK) {
            reload();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
