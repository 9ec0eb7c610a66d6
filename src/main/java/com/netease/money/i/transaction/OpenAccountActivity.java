package com.netease.money.i.transaction;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.netease.money.base.BaseActivity;
import com.netease.money.i.transaction.tranconstant.TranConstants;

/**
 * Opening a trading account: hands the broker's account-opening app address to the browser.
 */
public class OpenAccountActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a browser startActivity throws ActivityNotFoundException; it is caught so the
        // page still closes.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(TranConstants.TRAN_OPEN_ACCOUNT)));
        } catch (ActivityNotFoundException e) {
            // no browser
        }
        // Finishes at once whatever happened: the page only hands the address off.
        finish();
    }
}
