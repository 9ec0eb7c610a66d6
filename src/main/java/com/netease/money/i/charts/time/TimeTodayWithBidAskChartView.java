/*
 * Lays out a time-of-day chart beside a ten-row order-book panel showing five ask levels and five
 * bid levels. initView inflates the container, builds one holder per row in display order and
 * starts with the panel hidden. addChartView places the chart and cursor views in the chart area.
 * setApiData stores the quote and posts a refresh. updateBidAskView then fills each row from the
 * quote's extra map, using keys such as "ask5" and "askvol5", and does nothing while the panel is
 * hidden or no quote is set.
 */
package com.netease.money.i.charts.time;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.api.ApiStock;
import com.netease.money.i.setting.UpDownColorManager;

import java.util.ArrayList;
import java.util.List;

public class TimeTodayWithBidAskChartView extends LinearLayout {
	
	/**
	 * Key prefixes for the extra map: index 0 (asks) fills rows 0–4 and index 1 (bids) fills rows
	 * 5–9.
	 */
	private static final String[] BID_ASK_PREFIX = new String[]{"ask", "bid"};
	/**
	 * Row labels in on-screen order, looked up by holderIndex in updateBidAskView.
	 */
	private static final String[] BID_ASK_NAMES = new String[] { "卖五", "卖四", "卖三",
			"卖二", "卖一", "买一", "买二", "买三", "买四", "买五" };
	
	private ViewGroup chartViewContainer;
	private ViewGroup askBidContainer;
	/**
	 * Rows are stored in the same order they are added to askBidContainer, so holder index i*5+j
	 * is also the row's position on screen.
	 */
	private List<AskBidViewHolder> viewHolderList = new ArrayList<AskBidViewHolder>(10);
	private ApiStock apiStock;
	
	public TimeTodayWithBidAskChartView(Context context) {
		super(context);
		initView();
	}
	
	private void initView() {
		Context context = getContext();
		LayoutInflater inflater = LayoutInflater.from(context);
		// Passing this as the root attaches the inflated layout, so the findViewById calls below
		// can reach its children.
		inflater.inflate(R.layout.chart_time_today_with_bid_ask, this);// 父容器 !!
		chartViewContainer = (ViewGroup) findViewById(R.id.chart_view_container);
		askBidContainer = (ViewGroup) findViewById(R.id.ask_bid_container);
				
		int dividerHeight = (int) getResources().getDimension(R.dimen.chart_bid_ask_divider);
		for (int i = 0; i < 10; i++) {
			// The item is inflated with no parent, and addView gives it the container's default
			// layout params; the cast below depends on those being LinearLayout.LayoutParams.
			View itemView = inflater.inflate(R.layout.chart_ask_bid_item, null);
			askBidContainer.addView(itemView);
			AskBidViewHolder holder = new AskBidViewHolder();
			holder.nameView = (TextView) itemView.findViewById(R.id.stockAskBidT);
			holder.priceView = (TextView) itemView.findViewById(R.id.stockAskBidD);
			holder.volumeView = (TextView) itemView.findViewById(R.id.stockAskBidV);
			viewHolderList.add(holder);
			// Row 4 is the last ask row, and its bottom margin draws the gap between the asks and
			// the bids.
			if (i == 4) {
				LinearLayout.LayoutParams params = (LayoutParams) itemView
						.getLayoutParams();
				params.bottomMargin = dividerHeight;
				itemView.setLayoutParams(params);
			}
		}
		// The panel starts hidden, so updateBidAskView does nothing until setAskBidVisible(true)
		// is called.
		setAskBidVisible(false);
	}
	
	public void setAskBidVisible(boolean visible) {
		askBidContainer.setVisibility(visible ? VISIBLE : GONE);
		// When the panel is shown, this fills the rows from the current quote; when it is hidden,
		// the call returns early.
		updateBidAskView();
	}
	
	public void addChartView(TimeTodayChartView chartView, TimeTodayCursorView cursorView) {
		chartViewContainer.addView(chartView);
		chartViewContainer.addView(cursorView);
	}
	
	public void setApiData(ApiStock apiStock) {
		this.apiStock = apiStock;
		// The refresh runs later on the view's message queue, and it reads whichever quote is
		// stored at that time, so quick repeated calls all show the latest one.
		post(new Runnable() {
			public void run() {
				updateBidAskView();
			}
		});
	}
	
	public void updateBidAskView() {
		if (apiStock == null || askBidContainer.getVisibility() == GONE) {
			return;
		}
		// Funds flagged by isFundInside show three decimals; everything else shows two.
		int precision = apiStock.isFundInside() ? 3 : 2;
		for (int i = 0; i < BID_ASK_PREFIX.length; i++) {
			String prefix = BID_ASK_PREFIX[i];
			// Asks run from level 5 down and bids from level 1 up. For example, i=0, j=0 gives key
			// "ask5" in row 0, and i=1, j=0 gives "bid1" in row 5.
			boolean orderDesc = i == 1 ? false : true;
			for (int j = 0; j < 5; j++) {
				int level = orderDesc ? (5 - j) : (j + 1);
				int holderIndex = i * 5 + j;
				String bidAskPriceKey = prefix + level;
				String bidAskVolKey = prefix + "vol" + level;
				String name = BID_ASK_NAMES[holderIndex];
				// Stored values must be Double or null; a missing key gives null, which is shown
				// as "-".
				Double bidAsk = (Double) apiStock.getExtraValue(bidAskPriceKey);
				Double vol = (Double) apiStock.getExtraValue(bidAskVolKey);
				AskBidViewHolder holder = viewHolderList.get(holderIndex);
				holder.nameView.setText(name);
				holder.priceView.setText(ApiStock.getPriceFormatted(bidAsk, precision));
				holder.volumeView.setText(ApiStock.getBidAskVolumeFormatted(vol));
				// The price is coloured by comparing it with yesterday's close; a null price or a
				// null close counts as up.
				UpDownColorManager.setUpdownColor(ApiStock.isUpCompareToYestclose(apiStock, bidAsk), holder.priceView);
			}
		}
	}

	private class AskBidViewHolder {
		TextView nameView, priceView, volumeView;
	}

}
