/*
 * Shows the alert settings for one stock: onCreate reads a StockBasic and an ApiStock from the
 * intent extras, fills a header with name, price, change and percent, and places
 * AlertSettingFragment under SETTING_TAG. A RefreshTimer running between onResume and onPause
 * requests the stock's quote on each refresh, and every response replaces mApiStock and redraws
 * the header. Both back paths hand control to that fragment through IAlertBack, so the fragment
 * decides when the activity closes.
 */
package com.netease.money.i.alert;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.netease.money.i.R;
import com.netease.money.i.common.RefreshTimer;
import com.netease.money.i.common.StockBasic;
import com.netease.money.i.common.api.ApiStock;
import com.netease.money.i.common.api.MoneyApi;
import com.netease.money.i.setting.UpDownColorManager;
import com.netease.money.ui.base.swipeback.app.SwipeBackActivity;

import java.util.Map;

/**
 * 单个股票的提醒设置
 */
public class AlertSettingActivity extends SwipeBackActivity {
    /**
     * Extra keys: callers must put a Serializable StockBasic under ARG_STOCK and may put an
     * ApiStock under ARG_API.
     */
    public static final String ARG_STOCK = "ARG_STOCK";
    public static final String ARG_API = "ARG_API";
    public static final String SETTING_TAG = "SETTING_TAG";
    public static final String SELECTOR_TAG = "SELECTOR_TAG";
    public static final String INPUT_TAG = "INPUT_TAG";

    private StockBasic stockBasic;
    private TextView nameView;
    private TextView priceView;
    private TextView percentView;
    private TextView updownView;
    private LinearLayout topView;
    private ApiStock mApiStock;
    private RefreshTimer refreshTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imoney_alert_activity);
        setTitle(R.string.title_activity_early_warn_setting);
        // refreshListener is a field initializer, so it is already set when onCreate runs.
        refreshTimer = new RefreshTimer(AlertSettingActivity.this, refreshListener);
        topView = (LinearLayout) findViewById(R.id.top_view);
        nameView = (TextView) findViewById(R.id.alert_stock_name);
        priceView = (TextView) findViewById(R.id.alert_stock_price);
        updownView = (TextView) findViewById(R.id.alert_stock_updown);
        percentView = (TextView) findViewById(R.id.alert_stock_percent);
        // stockBasic must arrive in the extras: the name, the API key used by each refresh and
        // getApiKey all dereference it.
        if (getIntent() != null) {
            stockBasic = (StockBasic) getIntent().getExtras().getSerializable(ARG_STOCK);
            mApiStock = (ApiStock) getIntent().getExtras().getSerializable(ARG_API);
        }
        nameView.setText(stockBasic.getName());
        initHeaderApi(mApiStock);
        startAlertSetting();
    }

    //监听返回键
    @Override
    protected void onBack() {
        goBack();
    }

    private void startAlertSetting() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment alertSettingWrapper = new AlertSettingFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(AlertSettingFragment.ARG_STOCK_BASIC, stockBasic);
        alertSettingWrapper.setArguments(bundle);
        fragmentTransaction.replace(R.id.alert_setting, alertSettingWrapper, SETTING_TAG);
        // commitAllowingStateLoss commits even after the activity's state has been saved,
        // accepting that the transaction can be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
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
        refreshTimer.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshTimer.start();
    }

    /**
     * Back never finishes the activity here: if the tagged fragment is missing or not an
     * IAlertBack the press does nothing, and the boolean from onPressBack is ignored.
     */
    private void goBack() {
        Fragment f = getSupportFragmentManager().findFragmentByTag(SETTING_TAG);
        if (f instanceof IAlertBack) {
            ((IAlertBack) f).onPressBack();
        }
    }

    public ApiStock getApiStock() {
        return mApiStock;
    }

    /**
     * A null quote, such as a missing ARG_API extra, leaves the header untouched; otherwise the
     * background uses the up color when isPriceUp holds and the down color in every other case.
     */
    private void initHeaderApi(ApiStock apiStock) {
        if (null != apiStock) {
            priceView.setText(ApiStock.getPriceFormatted(apiStock));
            percentView.setText(ApiStock.getPercentFormatted(apiStock));
            updownView.setText(ApiStock.getUpdownFormatted(apiStock));
            if (ApiStock.isPriceUp(apiStock)) {
                topView.setBackgroundColor(UpDownColorManager.upColor());
            } else {
                topView.setBackgroundColor(UpDownColorManager.downColor());
            }
        }
    }

    private class ApiDataListener implements Response.Listener<Map<String, ApiStock>>, Response.ErrorListener {

        @Override
        public void onResponse(Map<String, ApiStock> response) {
            // The response map is keyed by API key; if this stock's key is absent, mApiStock
            // becomes null and the header keeps its last values.
            ApiStock apiStock = response.get(stockBasic.getApiKey());
            mApiStock = apiStock;
            initHeaderApi(apiStock);
        }

        @Override
        public void onErrorResponse(VolleyError error) {
        }
    }

    //刷新回调
    private RefreshTimer.RefreshListener refreshListener = new RefreshTimer.RefreshListener() {

        @Override
        public void onRefresh(boolean isAutoRefresh) {
            ApiDataListener apiDataListener = new ApiDataListener();
            MoneyApi.get(getApplicationContext()).stockApi(stockBasic.getApiKey(), apiDataListener,
                    apiDataListener);
        }
    };
}
