/*
 * Hosts the payment step for one package price. The activity sets up its toolbar and title, then
 * places a payment fragment whose arguments are this activity's intent extras, handed over as they
 * arrived.
 */
package com.netease.money.i.main.info.paid;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.netease.money.i.R;
import com.netease.money.ui.base.swipeback.app.SwipeBackActivity;

/**
 * The payment page for a chosen package price; the intent's extras (price_id, note,
 * TAG_CHANNELID) are the page's arguments.
 */
public class InfoPaymentActivity extends SwipeBackActivity {

    @Override
    protected void setContentView() {
        setContentView(R.layout.info_price_activity);
    }

    @Override
    public void setupViews() {
        setSupportActionBar((Toolbar) v(R.id.toolbar));
        setTitle(R.string.info_payment, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager brings back the fragment it had, so adding only when
        // there is no saved state keeps a single payment fragment.
        if (savedInstanceState == null) {
            InfoPaymentFragment fragment = new InfoPaymentFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.info_price_wrapper, fragment).commitAllowingStateLoss();
        }
    }
}
