/*
 * Combines an intraday time chart with a ten-row order-book panel showing five ask levels and five
 * bid levels. The constructor inflates the layout and the ten rows once, keeps one holder per row
 * in display order, and starts with the panel hidden. Callers add the chart and cursor views,
 * supply quote data through setApiData, and toggle the panel. Both setApiData and setAskBidVisible
 * end in updateBidAskView, which fills the rows only while quote data is set and the panel is not
 * gone.
 */
package com.netease.money.i.stock.charts.time;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.dao.StockAPI;
import com.netease.money.i.main.setting.UpDownColorManager;

import java.util.ArrayList;
import java.util.List;

public class TimeTodayWithBidAskChartView extends LinearLayout {


    /**
     * Key prefixes for the quote extras: position 0 fills rows 0-4 and position 1 fills rows 5-9.
     */
    private static final String[] BID_ASK_PREFIX = new String[] {"ask", "bid"};
    private static final String[] BID_ASK_NAMES = new String[]{"卖五", "卖四", "卖三", "卖二", "卖一", "买一", "买二", "买三", "买四", "买五"};

    private ViewGroup chartViewContainer;
    private ViewGroup askBidContainer;
    /**
     * Holders are kept in the order their rows were added to askBidContainer, so a list index
     * equals a row index.
     */
    private List<BidAskViewHolder> viewHolderList = new ArrayList<BidAskViewHolder>(10);

    private StockAPI apiStock;
    private class BidAskViewHolder {
        TextView nameView;
        TextView priceView;
        TextView volumeView;
    }

    public TimeTodayWithBidAskChartView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.chart_time_today_with_bid_ask, this);
        chartViewContainer = (ViewGroup) findViewById(R.id.chart_view_container);
        askBidContainer = (ViewGroup) findViewById(R.id.ask_bid_container);

        int divierMargin = (int) getResources().getDimension(R.dimen.chart_bid_ask_divider);
        for (int i = 0; i<10; i++) {
            View item = inflater.inflate(R.layout.chart_ask_bid_item, null);
            askBidContainer.addView(item);

            BidAskViewHolder h = new BidAskViewHolder();
            h.nameView = (TextView) item.findViewById(R.id.stockAskBidT);
            h.priceView = (TextView) item.findViewById(R.id.stockAskBidD);
            h.volumeView = (TextView) item.findViewById(R.id.stockAskBidV);
            viewHolderList.add(h);

            // separate the ask rows from the bid rows
            if (i == 4) {
                LayoutParams lp = (LayoutParams) item.getLayoutParams();
                lp.bottomMargin = divierMargin;
                item.setLayoutParams(lp);
            }
        }

        // The panel starts hidden, so updateBidAskView does nothing until it is shown.
        setAskBidVisible(false);
    }


    /**
     * Visibility is set before the refresh because updateBidAskView skips all work while the panel
     * is GONE.
     */
    public void setAskBidVisible(boolean visible) {
        askBidContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        updateBidAskView();
    }

    public void addChartView(TimeTodayChartView chart, TimeTodayCursorView cursorView) {
        chartViewContainer.addView(chart);
        chartViewContainer.addView(cursorView);
    }


    public void setApiData(StockAPI api) {
        this.apiStock = api;

        // The refresh is posted to this view's message queue rather than run inline, so it runs on
        // the UI thread after the current work finishes.
        post(new Runnable() {
            @Override
            public void run() {
                updateBidAskView();
            }
        });
    }

    public void updateBidAskView() {
        if (apiStock != null && askBidContainer.getVisibility() != GONE) {
            // Fund-inside quotes pass 3 as the price format; all other quotes pass 2.
            int priceFormat = apiStock.isFundInside() ? 3 : 2;
            for (int bidAskIndex = 0; bidAskIndex < BID_ASK_PREFIX.length; bidAskIndex ++) {
                String type = BID_ASK_PREFIX[bidAskIndex];
                // ask levels are listed from 5 down to 1, bid levels from 1 up to 5
                boolean reverse = bidAskIndex != 1;

                for (int i = 0; i < 5; i++) {
                    int seqIndex;
                    if (reverse) {
                        seqIndex = 5 - i;
                    } else {
                        seqIndex = i + 1;
                    }

                    // Example: in the ask pass (bidAskIndex 0), i = 0 gives seqIndex 5, keys ask5
                    // and askvol5, and row 0 labelled 卖五. In the bid pass, i = 0 gives seqIndex 1,
                    // keys bid1 and bidvol1, and row 5 labelled 买一.
                    int index = bidAskIndex * 5 + i;
                    String priceKey = type + seqIndex;
                    String volumeKey = type + "vol" + seqIndex;
                    String name = BID_ASK_NAMES[index];

                    Double price = (Double) apiStock.getExtraValue(priceKey);
                    Double volume = (Double) apiStock.getExtraValue(volumeKey);
                    BidAskViewHolder holder = viewHolderList.get(index);
                    holder.nameView.setText(name);
                    holder.priceView.setText(StockAPI.getPriceFormatted(price, priceFormat));
                    holder.volumeView.setText(StockAPI.getBidAskVolumeFormatted(volume));
                    // The price colour comes from comparing this level's price with the stock's
                    // previous close.
                    UpDownColorManager.setUpdownColor(StockAPI.isUpCompareToYestclose(apiStock, price), holder.priceView);
                }
            }
        }
    }
}
