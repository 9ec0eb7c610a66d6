/*
 * Turns an order into a WeChat Pay request while showing only a progress spinner. loadData reads a
 * PayOrderInfo from the intent. With a trade id it asks the payment gateway to create a payment
 * for that trade. Otherwise it asks for a one-step order built from goods id, type and quantity.
 * Both requests share one callback, which passes the returned prepay data to the WeChat SDK or
 * shows a toast on failure, and then closes the activity. Requests carry the activity's tag, so
 * onDestroy cancels any still pending.
 */
package com.netease.money.i.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.OkHttpProxy;
import com.netease.money.base.BaseDialogActivity;
import com.netease.money.callback.OkCallback;
import com.netease.money.exception.NetWorkError;
import com.netease.money.i.R;
import com.netease.money.utils.DeviceInfoUtils;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.i.pay.pojo.WeixinPayInfo;
import com.netease.money.i.setting.account.AccountModel;
import com.netease.money.model.StateMsgData;
import com.netease.money.parser.OkJsonParser;
import com.netease.money.utils.StringUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class PayActivity extends BaseDialogActivity {


    /**
     * Intent extra keys: TAG_GOODS holds the PayOrderInfo and TAG_CHANENL holds the channel string
     * given to launch.
     */
    public static final String TAG_GOODS = "TAG_GOODS",TAG_CHANENL = "TAG_CHANENL";
    @Bind(R.id.pbWait)
    ProgressBar mPbWait;
    /**
     * Sent as channel_id and app in both gateway requests.
     */
    public static final String WEIXIN_PAY = "4", ANDROID_DEVICE = "2";
    IWXAPI mIWXAPI;

    public static void launch(Context mContext, String channel, PayOrderInfo mGoodsInfo) {
        Intent intent = new Intent(mContext, PayActivity.class);
        // PayOrderInfo is Parcelable, so it travels in the intent and is rebuilt by its CREATOR in
        // loadData.
        intent.putExtra(TAG_GOODS, mGoodsInfo);
        intent.putExtra(TAG_CHANENL, channel);
        mContext.startActivity(intent);
    }

    @Override
    protected void setContentView() {
        super.setContentView();
        ButterKnife.bind(this);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.loading_activity;
    }

    @Override
    protected void loadData() {
        super.loadData();
        // With no order in the intent, the activity finishes at once.
        PayOrderInfo mGoodsInfo = getIntent().getParcelableExtra(TAG_GOODS);
        if (mGoodsInfo != null) {
            // A non-empty trade id picks the existing-trade request. For example, new
            // PayOrderInfo(tradeId) goes to pay, while new PayOrderInfo(id, type, 3) goes to
            // oneKeyFast with buy_quantity "3".
            if (StringUtils.hasText(mGoodsInfo.getTradeId())) {
                pay(mGoodsInfo);
            }else{
                oneKeyFast(mGoodsInfo);
            }
        } else {
            finish();
        }

    }

    public void oneKeyFast(PayOrderInfo mGoodsInfo) {
        // goodCount is sent as its decimal string. imoney attaches the account cookie, and the tag
        // from getNeTag is what onDestroy cancels.
        OkHttpProxy.post().url("http://pay.money.163.com/api/gateway/onekey_create_order.json").tag(getNeTag())
                .addParams("channel_id", WEIXIN_PAY)
                .addParams("goods_type", mGoodsInfo.getGoodsType())
                .addParams("goods_id", mGoodsInfo.getGoodsId())
                .addParams("buy_quantity", mGoodsInfo.getGoodCount() + "")
                .addParams("app", ANDROID_DEVICE)
                .addParams("device",
                        DeviceInfoUtils.getHelperInof(getNeActivity()))
                .addParams("openid", "YOUR_WECHAT_APP_ID").imoney(getNeActivity(), AccountModel.getCookie(getNeActivity()))
                .execute(mOkCallback);
    }

    public void pay(PayOrderInfo mGoodsInfo) {
        // Same request as oneKeyFast, except that it sends only the existing trade_id instead of
        // goods details.
        OkHttpProxy.post().url("http://pay.money.163.com/api/gateway/create_order.json").tag(getNeTag())
                .addParams("channel_id", WEIXIN_PAY)
                .addParams("trade_id", mGoodsInfo.getTradeId())
                .addParams("app", ANDROID_DEVICE)
                .addParams("device",
                        DeviceInfoUtils.getHelperInof(getNeActivity()))
                .addParams("openid", "YOUR_WECHAT_APP_ID").imoney(getNeActivity(), AccountModel.getCookie(getNeActivity()))
                .execute(mOkCallback);

    }

    OkCallback<StateMsgData<WeixinPayInfo>> mOkCallback = new OkCallback<StateMsgData<WeixinPayInfo>>(new OkJsonParser<StateMsgData<WeixinPayInfo>>() {
    }) {

        @Override
        public void onSuccess(int code, StateMsgData<WeixinPayInfo> mWeixinPayInfoStateMsgData) {
            // A response without data counts as a failure. In both branches the activity then
            // finishes; the payment result is not awaited here.
            if (mWeixinPayInfoStateMsgData.getData() != null) {
                payWeixin(mWeixinPayInfoStateMsgData.getData());
            } else {
                onLoadFailure(null);
            }
            finish();
        }

        @Override
        public void onFailure(Throwable throwable) {
            onLoadFailure(throwable);
            finish();
        }

    };

    private void onLoadFailure(Throwable throwable) {
        // A NetWorkError shows no toast here. Any other throwable shows the retry toast, and so
        // does the null passed for an empty response.
        if (!(throwable instanceof NetWorkError)) {
            ToastUtil.showToastLong("交易失败，请重试");
        }
        mPbWait.setVisibility(View.GONE);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any gateway request still in flight for this activity's tag, so the callback
        // does not run after destruction.
        OkHttpProxy.cancel(getNeTag());
    }

    private void payWeixin(WeixinPayInfo mData) {
        try {
            // The app id is registered with the WeChat API before the request is sent. Each PayReq
            // field is copied from the WeixinPayInfo that the gateway returned.
            mIWXAPI = WXAPIFactory.createWXAPI(this,null);
            mIWXAPI.registerApp("YOUR_WECHAT_APP_ID");
            PayReq req = new PayReq();
            req.appId = "YOUR_WECHAT_APP_ID";
            req.partnerId = mData.getPartnerid();
            req.prepayId = mData.getPrepayid();
            req.nonceStr = mData.getNoncestr();
            req.timeStamp = mData.getTimestamp();
            req.packageValue = mData.getPackageX();
            req.sign = mData.getSign();
            mIWXAPI.sendReq(req);
        } catch (Exception mE) {
            // Any SDK error shows a toast, hides the spinner and closes the activity.
            mE.printStackTrace();
            ToastUtil.showToastShort("微信支付异常，请稍后再试");
            mPbWait.setVisibility(View.GONE);
            finish();
        }
    }

    /**
     * Order carried in the launch intent. It holds either a trade id alone or a goods id, type and
     * count, and loadData uses getTradeId to choose the request.
     */
    public static class PayOrderInfo implements Parcelable {
        private String goodsId;
        private String goodsType;
        private String tradeId;
        private long goodCount;

        /**
         * Leaves tradeId null, which sends this order down the one-step path.
         */
        public PayOrderInfo(String mGoodsId, String mGoodsType, long mGoodCount) {
            goodsId = mGoodsId;
            goodsType = mGoodsType;
            goodCount = mGoodCount;
        }

        /**
         * Leaves the goods fields null and the count at 0. Only the trade id is used by pay.
         */
        public PayOrderInfo(String mTradeId) {
            tradeId = mTradeId;
        }

        public String getTradeId() {
            return tradeId;
        }

        /**
         * Returns this so that calls can be chained.
         */
        public PayOrderInfo setTradeId(String tradeId) {
            this.tradeId = tradeId;
            return this;
        }

        public String getGoodsId() {
            return goodsId;
        }

        public String getGoodsType() {
            return goodsType;
        }

        public long getGoodCount() {
            return goodCount;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fields are written in the order goodsId, goodsType, tradeId, goodCount, and the
            // Parcel constructor reads them back in the same order. Null strings come back as
            // null.
            dest.writeString(this.goodsId);
            dest.writeString(this.goodsType);
            dest.writeString(this.tradeId);
            dest.writeLong(this.goodCount);
        }

        protected PayOrderInfo(Parcel in) {
            this.goodsId = in.readString();
            this.goodsType = in.readString();
            this.tradeId = in.readString();
            this.goodCount = in.readLong();
        }

        public static final Creator<PayOrderInfo> CREATOR = new Creator<PayOrderInfo>() {
            @Override
            public PayOrderInfo createFromParcel(Parcel source) {
                return new PayOrderInfo(source);
            }

            @Override
            public PayOrderInfo[] newArray(int size) {
                return new PayOrderInfo[size];
            }
        };

        @Override
        public String toString() {
            return "GoodsInfo{" +
                    "goodsId='" + goodsId + '\'' +
                    ", goodsType='" + goodsType + '\'' +
                    ", goodCount=" + goodCount +
                    ", tradeId=" + tradeId +
                    '}';
        }
    }

}
