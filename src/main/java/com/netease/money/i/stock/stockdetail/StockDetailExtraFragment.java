/*
 * Hosts the extra data modules of a stock detail page as tabs in a TabHost driven by a TabManager.
 * setupViews finds the tab widget views and builds the TabManager over the child fragment manager.
 * onCreate reads the StockBasic from the arguments, and onViewCreated then adds the tabs and
 * passes each tab fragment the same StockBasic. Summary and cash tabs are always added; finance
 * and holders tabs are added only when the stock is not fund-inside, and a fund-inside stock gets
 * a different summary fragment. Through TabOverFloat the tab widget can be lent to another layout
 * and given back, and each tab change is reported to the registered listener and to the analytics
 * events.
 */
package com.netease.money.i.stock.stockdetail;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.common.StockBasic;
import com.netease.money.i.common.util.VolleyUtils;
import com.netease.money.i.common.view.TabManager;
import com.netease.money.i.toolsdk.NEGalaxy.AnchorUtil;
import com.netease.money.rxjava.RxAppService;
import com.netease.money.utils.ViewUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 个股详情页，其他数据模块，包含基本资料/资金流向/财务指标/股东研究 4个子模块
 */
public class StockDetailExtraFragment extends BaseFragment implements TabOverFloat{
    public static final String EXTRA_MAP_ARG = "EXTRA_MAP_ARG";
    /**
     * Created in setupViews and used in onViewCreated, so setupViews must have run before tabs are
     * added.
     */
    TabManager tabManager;
    private FragmentActivity mContext;
    private TabHost mTabHost;
    private StockBasic stockBasic;
    private ViewGroup tabWidgetParent,tabWidgetWrapper;
    private TabChangeListener tabChangeListener;
    protected static final String REQUEST_EXTRA_SUMMARY_TAG = "request_stock_detail_extra_summary";
    protected static final String REQUEST_EXTRA_CASH_TAG = "request_stock_detail_extra_cash";
    protected static final String REQUEST_EXTRA_FINANCE_TAG = "request_stock_detail_extra_finance";
    protected static final String REQUEST_EXTRA_HOLDERS_TAG = "request_stock_detail_extra_holders";
    private AtomicBoolean isViewInited = new AtomicBoolean(false);

    private int currentTab = -1;//没有

    @Override
    protected int getRootViewId() {
        return R.layout.stock_detail_extra;
    }

    @Override
    protected void setupViews(View root, Bundle savedInstanceState) {
        super.setupViews(root, savedInstanceState);
        tabWidgetParent = (ViewGroup)ViewUtils.find(root,R.id.tab_widget_parent);
        tabWidgetWrapper = (ViewGroup) ViewUtils.find(root,R.id.tab_widget_wrapper);
        mTabHost = (TabHost) v(root, R.id.stock_detail_extra);
        // A TabHost that is not hosted by a TabActivity needs setup() before any tab spec is
        // added.
        mTabHost.setup();
        // Child fragments are swapped into the container with id flFragmentContainer by the
        // TabManager.
        tabManager = new TabManager(getChildFragmentManager(), mTabHost, R.id.flFragmentContainer);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        if (getArguments() != null) {
            // This uses the same key as StockDetailExtraBaseFragment, so the value forwarded to
            // the tab fragments is read back there in the same way.
            stockBasic = (StockBasic) getArguments().getSerializable(StockDetailExtraBaseFragment.STOCK_BASIC);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(mContext);

        // One bundle is shared by every tab, so each tab fragment's onCreate finds the stock under
        // STOCK_BASIC.
        Bundle tabArg = new Bundle();
        tabArg.putSerializable(StockDetailExtraBaseFragment.STOCK_BASIC, stockBasic);

        if (!isViewInited.get()) {
            View summary = addTab(inflater, R.string.stock_introduction);
            // stockBasic must be non-null here; a fragment created without arguments throws
            // NullPointerException.
            if (stockBasic.isFundInside()){
                tabManager.addTab(mTabHost.newTabSpec(REQUEST_EXTRA_SUMMARY_TAG)
                        .setIndicator(summary), FundInsideSummaryFragment.class, tabArg);
            } else {
                tabManager.addTab(mTabHost.newTabSpec(REQUEST_EXTRA_SUMMARY_TAG)
                        .setIndicator(summary), StockDetailSummaryFragment.class, tabArg);
            }

            View cash = addTab(inflater, R.string.stock_cash);
            tabManager.addTab(mTabHost.newTabSpec(REQUEST_EXTRA_CASH_TAG).setIndicator(cash),
                    StockDetailCashFragment.class, tabArg);
            // A fund-inside stock ends up with only two tabs: summary and cash.
            if (!stockBasic.isFundInside()){
                View finance = addTab(inflater, R.string.stock_finance);
                tabManager.addTab(mTabHost.newTabSpec(REQUEST_EXTRA_FINANCE_TAG)
                        .setIndicator(finance), StockDetailFinanceFragment.class, tabArg);
                View holders = addTab(inflater, R.string.stock_holder);
                tabManager.addTab(mTabHost.newTabSpec(REQUEST_EXTRA_HOLDERS_TAG)
                        .setIndicator(holders), StockDetailHoldersFragment.class, tabArg);
            }


            // The listener is attached after all tabs exist, so adding the tabs does not trigger
            // analytics events.
            tabManager.setTabChangeListener(mTabListener);
        }
    }

    @Override
    public void onDestroyView() {
        // Subscriptions registered under this page id are dropped before the view goes away, so
        // late results do not reach the destroyed view.
        RxAppService.getInstance().removeCompositeSub(getPageId());
        super.onDestroyView();
        // Clearing the root reference lets the old view hierarchy be released while the fragment
        // instance lives on.
        rootView=null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        VolleyUtils.cancelRequest(REQUEST_EXTRA_SUMMARY_TAG);
        VolleyUtils.cancelRequest(REQUEST_EXTRA_CASH_TAG);
        // This uses the same fund-inside test as onViewCreated, so only the tags of tabs that were
        // actually added are cancelled.
        if (!stockBasic.isFundInside()){
            VolleyUtils.cancelRequest(REQUEST_EXTRA_FINANCE_TAG);
            VolleyUtils.cancelRequest(REQUEST_EXTRA_HOLDERS_TAG);
        }
    }

    public View addTab(LayoutInflater inflater, int resStr) {
        // The view is inflated without a parent because the TabHost attaches it when it is set as
        // a tab indicator.
        View tabIndicator = inflater.inflate(R.layout.stock_detail_tab, null);
        TextView title = (TextView) tabIndicator.findViewById(R.id.tab_label);
        title.setText(getString(resStr));
        return tabIndicator;
    }

    @Override
    public ViewGroup handOverTabWidget() {
        // A View may have only one parent, so the wrapper is detached here before the caller adds
        // it to another layout.
        tabWidgetParent.removeView(tabWidgetWrapper);
        return tabWidgetWrapper;
    }

    @Override
    public void returnTabWidget(ViewGroup layout) {
        // The returned layout is appended at the end of the parent's children.
        tabWidgetParent.addView(layout);
    }

    @Override
    public void setOnTabChangeListener(TabChangeListener listener) {
        this.tabChangeListener = listener;
    }

    TabHost.OnTabChangeListener mTabListener = new TabHost.OnTabChangeListener() {
        @Override
        public void onTabChanged(String tabId) {
            // The listener is set only through setOnTabChangeListener and may still be null.
            if (tabChangeListener != null) {
                // Always reports TAB_OTHER whatever the tab, so the listener only learns that this
                // module changed tab.
                tabChangeListener.onTabChange(TAB_OTHER);
            }
            //galaxy 数据统计
            if (getString(R.string.stock_introduction).equals(tabId)) {//基本资料
                // Each matching branch records two events: the tapped module name, and the name of
                // the first sub-view shown inside it.
                AnchorUtil.setEvent("STOCK_DETAIL_FOOTER_TAP", getString(R.string.stock_introduction));
                AnchorUtil.setEvent("STOCK_DETAIL_FOOTER_SUB_TAP", getString(R.string.introduction));
            } else if (getString(R.string.stock_cash).equals(tabId)) {// 资金流向
                AnchorUtil.setEvent("STOCK_DETAIL_FOOTER_TAP", getString(R.string.stock_cash));
                AnchorUtil.setEvent("STOCK_DETAIL_FOOTER_SUB_TAP", getString(R.string.shi_shi_zi_jin_liu_xiang));
            } else if (getString(R.string.stock_finance).equals(tabId)) {//财务指标
                AnchorUtil.setEvent("STOCK_DETAIL_FOOTER_TAP", getString(R.string.stock_finance));
                AnchorUtil.setEvent("STOCK_DETAIL_FOOTER_SUB_TAP", getString(R.string.pure_profit_change_trend));
            } else if (getString(R.string.stock_holder).equals(tabId)) {//股东研究
                AnchorUtil.setEvent("STOCK_DETAIL_FOOTER_TAP", getString(R.string.stock_holder));
                AnchorUtil.setEvent("STOCK_DETAIL_FOOTER_SUB_TAP", getString(R.string.average_ownership));
            }
        }
    };
}
