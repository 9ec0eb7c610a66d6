/*
 * A broker page that sends the funds query action when it opens and shows the answer under the
 * funds title.
 */
package com.netease.money.i.transaction.fund;

import com.netease.money.i.R;
import com.netease.money.i.transaction.TransactionActionActivity;
import com.netease.money.i.transaction.tranconstant.TranConstants;

/**
 * The account's funds, as the broker answers them.
 */
public class FundActivity extends TransactionActionActivity {

    @Override
    protected int getAction() {
        return TranConstants.TRAN_ACTION_MY_FUND;
    }

    @Override
    public void setupViews() {
        // super looks up the answer view; the request, answer and errors are all handled by
        // TransactionActionActivity.
        super.setupViews();
        setTitle(R.string.tran_my_fund);
    }
}
