package com.netease.money.i.transaction.transaction;

import android.os.Bundle;

import com.netease.money.i.R;
import com.netease.money.i.transaction.TransactionActionActivity;
import com.netease.money.i.transaction.tranconstant.TranConstants;

import TztNetWork.Request;

/**
 * Buying ("buy_or_sell_tag" "buy") or selling ("sell") a stock ("code", when one is chosen): the
 * page first asks the broker how much can be bought or sold.
 */
public class BuyOrSellActivity extends TransactionActionActivity {
    private boolean mBuy;
    private String mCode;

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
        // Anything but "sell", including a missing extra, means buying.
        mBuy = !"sell".equals(getIntent().getStringExtra("buy_or_sell_tag"));
        mCode = getIntent().getStringExtra("code");
    }

    @Override
    protected int getAction() {
        // The action asks how much can be bought or sold, not for the trade itself.
        return mBuy ? TranConstants.TRAN_ACTION_BUY_AVILABLE : TranConstants.TRAN_ACTION_SELL_AVILABLE;
    }

    @Override
    protected void setRequest(Request request) {
        // Without a chosen code StockCode is left out of the request.
        if (mCode != null) {
            request.SetString("StockCode", mCode);
        }
    }

    @Override
    public void setupViews() {
        super.setupViews();
        setTitle(mBuy ? R.string.buy : R.string.sell);
    }
}
