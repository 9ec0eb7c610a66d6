/*
 * Runs a payment behind a loading screen. loadData reads a PayOrderInfo from the intent, requests
 * an order through RxStcokPlus and hands the returned payment data to the Weixin SDK. Both request
 * paths report to the single subscriber field. That field starts the Weixin request when data
 * arrives, and closes the activity on error, on empty data and after sending. The progress bar
 * stays visible until the request ends or fails. PayOrderInfo is the Parcelable order description
 * carried by the intent.
 */
package com.netease.money.i.stockplus.pay;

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
import com.netease.money.datamodel.StatusMsgData;
import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxStcokPlus;
import com.netease.money.i.common.constant.StaticConstants;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.i.stockplus.pay.pojo.WXPayType;
import com.netease.money.i.stockplus.pay.pojo.WeixinPayInfo;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.utils.StringUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.ConnectException;

public class PayActivity extends BaseDialogActivity {

    public static final String WEIXIN_PAY = "4";//微信支付

    public static final String TAG_GOODS = "TAG_GOODS";
    public static final String TAG_CHANENL = "TAG_CHANENL";
    public static final String PAY_TYPE = "payType";

    /**
     * Set in loadData and read again by payWeixin for the goods type, so it must be set before the
     * subscriber delivers data.
     */
    private PayOrderInfo mGoodsInfo;
    public static void launch(Context context, String channelType,PayOrderInfo goodsInfo) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra(TAG_GOODS,goodsInfo);
        intent.putExtra(TAG_CHANENL, channelType);
        context.startActivity(intent);
    }
    public static void launch(Context context,  String channelType,PayOrderInfo goodsInfo,int payType) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra(TAG_GOODS,goodsInfo);
        intent.putExtra(TAG_CHANENL, channelType);
        intent.putExtra(PAY_TYPE, payType);
        context.startActivity(intent);
    }


    @Bind(R.id.pbWait)
    ProgressBar mPbWait;

    @Override
    protected void setContentView() {
        super.setContentView();
        // Binding comes after super.setContentView() so that the layout holding pbWait already
        // exists when ButterKnife looks it up.
        ButterKnife.bind(this);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.loading_activity;
    }

    @Override
    protected void loadData() {
        super.loadData();
        mGoodsInfo = getIntent().getParcelableExtra(TAG_GOODS);
        // Without the order extra nothing can be requested, so the screen closes at once.
        if (mGoodsInfo == null) {
            finish();
            return;
        }

        // An order built with PayOrderInfo(String) carries a tradeId and goes to pay. One built
        // from goods id, type and count leaves tradeId unset and goes to oneKeyFast.
        if (StringUtils.hasText(mGoodsInfo.getTradeId())) {
            pay(mGoodsInfo);
        } else {
            oneKeyFast(mGoodsInfo);
        }
    }

    /**
     * 快捷支付
     */
    public void oneKeyFast(PayOrderInfo goodsInfo) {
        // Passes the shared subscriber, so both order paths end in the same result handling.
        RxStcokPlus.getInstance().reqTrade1KeyOrder(goodsInfo, getNeActivity(), subscriber);
    }

    /**
     * 普通微信支付
     */
    public void pay(PayOrderInfo goodsInfo) {
        RxStcokPlus.getInstance().reqTradeCreOrder(goodsInfo, getNeActivity(), subscriber);
    }

    /**
     * Initialised at construction, so it is ready before loadData starts either request.
     */
    NESubscriber<StatusMsgData<WeixinPayInfo>> subscriber = new NESubscriber<StatusMsgData<WeixinPayInfo>>() {
        @Override
        public void onNext(StatusMsgData<WeixinPayInfo> weixinPayInfoStatusMsgData) {
            handleResult(weixinPayInfoStatusMsgData);
        }

        @Override
        public void onSubscriberEnd(Object weixinPayInfoStatusMsgData) {
            super.onSubscriberEnd(weixinPayInfoStatusMsgData);
            mPbWait.setVisibility(View.GONE);
        }

        @Override
        public void onError(Throwable t) {
            super.onError(t);
            finish();
        }

        public void handleResult(StatusMsgData<WeixinPayInfo> result){
            // Runs the base onNext first. A null data payload counts as a failure.
            super.onNext(result);
            if (result.getData() != null) {
                payWeixin(result.getData());
            } else {
                // With null, the instanceof ConnectException test in onLoadFailure is false, so
                // the long retry toast is shown.
                onLoadFailure(null);
            }
        }
    };

    /**
     * Shows the network toast only for ConnectException and the generic toast otherwise, null
     * included. It then hides the spinner and closes the screen.
     */
    private void onLoadFailure(Throwable e) {
        if(e instanceof ConnectException){
            ToastUtil.showToastShort(R.string.error_network_fail);
        }else{
            ToastUtil.showToastLong("交易失败，请重试");
        }
        mPbWait.setVisibility(View.GONE);
        finish();//失败了就直接关闭
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels HTTP calls registered under this activity's tag.
        OkHttpProxy.cancel(getNeTag());
    }


    IWXAPI mIWXAPI;//微信支付
    /**
     * 微信支付
     */
    private void payWeixin(WeixinPayInfo weixinPayInfo) {
        try {
            // 缓存商品类型和预支付ID
            if (StringUtils.hasText(mGoodsInfo.getGoodsType())) {
                // The goods type must be numeric: "3" becomes WXPayType(3, prepayid). A
                // non-numeric value throws NumberFormatException, which the catch turns into the
                // error toast before anything is sent. BUY_GOOD_TYPES is static, so the entry
                // outlives this activity.
                StaticConstants.BUY_GOOD_TYPES.add(new WXPayType(Integer.parseInt(mGoodsInfo.getGoodsType()),weixinPayInfo.getPrepayid()));
            }

            // The app id is registered before sendReq, and the same id is set on the request
            // below.
            mIWXAPI = WXAPIFactory.createWXAPI(this, null);
            mIWXAPI.registerApp("YOUR_WEIXIN_APP_ID");
            PayReq request = new PayReq();
            request.appId = "YOUR_WEIXIN_APP_ID";
            // The remaining request fields are copied unchanged from the WeixinPayInfo returned by
            // the order request.
            request.partnerId = weixinPayInfo.getPartnerid();
            request.prepayId = weixinPayInfo.getPrepayid();
            request.nonceStr = weixinPayInfo.getNoncestr();
            request.timeStamp = weixinPayInfo.getTimestamp();
            request.packageValue = weixinPayInfo.getPackageX();
            request.sign = weixinPayInfo.getSign();
            mIWXAPI.sendReq(request);
            finish();//去支付界面了
        } catch (Exception e) {
            // Any failure while caching, building or sending the request lands here: a stack
            // trace, a short toast, the spinner hidden and the screen closed.
            e.printStackTrace();
            ToastUtil.showToastShort("微信支付异常，请稍后再试");
            mPbWait.setVisibility(View.GONE);
            finish();
        }
    }

    /**
     * Order description passed to PayActivity through a Parcel. Depending on the constructor,
     * either the goods fields or a tradeId are set.
     */
    public static class PayOrderInfo implements Parcelable {

        private long goodCount;//份数

        private String goodsId;//商品ID
        private String goodsType;//用于交易 规格

        /**
         * 订单ID，
         * 有值时走 reqTradeCreOrder，为空时走一键下单
         */
        private String tradeId;

        public PayOrderInfo(String goodsId, String goodsType, long goodCount) {
            this.goodsId = goodsId;
            this.goodsType = goodsType;
            this.goodCount = goodCount;
        }

        /**
         * Leaves goodsId and goodsType null and goodCount 0, so payWeixin caches no goods type for
         * such orders.
         */
        public PayOrderInfo(String tradeId) {
            this.tradeId = tradeId;
        }

        /**
         * 获取订单ID
         */
        public String getTradeId() {
            return tradeId;
        }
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
            // Write order must match the Parcel constructor (goodsId, goodsType, tradeId,
            // goodCount). Changing one side without the other swaps field values.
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

        /**
         * Required by the Parcelable contract; getParcelableExtra uses it to rebuild the order in
         * loadData.
         */
        public static final Parcelable.Creator<PayOrderInfo> CREATOR = new Parcelable.Creator<PayOrderInfo>() {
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
