/*
 * Hosts the stock alert settings screen. It reads the stock and its latest quote from the
 * launching intent, shows name, price, change and percent in a header, and places the settings
 * fragment under SETTING_TAG. While resumed, a refresh timer repeatedly requests fresh stock
 * detail and redraws the header; each request subscription is grouped under the page id and
 * released in onDestroy. Both back paths are forwarded to the settings fragment, which decides
 * whether to close an editor or save and finish.
 */
package com.netease.money.i.stock.alert;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxImoney;
import com.netease.money.i.common.RefreshTimer;
import com.netease.money.i.common.StockBasic;
import com.netease.money.i.dao.StockAPI;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.rxjava.RxAppService;
import com.netease.money.ui.base.swipeback.app.SwipeBackActivity;

import java.util.Map;

import rx.Subscription;

/**
 * 股民预警Activity.
 * <ul/>
 * 此Activity以fragment为主要载体，主要负责：
 * 1.传递intent的extra数据；
 * 2.定时器，统一管理RefreshTimer实例；
 * 3.fragment create：其以fragment为主要载体进行相关操作；
 * 4.返回操作：将返回事件交给当前的设置fragment处理
 */

public class AlertSettingActivity extends SwipeBackActivity {

    public static final String ARG_STOCK = "ARG_STOCK";
    public static final String ARG_API = "ARG_API";
    public static final String SETTING_TAG = "SETTING_TAG";
    public static final String INPUT_TAG = "INPUT_TAG";
    public static final String SELECTOR_TAG = "SELECTOR_TAG";
    private TextView nameView;
    private TextView priceView;
    private TextView percentView;
    private TextView updownView;
    private LinearLayout topView;
    private StockBasic stockBasic;
    private RefreshTimer refreshTimer;
    private StockAPI mApiStock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imoney_alert_activity);
        setTitle(R.string.title_activity_early_warn_setting);
        // The listener field is assigned during instance construction, before onCreate runs, so it
        // already exists here; the timer itself only starts in onResume.
        refreshTimer = new RefreshTimer(refreshListener);

        topView = (LinearLayout) findViewById(R.id.top_view);
        nameView = (TextView) findViewById(R.id.alert_stock_name);
        priceView = (TextView) findViewById(R.id.alert_stock_price);
        updownView = (TextView) findViewById(R.id.alert_stock_updown);
        percentView = (TextView) findViewById(R.id.alert_stock_percent);

        // Both extras come from the same bundle; ARG_API may be absent, in which case the header
        // shows only the name until the first refresh delivers a quote.
        if (getIntent() != null) {
            stockBasic = (StockBasic) getIntent().getExtras()
                    .getSerializable(ARG_STOCK);
            mApiStock = (StockAPI) getIntent().getExtras().getSerializable(
                    ARG_API);
        }

        nameView.setText(stockBasic.getName());
        initHeaderApi(mApiStock);
        startAlertSetting();
    }

    private RefreshTimer.RefreshListener refreshListener = new RefreshTimer.RefreshListener() {

        @Override
        public void onRefresh(boolean isAutoRefresh) {
            // Each refresh builds a new subscriber. The result map is keyed by api key, and this
            // stock's entry replaces mApiStock so getApiStock returns the latest quote; a missing
            // entry sets mApiStock to null while the header keeps its last values.
            NESubscriber subscriber = new NESubscriber() {

                @Override
                public void onNext(Object o) {
                    applyStockApi((Map<String,StockAPI>)o);
                }

                public void applyStockApi(Map<String, StockAPI> map) {
                    StockAPI mApi = map.get(stockBasic.getApiKey());
                    mApiStock = mApi;
                    initHeaderApi(mApi);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            };

            Subscription sub = RxImoney.getInstance().requestStockDetail(stockBasic.getApiKey())
                    .subscribe(subscriber);
            // Registering under the page id lets onDestroy unsubscribe every pending refresh at
            // once.
            RxAppService.getInstance().getCompositeSubscription(getPageId()).add(sub);
        }
    };
    @Override
    protected void onBack() {
        goBack();
    }

    private void startAlertSetting() {
        FragmentTransaction tran = getSupportFragmentManager()
                .beginTransaction();
        Fragment fragment = new AlertSettingFragment();
        Bundle aBundle = new Bundle();
        aBundle.putSerializable("STOCK_BASIC", stockBasic);
        fragment.setArguments(aBundle);
        tran.replace(R.id.alert_setting, fragment, SETTING_TAG);
        tran.commitAllowingStateLoss();
    }

    public String getApiKey() {
        return stockBasic.getApiKey();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping here and restarting in onResume limits refresh requests to the time the screen
        // is visible.
        refreshTimer.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshTimer.start();
    }

    @Override
    protected void onDestroy() {
        RxAppService.getInstance().removeCompositeSub(getPageId());
        super.onDestroy();
    }

    /**
     * The activity never closes itself on back; if the setting fragment is missing or is not an
     * IAlertBack, the press is ignored and the screen stays open.
     */
    private void goBack() {
        Fragment settingFragment = getSupportFragmentManager().findFragmentByTag(SETTING_TAG);

        if (settingFragment instanceof IAlertBack) {
            ((IAlertBack) settingFragment).onPressBack();
        }
    }

    public StockAPI getApiStock() {
        return mApiStock;
    }

    /**
     * A null quote leaves the header fields unchanged; the background colour follows the up/down
     * colour StockAPI derives from the quote.
     */
    private void initHeaderApi(StockAPI mApi) {
        if (mApi != null) {
            priceView.setText(StockAPI.getPriceFormatted(mApi));
            percentView.setText(StockAPI.getPercentFormatted(mApi));
            updownView.setText(StockAPI.getUpdownFormatted(mApi));
            topView.setBackgroundColor(StockAPI.getUpDownColor(mApi));
        }
    }
}
