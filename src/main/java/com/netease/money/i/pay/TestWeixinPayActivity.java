/*
 * Places one fixed order and pays it through WeChat. A tap on the button posts an order request
 * through OkHttpProxy, and mOkCallback passes a reply that carries data to payWeixin. payWeixin
 * turns that data into a WeChat PayReq and sends it through the SDK handle, which it creates
 * afresh on each call.
 */
package com.netease.money.i.pay;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.money.OkHttpProxy;
import com.netease.money.callback.OkCallback;
import com.netease.money.i.R;
import com.netease.money.i.stockplus.pay.pojo.WeixinPayInfo;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.model.StateMsgData;
import com.netease.money.parser.OkJsonParser;
import com.netease.money.ui.base.swipeback.app.SwipeBackActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class TestWeixinPayActivity extends SwipeBackActivity {
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.btnTest)
    Button mBtnTest;
    private IWXAPI api;

    @Override
    protected int getRootViewId() {
        return R.layout.test_pay_weixin_activity;
    }

    @Override
    public void setupViews() {
        super.setupViews();
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        setToolBar(mToolbar);
    }

    @OnClick(R.id.btnTest)
    public void pay(View mView) {
        // Posts channel 4, goods type 1, goods id 427 and quantity 1, attaching the account cookie
        // through imoney; the reply goes to mOkCallback.
        OkHttpProxy.post()
                .url("https://pay.finance.example/api/gateway/onekey_create_order.json")
                .tag(getNeTag())
                .addParams("channel_id", "4")
                .addParams("goods_type", "1")
                .addParams("goods_id", "427")
                .addParams("buy_quantity", "1")
                .addParams("openid", "YOUR_WX_APP_ID")
                .imoney(getNeActivity(), AccountModel.getCookie())
                .execute(mOkCallback);

    }

    /**
     * The parser is an anonymous subclass, so StateMsgData<WeixinPayInfo> stays in its generic
     * superclass signature instead of being erased. A reply whose data is null starts no payment.
     */
    OkCallback<StateMsgData<WeixinPayInfo>> mOkCallback = new OkCallback<StateMsgData<WeixinPayInfo>>(new OkJsonParser<StateMsgData<WeixinPayInfo>>() {

    }) {
        @Override
        public void onSuccess(int code, StateMsgData<WeixinPayInfo> mWeixinPayInfoStateMsgData) {
            if (mWeixinPayInfoStateMsgData.getData() != null) {
                payWeixin(mWeixinPayInfoStateMsgData.getData());
            }
        }

        @Override
        public void onFailure(Throwable e) {

        }
    };

    /**
     * Copies the server's prepay fields one-for-one into the PayReq, using the same app id that
     * was registered just before. If the SDK throws, the stack trace is printed and no request is
     * sent.
     */
    private void payWeixin(WeixinPayInfo mData) {
        try {
            api = WXAPIFactory.createWXAPI(this, null);
            api.registerApp("YOUR_WX_APP_ID");
            PayReq req = new PayReq();
            req.appId = "YOUR_WX_APP_ID";
            req.partnerId = mData.getPartnerid();
            req.prepayId = mData.getPrepayid();
            req.nonceStr = mData.getNoncestr();
            req.timeStamp = mData.getTimestamp();
            req.packageValue = mData.getPackageX();
            req.sign = mData.getSign();
            //发起请求
            api.sendReq(req);
        } catch (Exception mE) {
            mE.printStackTrace();
        }
    }

    @Override
    protected void setContentView() {
        super.setContentView();
        // Fills mToolbar and mBtnTest, which setupToolbar reads through setToolBar(mToolbar).
        ButterKnife.bind(this);
    }

    public static void launch(Context mContext) {
        Intent intent = new Intent(mContext, TestWeixinPayActivity.class);
        mContext.startActivity(intent);
    }
}
