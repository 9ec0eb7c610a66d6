/*
 * Shows a tab host of extra stock detail pages (summary and cash, plus finance and holders when
 * the stock is not an inside fund), each page being a child fragment built from its own network
 * response. onViewCreated starts one Volley request per section, and onDestroy cancels them by the
 * same tags. The first response to arrive builds every tab through initView; each response then
 * creates its page fragment, hands it the response map and stockBasic as arguments, and places it
 * in that tab's content view. fragmentMap links tab tags to page fragments so a tab switch can
 * reset its page. The tab widget can be lent to and taken back from a caller through the
 * TabOverFloat methods.
 */
package com.netease.money.i.stockdetail;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.common.StockBasic;
import com.netease.money.i.common.util.AnchorUtil;
import com.netease.money.i.common.util.VolleyUtils;
import com.netease.money.log.LayzLog;
import com.netease.money.utils.ViewUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class StockDetailExtraFragment extends BaseFragment implements TabOverFloat {
	private static final String REQUEST_EXTRA_HOLDERS_TAG = "request_stock_detail_extra_holders";
	private static final String REQUEST_EXTRA_FINANCE_TAG = "request_stock_detail_extra_finance";
	private static final String REQUEST_EXTRA_CASH_TAG = "request_stock_detail_extra_cash";
	private static final String REQUEST_EXTRA_SUMMARY_TAG = "request_stock_detail_extra_summary";

	public static final String EXTRA_MAP_ARG = "EXTRA_MAP_ARG";

	private FragmentActivity mContext;

	private StockBasic stockBasic;

	/**
	 * Keyed by request tag, which addTab also uses as the tab spec tag, so onTabChanged can find a
	 * page from its tabId; sized for the four sections at most.
	 */
	private HashMap<String, StockDetailExtraBaseFragment> fragmentMap = new HashMap<String, StockDetailExtraBaseFragment>(4);

	/**
	 * Guards initView so tabs are added once per view; onDestroyView clears it.
	 */
	private AtomicBoolean isViewInited = new AtomicBoolean(false);

	private int currentTab = -1;

	@Override
	protected int getRootViewId() {
		return R.layout.stock_detail_extra;
	}

	private ViewGroup tabWidgetParent, tabWidgetWrapper;

	@Override
	protected void setupViews(View v, Bundle savedInstanceState) {
		super.setupViews(v, savedInstanceState);
		// The wrapper holds the tab widget and is detached from and reattached to this parent by
		// handOverTabWidget and returnTabWidget.
		tabWidgetParent = (ViewGroup) ViewUtils.find(v, R.id.tab_widget_parent);
		tabWidgetWrapper = (ViewGroup) ViewUtils.find(v, R.id.tab_widget_wrapper);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		if (getArguments() != null) {
			// onViewCreated, onDestroy and initView call stockBasic without a null check, so the
			// arguments are expected to carry it under "stock_basic".
			stockBasic = (StockBasic) getArguments().getSerializable("stock_basic");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = super.onCreateView(inflater, container, savedInstanceState);
		LayzLog.e("isCreate%s", isCreated);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Requests start once the view exists, because responses need rootView; tabs are still
		// added in a fixed order in initView, whichever response returns first.
		startRefreshExtra(REQUEST_EXTRA_SUMMARY_TAG, "summary");
		startRefreshExtra(REQUEST_EXTRA_CASH_TAG, "cash");
		// Inside funds get only summary and cash; onDestroy, initView and this block must use the
		// same condition so tags, tabs and requests match.
		if (!stockBasic.isFundInside()) {
			startRefreshExtra(REQUEST_EXTRA_FINANCE_TAG, "indicators");
			startRefreshExtra(REQUEST_EXTRA_HOLDERS_TAG, "holders");
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared so that a recreated view is inflated again, and its tab host is built again by
		// initView.
		rootView = null;
		isViewInited.set(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels by the tags set in startRefreshExtra, so pending listeners do not run after the
		// fragment is gone.
		VolleyUtils.cancelRequest(REQUEST_EXTRA_SUMMARY_TAG);
		VolleyUtils.cancelRequest(REQUEST_EXTRA_CASH_TAG);
		if (!stockBasic.isFundInside()) {
			VolleyUtils.cancelRequest(REQUEST_EXTRA_FINANCE_TAG);
			VolleyUtils.cancelRequest(REQUEST_EXTRA_HOLDERS_TAG);
		}
	}

	/**
	 * Runs once per fragment view, whichever response comes first. The isViewInited flag keeps later
	 * responses from adding duplicate tabs.
	 */
	private void initView() {

		if (!isViewInited.get()) {
			LayzLog.e("initView  %s", "initView");
			LayoutInflater inflater = LayoutInflater.from(mContext);
			TabHost mTabHost = (TabHost) ViewUtils.find(rootView, R.id.stock_detail_extra);
			// Required before addTab when the TabHost is found in a layout rather than hosted by a
			// TabActivity.
			mTabHost.setup();
			mTabHost.getTabWidget().setDividerDrawable(null);

			mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
				public void onTabChanged(String tabId) {
					StockDetailExtraBaseFragment extraBaseFragment = fragmentMap.get(tabId);
					if (extraBaseFragment != null) {
						// Lets the page return to its starting state each time its tab is
						// selected.
						extraBaseFragment.reset();
					}
					if (tabChangeListener != null) {
						// Every tab switch is reported to the registered listener as TAB_OTHER.
						tabChangeListener.onTabChange(TAB_OTHER);
					}
					// 统计tab点击
					if (getString(R.string.stock_introduction).equals(tabId)) {
						AnchorUtil.setEvent(mContext, "STOCK_DETAIL_FOOTER_TAP", getString(R.string.stock_introduction));
						AnchorUtil.setEvent(mContext, "STOCK_DETAIL_FOOTER_SUB_TAP", getString(R.string.introduction));
					} else if (getString(R.string.stock_cash).equals(tabId)) {
						AnchorUtil.setEvent(mContext, "STOCK_DETAIL_FOOTER_TAP", getString(R.string.stock_cash));
						AnchorUtil.setEvent(mContext, "STOCK_DETAIL_FOOTER_SUB_TAP", getString(R.string.shi_shi_zi_jin_liu_xiang));
					} else if (getString(R.string.stock_finance).equals(tabId)) {
						AnchorUtil.setEvent(mContext, "STOCK_DETAIL_FOOTER_TAP", getString(R.string.stock_finance));
						AnchorUtil.setEvent(mContext, "STOCK_DETAIL_FOOTER_SUB_TAP", getString(R.string.pure_profit_change_trend));
					} else if (getString(R.string.stock_holder).equals(tabId)) {
						AnchorUtil.setEvent(mContext, "STOCK_DETAIL_FOOTER_TAP", getString(R.string.stock_holder));
						AnchorUtil.setEvent(mContext, "STOCK_DETAIL_FOOTER_SUB_TAP", getString(R.string.average_ownership));
					}
				}
			});

			if (!isViewInited.get()) {
				addTab(inflater, mTabHost, REQUEST_EXTRA_SUMMARY_TAG, R.string.stock_introduction, R.id.stockDetailSummaryFragment);
				addTab(inflater, mTabHost, REQUEST_EXTRA_CASH_TAG, R.string.stock_cash, R.id.stockDetailCashFragment);
			}

			if (!stockBasic.isFundInside()) {
				if (!isViewInited.get()) {
					addTab(inflater, mTabHost, REQUEST_EXTRA_FINANCE_TAG, R.string.stock_finance, R.id.stockDetailFinanceFragment);
					addTab(inflater, mTabHost, REQUEST_EXTRA_HOLDERS_TAG, R.string.stock_holder, R.id.stockDetailHoldersFragment);
				}
			}
			// Set only after all tabs are added, so any later response skips the whole block.
			isViewInited.getAndSet(true);
			// The summary tab is shown first, so its tap event is logged as soon as the tabs
			// exist.
			AnchorUtil.setEvent(mContext, "STOCK_DETAIL_FOOTER_TAP", getString(R.string.stock_introduction));
			AnchorUtil.setEvent(mContext, "STOCK_DETAIL_FOOTER_SUB_TAP", getString(R.string.introduction));
		}
	}

	private void addTab(LayoutInflater inflater, TabHost mTabHost, String tag, int labelIdRes, int containViewId) {
		// Each tab gets its own indicator view; setContent points at a view already in the layout,
		// which the child fragment later fills.
		View v = inflater.inflate(R.layout.stock_detail_tab, null);
		TextView tabLabel = (TextView) v.findViewById(R.id.tab_label);
		tabLabel.setText(getString(labelIdRes));
		mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(v).setContent(containViewId));
	}

	private class ResponseListener implements Response.Listener<Map<String, Object>>, Response.ErrorListener {

		private String mTag;

		public ResponseListener(String tag) {
			mTag = tag;
		}

		@Override
		public void onResponse(Map<String, Object> response) {

			LayzLog.w("onResponse %s", response.toString());
			// rootView is null after onDestroyView, so a response arriving then is dropped instead
			// of touching a dead view.
			if (rootView == null) {
				return;
			}
			// The first response builds all tabs, so every page container exists before any
			// fragment is placed.
			initView();
			StockDetailExtraBaseFragment f = null;
			int viewId;
			if (mTag.equals(REQUEST_EXTRA_SUMMARY_TAG)) {
				// For the summary section an inside fund gets FundInsideSummaryFragment, any other
				// stock StockDetailSummaryFragment.
				if (stockBasic.isFundInside()) {
					f = new FundInsideSummaryFragment();
				} else {
					f = new StockDetailSummaryFragment();
				}
				viewId = R.id.stockDetailSummaryFragment;
				fragmentMap.put(REQUEST_EXTRA_SUMMARY_TAG, f);
			} else if (mTag.equals(REQUEST_EXTRA_CASH_TAG)) {
				f = new StockDetailCashFragment();
				viewId = R.id.stockDetailCashFragment;
				fragmentMap.put(REQUEST_EXTRA_CASH_TAG, f);
			} else if (mTag.equals(REQUEST_EXTRA_FINANCE_TAG)) {
				f = new StockDetailFinanceFragment();
				viewId = R.id.stockDetailFinanceFragment;
				fragmentMap.put(REQUEST_EXTRA_FINANCE_TAG, f);
			} else if (mTag.equals(REQUEST_EXTRA_HOLDERS_TAG)) {
				f = new StockDetailHoldersFragment();
				viewId = R.id.stockDetailHoldersFragment;
				fragmentMap.put(REQUEST_EXTRA_HOLDERS_TAG, f);
			} else {
				return;
			}
			Bundle b = new Bundle();
			// The parsed response map must be Serializable or this cast throws ClassCastException.
			b.putSerializable(EXTRA_MAP_ARG, (Serializable) response);
			b.putSerializable("stock_basic", stockBasic);
			f.setArguments(b);

			FragmentManager fm = getChildFragmentManager();
			// Skips adding a second fragment when one with this tag already exists, for example
			// after a restore. The existing instance is then kept in fragmentMap.
			StockDetailExtraBaseFragment existing = (StockDetailExtraBaseFragment) fm.findFragmentByTag(mTag);
			if (existing != null) {
				// The new fragment built above is then discarded and the existing one is mapped
				// instead.
				fragmentMap.put(mTag, existing);
			} else {
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(viewId, f, mTag);
				// Allowing state loss keeps a response that arrives after onSaveInstanceState from
				// throwing; a recreated view requests the data again in onViewCreated.
				ft.commitAllowingStateLoss();
			}
		}

		@Override
		public void onErrorResponse(VolleyError error) {
		}
	};

	private void startRefreshExtra(String tag, String type) {
		ResponseListener listener = new ResponseListener(tag);
		// The same listener handles both success and error, and its tag picks the page to build.
		StockDetailRequest.ExtraRequest request = new StockDetailRequest.ExtraRequest(mContext, stockBasic.getCode(), stockBasic.getMarket(), type, listener, listener);
		// Used both to cancel in onDestroy and to find an existing child fragment in onResponse.
		request.setTag(tag);
		VolleyUtils.addRequest(request);

	}

	@Override
	public ViewGroup handOverTabWidget() {
		// Detaches the wrapper so the caller can attach it elsewhere; it must be returned via
		// returnTabWidget, which appends it back as the parent's last child.
		tabWidgetParent.removeView(tabWidgetWrapper);
		return tabWidgetWrapper;
	}

	@Override
	public void returnTabWidget(ViewGroup viewGroup) {
		// addView throws IllegalStateException if viewGroup still has a parent, so this pairs with
		// an earlier handOverTabWidget.
		tabWidgetParent.addView(viewGroup);
	}

	private TabChangeListener tabChangeListener;

	@Override
	public void setOnTabChangeListener(TabChangeListener listener) {
		tabChangeListener = listener;
	}

}
