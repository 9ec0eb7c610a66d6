/*
 * Shows every industry plate as a vertical tab, and each tab hosts a PlateListFragment for that
 * plate's stocks. onCreate reads the plate id to preselect from the intent, and setupViews builds
 * the TabHost and TabManager. onPostCreate starts the all-plates request, whose result goes
 * through dealData and then bindData. dealData rebuilds the tabs only for a non-empty list, and
 * bindData adds the tabs, selects the one matching the intent's id and scrolls to it.
 */
package com.netease.money.i.stock.marketinfo.plate;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxImoney;
import com.netease.money.i.common.util.ActivityUtil;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.i.common.view.TabManager;
import com.netease.money.i.dao.StockAPI;
import com.netease.money.i.stock.stockdetail.StockDetailFragment;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.rxjava.RxAppService;
import com.netease.money.ui.base.swipeback.app.SwipeBackActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PlateDetailActivity extends SwipeBackActivity implements
        View.OnClickListener {

    public static final String PLATE_ID = "plate_id";
    public static final String TAG_FRAGMENT = "TAG_FRAGMENT";
    private TabHost mTabHost;
    private TabManager mTabManager;
    private LayoutInflater mInflater;
    private ProgressBar progressBar;
    private ScrollView scrollView;
    private String mPlateId;

    private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

    private static final String AllTAG = "all";

    /**
     * The root layout must contain the progressbar, scroll, tabhost and realtabcontent views that
     * setupViews looks up.
     */
    protected int getRootViewId() {
        return R.layout.marketinfo_allplate_layout;
    }

    @Override
    public void setupViews() {
        super.setupViews();
        mInflater = LayoutInflater.from(this);
        progressBar = (ProgressBar) v(R.id.progressbar);
        scrollView = (ScrollView) v(R.id.scroll);
        mTabHost = (TabHost) v(R.id.tabhost);
        mTabHost.setup();
        // A vertical tab widget stacks the tabs inside the ScrollView, which bindData later
        // scrolls to bring the selected tab into view.
        mTabHost.getTabWidget().setOrientation(LinearLayout.VERTICAL);

        mTabManager = new TabManager(this.getSupportFragmentManager(), mTabHost, R.id.realtabcontent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.marktetinfo_hushen_hangye_title);

        // This is null when the intent has no extra; then no tab matches and bindData selects the
        // first tab.
        mPlateId = getIntent().getStringExtra(PLATE_ID);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getAllPlates();

    }

    private void getAllPlates() {

            RxImoney.getInstance().requestAllPlate(getPageId(),new NESubscriber() {
                @Override
                public void onNext(Object result) {
                    handleResult((Map<String, Object>) result);
                }
                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    ToastUtil.showToastShort(R.string.error_network_unknown);
                }
                public void handleResult(Map<String, Object> result) {
                    super.onNext(result);
                    dealData(result);
                }
                @Override
                public void onSubscriberEnd(Object result) {
                    super.onSubscriberEnd(result);
                    progressBar.setVisibility(View.GONE);
                }

            });

    }

    private void dealData(Map<String, Object> result) {

        List<Map<String, Object>> list = HangYeModel
                .getHangyeListMap(result);
        // An empty or missing list leaves the existing tabs and mList untouched instead of
        // clearing them.
        if (list != null && !list.isEmpty()) {
            // Clearing first keeps a repeated response from duplicating tabs; mList keeps a copy
            // of the latest plates.
            mTabHost.clearAllTabs();
            mList.clear();
            mList.addAll(list);

            bindData(mList);

        }
    }


    private void bindData(List<Map<String, Object>> list) {

        // This stays 0 when no plate id matches, so the first tab is selected; if several match,
        // the last one wins.
        int currentTabPosition = 0;
        int size = list.size();

        for (int i = 0; i < size; i++) {

            String name = ModelUtils.getStringValue(list.get(i),
                    HangYeModel.NAME);
            String plateId = ModelUtils.getStringValue(list.get(i),
                    HangYeModel.PLATE_ID);

            Bundle args = new Bundle();
            args.putString(PlateListFragment.KEY_PLATEID, plateId);

            // Tags are TAG_FRAGMENT plus the index, e.g. TAG_FRAGMENT0, so each tab spec is
            // unique; the plate id reaches PlateListFragment through args.
            mTabManager.addTab(
                    mTabHost.newTabSpec(TAG_FRAGMENT + i).setIndicator(
                            createTabIndicatorView(name)),
                    PlateListFragment.class, args);

            if (plateId.equals(mPlateId)) {
                currentTabPosition = i;
            }

        }

        mTabHost.setCurrentTab(currentTabPosition);

        final int finalSelected = currentTabPosition;
        // Posting defers the scroll until after layout, when the tab view has a real height;
        // before layout it would be 0. The offset assumes equal tab heights: selected index 3 with
        // 50px tabs scrolls to y=150.
        scrollView.post(new Runnable() {
            public void run() {
                int offsetY = mTabHost.getCurrentTabView().getHeight()
                        * finalSelected;
                scrollView.scrollTo(0, offsetY);
            }
        });

    }

    private View createTabIndicatorView(String name) {

        TextView tv = (TextView) mInflater.inflate(
                R.layout.marketinfo_plate_detail_tabtitle,
                mTabHost.getTabWidget(), false);
        tv.setText(name);

        return tv;

    }

    @Override
    public void onClick(View v) {

        // The clicked view's tag must be a map with SYMBOL, CODE, name, price and percent keys;
        // missing price or percent default to 0.
        Map<String, Object> data = (Map<String, Object>) v.getTag();// 获取跳转信息

        StockAPI stockAPI = new StockAPI();
        stockAPI.setSymbol(
                ModelUtils.getStringValue(data, "SYMBOL"))
                .setCode(
                        ModelUtils.getStringValue(data, "CODE"))
                .setName(
                        ModelUtils.getStringValue(data, "name"))
                .setPrice(
                        ModelUtils.getDoubleValue(data, "price",
                                0))
                .setPercent(
                        ModelUtils.getDoubleValue(data, "percent",
                                0)).setMarket("HS").setIsIndex(false);

        // Opens the stock detail screen for the built StockAPI, always marked with market HS and
        // as a non-index stock.
        ActivityUtil.goToolbarFragment(StockDetailFragment.class, "stock_basic",
                stockAPI);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the subscriptions grouped under this page's id, the same id passed to
        // requestAllPlate.
        RxAppService.getInstance().removeCompositeSub(getPageId());
    }
}
