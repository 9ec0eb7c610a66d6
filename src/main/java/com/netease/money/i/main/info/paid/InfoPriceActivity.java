/*
 * Shows the prices of one package passed in the intent under InfoPriceFragment.TAG_BUNDLE. launch
 * packs the package in, the title takes its name, and onCreate places the price fragment built
 * from it.
 */
package com.netease.money.i.main.info.paid;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.netease.money.i.R;
import com.netease.money.i.main.info.paid.pojo.SubcripInfo;
import com.netease.money.ui.base.swipeback.app.SwipeBackActivity;

/**
 * A package's prices (renewing a subscription): the price page, which goes on to the payment page
 * in the same place.
 */
public class InfoPriceActivity extends SwipeBackActivity {

    public static void launch(Context context, SubcripInfo pack) {
        Intent intent = new Intent(context, InfoPriceActivity.class);
        // The package goes in as a Parcelable extra under the key that setupViews and onCreate
        // both read back.
        intent.putExtra(InfoPriceFragment.TAG_BUNDLE, pack);
        context.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.info_price_activity);
    }

    @Override
    public void setupViews() {
        setSupportActionBar((Toolbar) v(R.id.toolbar));
        SubcripInfo pack = getIntent().getParcelableExtra(InfoPriceFragment.TAG_BUNDLE);
        // Without a package the title is blank instead of failing on a null.
        setTitle(pack == null ? "" : pack.getName(), true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SubcripInfo pack = getIntent().getParcelableExtra(InfoPriceFragment.TAG_BUNDLE);
        // No fragment is added after recreation, when the fragment manager restores the old one,
        // or when no package came in, which leaves the container empty.
        if (savedInstanceState == null && pack != null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.info_price_wrapper, InfoPriceFragment.newInstance(true, pack)).commitAllowingStateLoss();
        }
    }
}
