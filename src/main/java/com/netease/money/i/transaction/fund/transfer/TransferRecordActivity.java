/*
 * A broker page that sends the transfer record action when it opens and shows the broker's answer
 * under the transfer title.
 */
package com.netease.money.i.transaction.fund.transfer;

import com.netease.money.i.R;
import com.netease.money.i.transaction.TransactionActionActivity;
import com.netease.money.i.transaction.tranconstant.TranConstants;

/**
 * The bank-broker transfers of the account.
 */
public class TransferRecordActivity extends TransactionActionActivity {

    @Override
    protected int getAction() {
        return TranConstants.TRAN_ACTION_TRANSFER_RECORD;
    }

    @Override
    public void setupViews() {
        // super looks up the answer view; sending the request and showing the answer are inherited
        // from TransactionActionActivity.
        super.setupViews();
        setTitle(R.string.tran_transfer);
    }
}
