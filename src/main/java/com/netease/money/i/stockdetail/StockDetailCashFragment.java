/*
 * Shows a stock's capital flow in two tabs: a real-time tab built from entry 0 of the "data" list
 * and a history tab built from entry 1. The first data comes from the fragment arguments. While
 * the fragment is resumed, a RefreshTimer requests fresh "cash" data through Volley, and each
 * response replaces mList and redraws whichever tab is selected. Each tab draw clears mContent,
 * inflates that tab's layout, then finds its views through getView(), so drawing only works once
 * onViewCreated has run. Bars are BarView objects whose heights are raw values divided by 10000,
 * measured against a max and min shared across the group.
 */
package com.netease.money.i.stockdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.netease.money.i.R;
import com.netease.money.i.common.RefreshTimer;
import com.netease.money.i.common.StockBasic;
import com.netease.money.i.common.util.AnchorUtil;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.common.util.VolleyUtils;
import com.netease.money.i.common.view.BarView;
import com.netease.money.i.common.util.StringHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StockDetailCashFragment extends StockDetailExtraBaseFragment implements View.OnClickListener {

	/**
	 * Each refresh request is marked with this tag so onDestroy can cancel every pending one with
	 * a single call.
	 */
	private static final String REQUEST_EXTRA_CASH_TAG = "request_stock_detail_extra_cash";

	private LinearLayout mContent;
	private LayoutInflater mInflater;
	private TextView immediateCashFlow, historyCashFlow;
    /**
     * Index 0 holds the real-time figures and index 1 holds the five-day history; the refresh
     * response replaces the whole list.
     */
    private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
    private StockBasic stockBasic;
    /**
     * Tab views passed to TabUtil.setStyle with the tab being shown; refilled in onViewCreated.
     */
    private List<TextView> tabList = new ArrayList<TextView>();
    private RefreshTimer basicRefreshTimer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(getActivity());
		if (getArguments() != null) {
			Map<String, Object> mStockCashMap = (Map<String, Object>) getArguments().getSerializable("EXTRA_MAP_ARG");
			if (mStockCashMap != null) {
				this.mList = ModelUtils.getListMapValue(mStockCashMap, "data");
			}
			// startRefreshExtra reads the code and market from this, so it must be present in the
			// arguments before the timer first fires.
			stockBasic = (StockBasic) getArguments().getSerializable("stock_basic");
		}
		// 60L is passed as the timer's period; every tick sends one new "cash" request.
		basicRefreshTimer = new RefreshTimer(getActivity(), 60L, new RefreshTimer.RefreshListener() {
            @Override
            public void onRefresh(boolean isAutoRefresh) {
            	startRefreshExtra(REQUEST_EXTRA_CASH_TAG, "cash");
            }
        });
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.stock_detail_cash, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mContent = (LinearLayout) view.findViewById(R.id.stock_cash_content);
		immediateCashFlow = (TextView) view.findViewById(R.id.stock_detail_cash_tab1);
		historyCashFlow = (TextView) view.findViewById(R.id.stock_detail_cash_tab2);
		immediateCashFlow.setOnClickListener(this);
		historyCashFlow.setOnClickListener(this);
	    // Cleared first because onViewCreated runs again whenever the view is recreated; without
	    // this the list would keep the old, detached TextViews.
	    tabList.clear();
	    tabList.add(immediateCashFlow);
	    tabList.add(historyCashFlow);
		initImmediateCashFlow();
	}

	@Override
    public void onResume() {
        super.onResume();
        // The timer runs only between onResume and onPause, so no refresh requests are sent while
        // the fragment is in the background.
        basicRefreshTimer.start();
    }
	
	@Override
    public void onPause() {
        super.onPause();
        basicRefreshTimer.stop();
    }
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests that are still pending. A response that arrives after onPause but
        // before this point still redraws the tab.
        VolleyUtils.cancelRequest(REQUEST_EXTRA_CASH_TAG);
    }
	
	private void startRefreshExtra(String tag, String dataType) {
        ResponseListener responseListener = new ResponseListener();
        // A new listener serves as both the success and the error callback for this request.
        StockDetailRequest.ExtraRequest request = new StockDetailRequest.ExtraRequest(getActivity(), stockBasic.getCode(), stockBasic.getMarket(), dataType, responseListener, responseListener);
        request.setTag(tag);
        VolleyUtils.addRequest(request);
    }
	
	/**
	 * Resetting always returns to the real-time tab, whichever tab was shown before.
	 */
	public void resetUI() {
		initImmediateCashFlow();
    }

	private void initImmediateCashFlow() {
		TabUtil.setStyle(tabList, immediateCashFlow);
		mContent.removeAllViews();
		// Inflated without a parent and then added to mContent; its fields are later found from
		// getView(), which contains mContent.
		View child = mInflater.inflate(R.layout.stock_detail_cash_tab1, null);
		mContent.addView(child);
		// Without data the empty tab layout stays on screen with its default text.
		if (mList == null || mList.size() == 0) {
			return;
		}
		Map<String, Object> flowMap = mList.get(0);
		if (flowMap == null) {
			return;
		}
		View rootView = getView();
		if (rootView == null) {
			return;
		}

		TextView cashTextView = (TextView) rootView.findViewById(R.id.shi_shi_liu_ru_tv);

		double value = ModelUtils.getDoubleValue(flowMap, "SHI_SHI_LIU_RU", 0.0);
		// The scale is chosen from the value itself. Both the number text and the unit label use
		// the same scale, so they always agree.
		long scale = StringHandler.getDynamicScale(value);
		String valueText = StringHandler.formatWithScale(value, 2, scale, false);
		cashTextView.setText(valueText);

		TextView scaleIndicator = (TextView) rootView.findViewById(R.id.scale_indicator_shi_shi_liu_ru);
		scaleIndicator.setText(" " + StringHandler.getScaleText(scale) + "元");

		// Zero or positive flow is shown in red, and negative flow in green.
		if (value >= 0) {
			cashTextView.setTextColor(getResources().getColor(R.color.red_color));
		} else {
			cashTextView.setTextColor(getResources().getColor(R.color.green_color));
		}

		((TextView) rootView.findViewById(R.id.da_dan_mai_chu_tv)).setText(StockDetailCashModel.getBidCountField(flowMap, StockDetailCashModel.DA_DAN_MAI_CHU));
		((TextView) rootView.findViewById(R.id.da_dan_mai_ru_tv)).setText(StockDetailCashModel.getBidCountField(flowMap, StockDetailCashModel.DA_DAN_MAI_RU));
		((TextView) rootView.findViewById(R.id.da_dan_cheng_jiao_zhan_bi_tv)).setText(StockDetailCashModel.getPersentField(flowMap, StockDetailCashModel.DA_DAN_CHENG_JIAO_ZHAN_BI));

		drawBarview(flowMap, rootView);
	}

	private void initHistoryCashFlow() {
		TabUtil.setStyle(tabList, historyCashFlow);
		mContent.removeAllViews();
		View child = mInflater.inflate(R.layout.stock_detail_cash_tab2, null);
		mContent.addView(child);
		// history data is the second entry
		if (mList == null || mList.size() < 2) {
			return;
		}
		Map<String, Object> map = mList.get(1);
		if (map == null) {
			return;
		}
		View rootView = getView();
		if (rootView == null) {
			return;
		}
		TextView cashTextView = (TextView) rootView.findViewById(R.id.wu_ri_liu_ru_tv);
        TextView cashIndicatorView = (TextView) rootView.findViewById(R.id.scale_indicator_wu_ri_liu_ru_2);

		// The history entry's five-day total is formatted the same way as the real-time total: one
		// dynamic scale for both the text and the unit label.
		double value = ModelUtils.getDoubleValue(map, "WU_RI_LIU_RU", 0.0);

		long scale = StringHandler.getDynamicScale(value);

        String valueText = StringHandler.formatWithScale(value, 2, scale, false);

        cashTextView.setText(valueText);

		if (value >= 0) {
			cashTextView.setTextColor(getResources().getColor(R.color.red_color));
		} else {
			cashTextView.setTextColor(getResources().getColor(R.color.green_color));
		}
		
		cashIndicatorView.setText(" " + StringHandler.getScaleText(scale) + "元");
		
		drawFiveDayBarview(map, rootView);
	}

	/**
	 * Draws three bars for large, medium and small orders. Bar heights are the raw amounts divided
	 * by 10000, e.g. DA_DAN 250000 gives a height of 25.0. The labels are the raw amounts
	 * formatted with one shared scale.
	 */
	private void drawBarview(Map<String, Object> map, View rootView) {
		Double daDan = ModelUtils.getDoubleValue(map, "DA_DAN", 0.0);
		Double zhongDan = ModelUtils.getDoubleValue(map, "ZHONG_DAN", 0.0);
		Double xiaoDan = ModelUtils.getDoubleValue(map, "XIAO_DAN", 0.0);


		double big = daDan / 10000.0;
		double mid = zhongDan / 10000.0;
		double small = xiaoDan / 10000.0;

		// The max and min of the three heights are passed to every BarView, so the bars share one
		// axis. For heights 25, -3 and 8, that gives max 25 and min -3.
		double max = Math.max(Math.max(big, mid), small);
		double min = Math.min(Math.min(big, mid), small);

        // Taking the scale from all three amounts at once puts their labels in one unit, which the
        // indicator below names.
        long scale = StringHandler.getDynamicScale(daDan, zhongDan, xiaoDan);

		String daDanText = StringHandler.formatWithScale(daDan, 2, scale, false);
		String zhongDanText = StringHandler.formatWithScale(zhongDan, 2, scale, false);
		String xiaoDanText = StringHandler.formatWithScale(xiaoDan, 2, scale, false);
        
        TextView barScaleIndicator = (TextView) rootView.findViewById(R.id.scale_indicator_wu_ri_liu_ru);
        barScaleIndicator.setText("成交额 " + StringHandler.getScaleText(scale) + "元");

		int pColor = getResources().getColor(R.color.red_color);
		int nColor = getResources().getColor(R.color.green_color);

		LinearLayout content = (LinearLayout) rootView.findViewById(R.id.cash_immediate_figure_content);
		// Clearing the container stops a redraw from stacking a second set of bars onto the first.
		content.removeAllViews();
		BarView bigBar = new BarView(getActivity(), max, min, big, daDanText, StockDetailCashModel.LARGE_LIST, pColor, nColor);
		BarView midBar = new BarView(getActivity(), max, min, mid, zhongDanText, StockDetailCashModel.MIDDLE_LIST, pColor, nColor);
		BarView smallBar = new BarView(getActivity(), max, min, small, xiaoDanText, StockDetailCashModel.SMALL_LIST, pColor, nColor);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		content.addView(bigBar, params);
		content.addView(midBar, params);
		content.addView(smallBar, params);
	}

	/**
	 * Draws one bar per history date from two parallel lists, dates and incomes. The loops run
	 * over dates.size(), so incomes needs at least that many entries, and each entry must be a
	 * Double for the casts to work.
	 */
	private void drawFiveDayBarview(Map<String, Object> map, View rootView) {
		LinearLayout content = (LinearLayout) rootView.findViewById(R.id.cash_five_day_figure_content);
		content.removeAllViews();

		List<Object> dates = ModelUtils.getListValue(map, "LI_SHI_RI_QI");
		List<Object> icomes = ModelUtils.getListValue(map, "LI_SHI_LIU_RU");

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		int pColor = getResources().getColor(R.color.red_color);
		int nColor = getResources().getColor(R.color.green_color);

		// Both bounds start at 0, so zero always lies on the axis. For incomes 20000 and 50000,
		// the heights are 2.0 and 5.0, which gives max 5.0 and min 0.
		double max = 0;
		double min = 0;

		List<String> incomeTextList = new ArrayList<String>();
		// toArray fills a Double[] of the list's size; this throws ArrayStoreException if any
		// element is not a Double.
		Double[] incomeArray = new Double[icomes.size()];
		long scale = StringHandler.getDynamicScale(icomes.toArray(incomeArray));
		// Walks from the last index to the first while inserting at position 0, so incomeTextList
		// ends up in the same order as incomes, and index i matches in the next loop.
		for(int i = dates.size() - 1; i >= 0; i--) {
			Double income = (Double) icomes.get(i);
			incomeTextList.add(0, StringHandler.formatWithScale(income, 2, scale, false));

			double value = income / 10000.0;
			max = Math.max(max, value);
			min = Math.min(min, value);
		}

		// Because bars are added from the last index down, the last dated entry becomes the
		// container's first child.
		for(int i = dates.size() - 1; i >= 0; i--) {
			BarView barView = new BarView(getActivity(), max, min, (Double) icomes.get(i) / 10000.0, incomeTextList.get(i), dates.get(i).toString(), pColor, nColor);
			content.addView(barView, params);
		}
		
		TextView scaleIndicator = (TextView) rootView.findViewById(R.id.scale_indicator_wu_ri_liu_ru);
		scaleIndicator.setText("成交额 " + StringHandler.getScaleText(scale) + "元");
	}

	@Override
	public void onClick(View v) {
		// Each tab click redraws that tab, then logs an AnchorUtil event labelled with the tab's
		// name.
		switch (v.getId()) {
		case R.id.stock_detail_cash_tab1:
			initImmediateCashFlow();
			AnchorUtil.setEvent(getActivity(), "STOCK_DETAIL_FOOTER_SUB_TAP", getString(R.string.shi_shi_zi_jin_liu_xiang));
			break;

		case R.id.stock_detail_cash_tab2:
			initHistoryCashFlow();
			AnchorUtil.setEvent(getActivity(), "STOCK_DETAIL_FOOTER_SUB_TAP", getString(R.string.li_shi_zi_jin_liu_xiang));
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * Handles the answers to the timer's refresh requests, on the Volley callback path.
	 */
	private class ResponseListener implements Response.Listener<Map<String, Object>>, Response.ErrorListener {

		@Override
		public void onResponse(Map<String, Object> map) {
			mList = ModelUtils.getListMapValue(map, "data");
			// The selected state of the real-time tab decides which tab is redrawn; in every other
			// case the history tab is drawn.
			if (immediateCashFlow.isSelected()) {
				initImmediateCashFlow();
			} else {
				initHistoryCashFlow();
			}
		}

		/**
		 * Errors are ignored: the old data stays on screen, and the next timer tick tries again.
		 */
		@Override
		public void onErrorResponse(VolleyError error) {
			
		}
		
	}
}
