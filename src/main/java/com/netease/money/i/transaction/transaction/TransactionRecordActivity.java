/*
 * A broker page that sends the day's deal list action when it opens and shows the broker's answer
 * under the transaction title.
 */
package com.netease.money.i.transaction.transaction;

import com.netease.money.i.R;
import com.netease.money.i.transaction.TransactionActionActivity;
import com.netease.money.i.transaction.tranconstant.TranConstants;

/**
 * The account's deals of the day.
 */
public class TransactionRecordActivity extends TransactionActionActivity {

    @Override
    protected int getAction() {
        return TranConstants.TRAN_ACTION_DEAL_RECORD_LIST;
    }

    @Override
    public void setupViews() {
        // super looks up the answer view; the request and its answer are handled by
        // TransactionActionActivity.
        super.setupViews();
        setTitle(R.string.tran_my_transaction);
    }
}
