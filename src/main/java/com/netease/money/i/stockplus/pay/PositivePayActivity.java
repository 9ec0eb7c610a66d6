package com.netease.money.i.stockplus.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.netease.money.datamodel.StatusMsgData;
import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxStcokPlus;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.i.main.live.pojo.ExpertLiveInfo;
import com.netease.money.i.main.live.pojo.ExpertTipInfo;
import com.netease.money.i.main.live.pojo.ExpertTipsInfo;
import com.netease.money.i.main.live.pojo.ExpertTipsPackageMonth;
import com.netease.money.i.main.person.UserInfoDao;
import com.netease.money.i.main.person.pojo.GetCoinInfo;
import com.netease.money.i.stockplus.pay.event.CoinPayLiveEvent;
import com.netease.money.i.stockplus.pay.event.CoinPayTipEvent;
import com.netease.money.i.stockplus.pay.event.CoinPayTipsEvent;
import com.netease.money.i.stockplus.pay.event.PayEvent;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.ui.base.AppDialog;
import com.netease.money.ui.base.swipeback.app.SwipeBackActivity;

import de.greenrobot.event.EventBus;

/**
 * 牛币支付：type 1 一条观点（tipInfo），2 观点包月（expertTipsInfo、tipIndex），3 付费直播
 * （expertLiveInfo）。余额不足时去充值；付款成功后发出对应的事件并关闭。
 */
public class PositivePayActivity extends SwipeBackActivity implements View.OnClickListener {

    public static final int TYPE_TIP = 1;
    public static final int TYPE_TIPS_PACKAGE = 2;
    public static final int TYPE_LIVE = 3;
    private static final int CODE_RECHARGE = 2;

    private int type;
    private String goodsTitle;
    private int goodsType;
    private int goodsId;
    private int quantity = 1;
    private String partner = "";
    /** price in coins (one coin is one yuan): a single tip is priced in coins, packages and lives in fen */
    private double coinPrice;

    private TextView tvCoins;

    @Override
    protected int getRootViewId() {
        return R.layout.pay_positive_activity;
    }

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
        super.getIntentData(savedInstanceState);
        Intent intent = getIntent();
        type = intent.getIntExtra("type", TYPE_TIP);
        if (type == TYPE_TIP) {
            ExpertTipInfo tip = (ExpertTipInfo) intent.getSerializableExtra("tipInfo");
            goodsTitle = tip.getTitle();
            goodsType = tip.getGoods_type();
            goodsId = (int) tip.getId();
            partner = "" + tip.getExperts_id();
            coinPrice = tip.getPrice();
        } else if (type == TYPE_TIPS_PACKAGE) {
            ExpertTipsInfo tips = (ExpertTipsInfo) intent.getSerializableExtra("expertTipsInfo");
            ExpertTipsPackageMonth month = tips.getViewPackageMonthList().get(intent.getIntExtra("tipIndex", 0));
            goodsTitle = month.getTitle();
            goodsType = month.getGoods_type();
            goodsId = (int) month.getGoods_id();
            quantity = month.getBuy_quantity() > 0 ? month.getBuy_quantity() : 1;
            coinPrice = month.getPrice() / 100.0;
        } else {
            ExpertLiveInfo live = (ExpertLiveInfo) intent.getSerializableExtra("expertLiveInfo");
            goodsTitle = live.getTitle();
            goodsType = live.getGoods_type();
            goodsId = live.getId();
            partner = "" + live.getExperts_id();
            coinPrice = live.getPrice() / 100.0;
        }
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        setToolBar((Toolbar) findViewById(R.id.toolbar));
        setTitle(getString(R.string.pay_positive_title), true);
    }

    @Override
    public void setupViews() {
        super.setupViews();
        ((TextView) findViewById(R.id.tv_positive_pay_goods)).setText(goodsTitle);
        ((TextView) findViewById(R.id.tv_positive_pay_price)).setText(getString(R.string.pay_positive_price, getCoinPrice()));
        tvCoins = (TextView) findViewById(R.id.tv_positive_pay_coins);
        showCoins();
        findViewById(R.id.btn_positive_pay).setOnClickListener(this);
        loadCoins();
    }

    private double getCoinPrice() {
        return coinPrice;
    }

    /** Asks billing for the balance, then shows it. */
    private void loadCoins() {
        RxStcokPlus.reqCoinCount(getPageId(), new NESubscriber<StatusMsgData<GetCoinInfo>>() {
            @Override
            public void onSubscriberEnd(Object obj) {
                super.onSubscriberEnd(obj);
                showCoins();
            }
        });
    }

    private void showCoins() {
        tvCoins.setText(getString(R.string.pay_positive_coins, UserInfoDao.getCoin()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_positive_pay) {
            pay();
        }
    }

    private void pay() {
        if (getCoinPrice() > UserInfoDao.getCoin()) {
            new AppDialog(getNeActivity()).setMessage(getString(R.string.live_gift_no_coins))
                    .setPositiveButton(R.string.live_gift_yes, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RechargeActivity.launch(getNeActivity(), CODE_RECHARGE);
                        }
                    }).setNegativeButton(R.string.live_gift_no, null).show();
            return;
        }
        add(getPageId(), RxStcokPlus.getInstance().reqPayCoin(this, goodsType, goodsId, quantity, partner,
                new NESubscriber<StatusMsgData<Void>>() {
                    @Override
                    public void onNext(StatusMsgData<Void> data) {
                        super.onNext(data);
                        if (data.getStatus() == 0) {
                            postPaid();
                            finish();
                        } else {
                            ToastUtil.showToastLong(data.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.showToastLong(getString(R.string.pay_positive_failed));
                    }
                }));
    }

    private void postPaid() {
        EventBus bus = EventBus.getDefault();
        if (type == TYPE_TIP) {
            bus.post(new CoinPayTipEvent());
        } else if (type == TYPE_TIPS_PACKAGE) {
            bus.post(new CoinPayTipsEvent());
        } else {
            bus.post(new CoinPayLiveEvent());
        }
        bus.post(new PayEvent(true));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_RECHARGE && resultCode == Activity.RESULT_OK) {
            loadCoins();
        }
    }
}
