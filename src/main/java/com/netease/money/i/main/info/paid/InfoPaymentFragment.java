package com.netease.money.i.main.info.paid;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.stockplus.pay.PayActivity;

/**
 * Confirms the chosen package price (its note) and hands the order to the pay screen, which asks
 * the billing server for it; the package opens only once the server reports it paid.
 */
public class InfoPaymentFragment extends BaseFragment implements View.OnClickListener {

    /** The billing server's goods type of an information package. */
    public static final String GOODS_TYPE_INFO_PACKAGE = "1";

    private int mPriceId;
    private int mChannelId;

    @Override
    protected int getRootViewId() {
        return R.layout.info_payment_fragment;
    }

    @Override
    protected void setupViews(View view, Bundle savedInstanceState) {
        super.setupViews(view, savedInstanceState);
        Bundle args = getArguments();
        // A missing key reads as 0 and a missing note as null text, but the arguments themselves
        // must be set.
        mPriceId = args.getInt("price_id");
        mChannelId = args.getInt("TAG_CHANNELID");
        TextView note = v(view, R.id.tvPayNote);
        note.setText(args.getString("note"));
        v(view, R.id.btnPay).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both ids go to the pay screen as strings; the quantity is always 1, with the goods type
        // of an information package.
        PayActivity.launch(getNeActivity(), String.valueOf(mChannelId),
                new PayActivity.PayOrderInfo(String.valueOf(mPriceId), GOODS_TYPE_INFO_PACKAGE, 1));
    }
}
