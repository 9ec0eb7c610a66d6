/*
 * Shows a stock's financial data in two swappable tabs: a bar chart of net profit for each report
 * period, and an indicator list for one report period picked from a drop-down popup. onCreate
 * keeps only the first entry of the "data" list from the fragment arguments and turns its report
 * dates into year-and-quarter labels. onViewCreated inflates both tab bodies and the popup, wires
 * every clickable view to onClick, and opens the chart tab. onClick switches tabs, opens the
 * popup, or sets reportIndex and rebuilds the indicator list. When the arguments carry no data,
 * map stays null and each builder leaves its tab body empty.
 */
package com.netease.money.i.stockdetail;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.util.AnchorUtil;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.common.view.BarView;
import com.netease.money.i.common.util.StringHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StockDetailFinanceFragment extends StockDetailExtraBaseFragment implements View.OnClickListener {

    private LayoutInflater mInflater;
    private LinearLayout mContent;

    private LinearLayout content2;
    private LinearLayout reportDateContainer;
    private ImageView reportDateIcon;

    /**
     * Popup of date rows; initPopupWindow fills it and shows it, and its dismiss listener undoes
     * the arrow and click changes made there.
     */
    private LinearLayout popupWindowContent;
    private PopupWindow popupWindow;

    private LinearLayout content1;
    /**
     * Slot 0 of the popup only closes it; slots 1 to 5 hold up to five report dates, so dates past
     * the fifth are not shown.
     */
    private TextView[] reportDateTextViews = new TextView[6];



    /**
     * Quarter labels such as "2015 Q3", in the same order as the value lists in map, so one index
     * selects matching entries in both.
     */
    private List<String> reportDate;
    private Map<String, Object> map;
    private StockDetailFinanceAdapter mAdapter;

    /**
     * Index into reportDate, also passed to the adapter; setReportDateIndex resets it to 0 when
     * the chosen slot has no date.
     */
    private int reportIndex = 0;

    private TextView changeTrend;
    private TextView indicator;

    /**
     * Both tab views, handed to TabUtil.setStyle together with the selected one.
     */
    private List<TextView> tabList = new ArrayList<TextView>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = LayoutInflater.from(getActivity());

        if (getArguments() != null) {
            Map<String, Object> mStockFinanMap = (Map<String, Object>) getArguments().getSerializable("EXTRA_MAP_ARG");
            if (mStockFinanMap != null) {

                // Only the first element of the data list is used; an empty or missing list leaves
                // map and reportDate null.
                List<Map<String, Object>> list = ModelUtils.getListMapValue(mStockFinanMap, StockDetailFinanceModel.DATA);
                if (list != null && list.size() > 0) {
                    map = list.get(0);

                    reportDate = thransferDateFormat(ModelUtils.getListValue(map,StockDetailFinanceModel.BAO_GAO_RI_QI));
                }
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.stock_detail_finance, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mContent = (LinearLayout) view.findViewById(R.id.stock_finance_content);
        // Inflated with mContent as parent but not attached, so the two bodies can be swapped in
        // and out with removeAllViews and addView.
        content1 = (LinearLayout) mInflater.inflate(R.layout.stock_detail_finance_tab1, mContent, false);
        content2 = (LinearLayout) mInflater.inflate(R.layout.stock_detail_finance_tab2, mContent, false);
        reportDateContainer = (LinearLayout) content2.findViewById(R.id.stock_detail_finance_report_date_container);
        reportDateContainer.setOnClickListener(this);
        popupWindowContent = (LinearLayout)mInflater.inflate(R.layout.stock_detail_finance_popup_window, null);

        popupWindow = new PopupWindow(popupWindowContent, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // Runs on every dismiss path (outside touch, slot 0, picking a date), so the down arrow
        // and the container's clickability always come back.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                reportDateIcon.setImageResource(R.drawable.select_indicator_down);
                reportDateContainer.setClickable(true);
            }
        });
        // Paired with setOutsideTouchable so a touch outside the popup dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 設定外部可點擊
        popupWindow.setOutsideTouchable(true);
        // Assigned after the dismiss listener is created, which is fine because the listener only
        // runs once the popup has been shown.
        reportDateIcon = (ImageView)content2.findViewById(R.id.stock_detail_finance_report_date_icon);
        reportDateTextViews[0] = (TextView) popupWindowContent.findViewById(R.id.reportDateTextView0);
        reportDateTextViews[1] = (TextView) popupWindowContent.findViewById(R.id.reportDateTextView1);
        reportDateTextViews[2] = (TextView) popupWindowContent.findViewById(R.id.reportDateTextView2);
        reportDateTextViews[3] = (TextView) popupWindowContent.findViewById(R.id.reportDateTextView3);
        reportDateTextViews[4] = (TextView) popupWindowContent.findViewById(R.id.reportDateTextView4);
        reportDateTextViews[5] = (TextView) popupWindowContent.findViewById(R.id.reportDateTextView5);



        // All six popup rows route to onClick, where the row id decides between closing and
        // choosing a date.
        for (TextView tv : reportDateTextViews) {
            tv.setOnClickListener(this);
        }


        changeTrend = (TextView)view.findViewById(R.id.stock_detail_finance_tab1);
        indicator = (TextView)view.findViewById(R.id.stock_detail_finance_tab2);
        changeTrend.setOnClickListener(this);
        indicator.setOnClickListener(this);
        // Cleared first because onViewCreated runs again each time the view is recreated, while
        // the field list outlives the view.
        tabList.clear();
        tabList.add(changeTrend);
        tabList.add(indicator);
        initValuesTrends();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void resetUI() {
        // Always returns to the profit-trend tab, whichever tab was showing.
        initValuesTrends();
    }

    /**
     * Builds the chart tab; profits must hold at least as many entries as reportDate.
     */
    private void initValuesTrends() {
        TabUtil.setStyle(tabList, changeTrend);
        mContent.removeAllViews();
        mContent.addView(content1);

        if (map != null) {
            View rootView = getView();
            if (rootView != null) {
                LinearLayout content = (LinearLayout) rootView.findViewById(R.id.stock_finance_figure_content);
                content.removeAllViews();

                int pColor = getResources().getColor(R.color.pure_profit_trend);
                List<Object> profits = ModelUtils.getListValue(map, StockDetailFinanceModel.JING_LI_RUN);
                double max = 0, min = 0;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

                List<Double> trendList = new ArrayList<Double>();
                List<String> trendTextList = new ArrayList<String>();

                // Walks from the last index down and inserts at the front, so trendList keeps the
                // data order. max and min start at 0, so the bar range always includes zero. For
                // example, profits 25000 and -5000 give bar values 2.5 and -0.5, so max is 2.5 and
                // min is -0.5.
                for (int i = reportDate.size() - 1; i >= 0; i--) {
                    double trend = getDouble(profits.get(i));
                    trendList.add(0, trend);

                    // for better chart
                    trend /= 10000;
                    max = Math.max(max, trend);
                    min = Math.min(min, trend);
                }

                // The text scale is chosen from the unscaled values, while bar heights use the
                // values divided by 10000.
                long scale = StringHandler.getDynamicScale(trendList.toArray(new Double[trendList.size()]));
                for (Double aTrendList : trendList) {
                    trendTextList.add(StringHandler.formatWithScale(aTrendList, 2, scale, false));
                }

                // Bars are added from the last index to the first, so the data's last entry ends
                // up leftmost.
                for (int i = reportDate.size() - 1; i >= 0; i--) {

                    BarView barView = new BarView(getActivity(), max, min, getDouble(profits.get(i)) / 10000,
                            trendTextList.get(i), reportDate.get(i), pColor, pColor);
                    content.addView(barView, params);
                }

                TextView scaleIndicator = (TextView) rootView.findViewById(R.id.scale_indicator_trend);
                scaleIndicator.setText("单位: " + StringHandler.getScaleText(scale) + "元");
            }
        }
    }

    private void initMainFinanceIndicaters() {
        TabUtil.setStyle(tabList, indicator);
        mContent.removeAllViews();
        mContent.addView(content2);

        if (map != null) {
            View rootView = getView();
            if (rootView != null) {
                TextView reportDateTextView = (TextView) rootView.findViewById(R.id.stock_detail_finance_report_date);
                // The "#" in the datetime string is replaced by the selected quarter label.
                reportDateTextView.setText(getResources().getString(R.string.datetime).replace("#", reportDate.get(reportIndex)));

                // A new adapter is built on every call so it picks up the current reportIndex.
                mAdapter = new StockDetailFinanceAdapter(getActivity(), map, reportIndex);
                ListView view = (ListView) rootView.findViewById(R.id.stock_finance_listview);
                view.setAdapter(mAdapter);
            }
        }
    }

    /**
     * Fills popup slots 1 to 5 with dates in order; slots beyond the last date keep their previous
     * text.
     */
    private void initPopupWindow() {
        if (map != null) {
            int i = 1;
            for (String date : reportDate) {
                if (i >= reportDateTextViews.length) {
                    break;
                }
                reportDateTextViews[i].setText(date);
                i++;
            }


            popupWindow.setWidth(reportDateContainer.getWidth());
            // Matches the container's width, and the negative offset of its height makes the popup
            // start at the container's top, covering it.
            popupWindow.showAsDropDown(reportDateContainer, 0, 0 - reportDateContainer.getHeight());
            reportDateIcon.setImageResource(R.drawable.select_indicator_up);
            // The container is disabled while the popup is open; the dismiss listener re-enables
            // it.
            reportDateContainer.setClickable(false);
        }
    }

    /**
     * A Double is returned as is; anything else is parsed from its toString. A parse failure, or a
     * null value (its toString call throws inside the try), yields 0.0.
     */
    private Double getDouble(Object v) {
        Double d;
        if (v instanceof Double) {
            d = (Double) v;
        } else {
            try {
                d = Double.parseDouble(v.toString());
            } catch (Exception e) {
                d = 0.0;
            }
        }
        return d;
    }

    /**
     * Each date's text must be at least 10 characters: characters 0 to 3 are the year and 5 to 9
     * the month-day. For example, "2015-09-30" becomes "2015 Q3". Any month-day other than 12-31,
     * 09-30 or 06-30 becomes Q1.
     */
    private List<String> thransferDateFormat(List<Object> dates){
        List<String> dateCopy = new ArrayList<String>();
        for(int i=0; i<dates.size(); i++){
            String date  = dates.get(i).toString();
            String front = date.substring(0, 4);
            String tail = date.substring(5,10);
            if(tail.equals("12-31")){
                tail = " Q4";
            }else if(tail.equals("09-30")){
                tail = " Q3";
            }else if(tail.equals("06-30")){
                tail = " Q2";
            }else{
                tail = " Q1";
            }
            dateCopy.add(front + tail);
        }
        return dateCopy;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stock_detail_finance_tab1:
                initValuesTrends();
                AnchorUtil.setEvent(getActivity(), "STOCK_DETAIL_FOOTER_SUB_TAP",
                        getString(R.string.pure_profit_change_trend));
                break;
            case R.id.stock_detail_finance_tab2:
                initMainFinanceIndicaters();
                AnchorUtil.setEvent(getActivity(), "STOCK_DETAIL_FOOTER_SUB_TAP",
                        getString(R.string.main_financial_indicators));
                break;
            // Slot 0 only closes the popup; slot n selects date index n - 1.
            case R.id.reportDateTextView0:
                popupWindow.dismiss();
                break;
            case R.id.reportDateTextView1:
                setReportDateIndex(0);
                break;
            case R.id.reportDateTextView2:
                setReportDateIndex(1);
                break;
            case R.id.reportDateTextView3:
                setReportDateIndex(2);
                break;
            case R.id.reportDateTextView4:
                setReportDateIndex(3);
                break;
            case R.id.reportDateTextView5:
                setReportDateIndex(4);
                break;
            case R.id.stock_detail_finance_report_date_container:
                initPopupWindow();
                break;
        }
    }

    private void setReportDateIndex(int index) {
        // A slot past the end falls back to the first date; for example, with 3 dates slot 5
        // (index 4) selects index 0.
        reportIndex = (index < reportDate.size()) ? index : 0;
        popupWindow.dismiss();
        initMainFinanceIndicaters();
    }


}
