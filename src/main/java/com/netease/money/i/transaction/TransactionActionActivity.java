package com.netease.money.i.transaction;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.TextView;

import com.netease.money.base.BaseActivity;
import com.netease.money.i.R;
import com.netease.money.i.common.util.PrefHelper;
import com.netease.money.i.transaction.tranconstant.TranConstants;
import com.netease.money.i.transaction.transaction.TransactionModel;

import TztNetWork.CallBackInterface;
import TztNetWork.HS2013;
import TztNetWork.Request;

/**
 * A broker page: on opening it sends its action to the broker through the trading SDK, as the
 * holdings page does, and shows what the broker answers. An expired token closes the page, the
 * trading entry then asks for the login again.
 */
public abstract class TransactionActionActivity extends BaseActivity implements CallBackInterface {
    /**
     * Main-looper handler: show() posts every view update through it, whatever thread the SDK
     * calls back on.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TextView mAnswer;

    /** The SDK action the page sends when it opens. */
    protected abstract int getAction();

    /** Fields of this page's request besides the common ones. */
    protected void setRequest(Request request) {
    }

    @Override
    protected int getRootViewId() {
        return R.layout.transaction_action_activity;
    }

    @Override
    public void setupViews() {
        mAnswer = (TextView) findViewById(R.id.transaction_answer);
    }

    @Override
    protected void loadData() {
        // Common fields first, then the token, then the subclass's own fields, which are set last.
        Request request = new Request(TranConstants.getLink(this), getAction(), this);
        CommonRequest.setCommonRequest(this, request);
        // "0" is sent when no token is stored.
        request.SetString("Token", PrefHelper.getString(TranConstants.TOKEN_PRE, "0"));
        setRequest(request);
        mAnswer.setText(R.string.loading);
        request.SendReq();
    }

    @Override
    public void OnError(Object sender, HS2013 request, final String errorMessage) {
        show(TransactionModel.dealToErrorMessage(errorMessage), false);
    }

    @Override
    public void OnAns(Object sender, HS2013 request, HS2013 ans) {
        int errorNo = ans.GetInt(TranConstants.ERRORNO);
        String message = TransactionModel.dealToErrorMessage(ans.GetString(TranConstants.ERROR_MESSAGE));
        // The GRID answer is shown only for a non-negative error number with empty error text; any
        // error text is shown as it is.
        if (errorNo >= 0 && TextUtils.isEmpty(message)) {
            message = ans.GetString(TranConstants.GRID);
        }
        // Only negative error numbers that TranConstants.isTokenExceed accepts close the page.
        show(message, errorNo < 0 && TranConstants.isTokenExceed(errorNo));
    }

    private void show(final String message, final boolean tokenExceed) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The answer can arrive after the page is destroyed; it is then dropped.
                if (isDestroyed) {
                    return;
                }
                mAnswer.setText(message);
                if (tokenExceed) {
                    finish();
                }
            }
        });
    }
}
