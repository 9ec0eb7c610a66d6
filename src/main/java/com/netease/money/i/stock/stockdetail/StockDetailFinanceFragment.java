/*
 * Shows a stock's financial figures: a net-profit bar chart over all report dates and an indicator
 * list for one chosen date. onViewCreated binds views, builds a popup for choosing the report date
 * and starts loading. The onLoadStart, onSuccess and onError overrides switch between progress,
 * empty and content states. onSuccess keeps the first data map and turns its report dates into
 * "year Qn" labels, then draws both sections. The map, the date labels and reportIndex are shared
 * by every drawing method, and a popup pick only changes reportIndex and rebuilds the list.
 */
package com.netease.money.i.stock.stockdetail;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.i.R;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.common.util.PicLoader;
import com.netease.money.i.common.util.StringHandler;
import com.netease.money.i.common.view.BarView;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StockDetailFinanceFragment extends StockDetailExtraBaseFragment implements View.OnClickListener {

    /**
     * First entry of the "data" list from a successful response, holding index-aligned value
     * lists. It is null until then and kept when a later response has no data.
     */
    private Map<String, Object> map;

    @Bind(R.id.stock_detail_finance_report_date_container)
    LinearLayout reportDateContainer;
    /**
     * Arrow next to the date: set to point up while the popup shows and back down on dismiss.
     */
    private ImageView reportDateIcon;

    private LinearLayout popupWindowContent;

    private PopupWindow popupWindow;

    /**
     * Six popup rows: row 0 only closes the popup, and rows 1 to 5 select report indexes 0 to 4.
     */
    private TextView[] reportDateTextViews = new TextView[6];

    /**
     * Labels such as "2015 Q3", one per report date; position i matches position i of every value
     * list in map.
     */
    private List<String> reportDate;

    /**
     * Index into reportDate and the map's lists used for the indicator list; 0 selects the first
     * date.
     */
    private int reportIndex = 0;
    private StockDetailFinanceAdapter mAdapter;

    @Bind(R.id.rlChangeTrend)
    RelativeLayout rlChangeTrend;
    @Bind(R.id.rlIndicators)
    RelativeLayout rlIndicators;

    @Bind(R.id.pbWait)
    ProgressBar pbWait;
    @Bind(R.id.rlEmpty)
    RelativeLayout rlEmpty;
    @Bind(R.id.ivEmpty)
    ImageView ivEmpty;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getRootViewId() {
        return R.layout.stock_detail_finance;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binds against rootView and then the given view; for each field the later bind wins.
        ButterKnife.bind(this, rootView);
        ButterKnife.bind(this, view);
        reportDateContainer.setOnClickListener(this);

        popupWindowContent = (LinearLayout) ViewUtils.inflate(getNeActivity(), R.layout.stock_detail_finance_popup_window);
        popupWindow = new PopupWindow(popupWindowContent, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Undoes what initPopupWindow did on showing: the arrow points down again and the
        // container takes taps again.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                reportDateIcon.setImageResource(R.drawable.select_indicator_down);
                reportDateContainer.setClickable(true);
            }
        });

        // Together with setOutsideTouchable, the background lets a touch outside the popup dismiss
        // it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);

        reportDateIcon = ViewUtils.find(view, R.id.stock_detail_finance_report_date_icon);

        reportDateTextViews[0] = ViewUtils.find(popupWindowContent, R.id.reportDateTextView0);
        reportDateTextViews[1] = ViewUtils.find(popupWindowContent, R.id.reportDateTextView1);
        reportDateTextViews[2] = ViewUtils.find(popupWindowContent, R.id.reportDateTextView2);
        reportDateTextViews[3] = ViewUtils.find(popupWindowContent, R.id.reportDateTextView3);
        reportDateTextViews[4] = ViewUtils.find(popupWindowContent, R.id.reportDateTextView4);
        reportDateTextViews[5] = ViewUtils.find(popupWindowContent, R.id.reportDateTextView5);

        // All six rows route their clicks through onClick, which tells them apart by id.
        for (TextView textView : reportDateTextViews) {
            textView.setOnClickListener(this);
        }

        // Starts loading the finance data under REQUEST_EXTRA_FINANCE_TAG with the argument
        // "indicators".
        startRefreshExtra(REQUEST_EXTRA_FINANCE_TAG, "indicators");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Builds one BarView per report date from the net-profit list. That list must hold at least as
     * many entries as reportDate. Bar heights use values divided by 10000. maxY and minY both
     * start at 0, so zero is always in range: profits 20000 and 50000 give maxY 5 and minY 0.
     */
    private void initValuesTrends() {
        if (map != null && rootView != null) {
            LinearLayout earningVariable = ViewUtils.find(rootView, R.id.stock_finance_figure_content);
            // Clears bars from a previous success so repeated loads do not stack charts.
            earningVariable.removeAllViews();
            int purecolor = getResources().getColor(
                    R.color.pure_profit_trend);
            List<Object> list = ModelUtils.getListValue(map, StockDetailFinanceModel.JING_LI_RUN);
            // figure data start
            double maxY = 0.0;
            double minY = 0.0;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            List<Double> dataList = new ArrayList<Double>();
            List<String> sourceList = new ArrayList<String>();
            // Walks from the last index down and inserts at the front, so dataList keeps the
            // list's order and index i still matches reportDate.
            for (int i = reportDate.size() - 1; i >= 0; i--) {
                Double netProfit = getDouble(list.get(i));
                dataList.add(0, netProfit);

                double value = netProfit.doubleValue() / 10000;
                maxY = Math.max(maxY, value);
                minY = Math.min(minY, value);
            }
            // A single scale is derived from all raw values, so every bar label uses the same unit
            // shown below.
            long scale = StringHandler.getDynamicScale(dataList
                    .toArray(new Double[dataList.size()]));
            for (Double d : dataList) {
                sourceList.add(StringHandler.formatWithScale(d,
                        2, scale, false));
            }
            // addView appends, so the bar for the last report date is added first and sits
            // leftmost.
            for (int i = reportDate.size() - 1; i >= 0; i--) {
                double data = getDouble(list.get(i)) / 10000;
                BarView barView = new BarView(getActivity(), maxY,
                        minY, data, sourceList.get(i),
                        reportDate.get(i), purecolor, purecolor);
                earningVariable.addView(barView, layoutParams);
            }

            // The unit text reuses the scale chosen above, keeping labels and the unit consistent.
            TextView scaleIndicator = (TextView) rootView.findViewById(R.id.scale_indicator_trend);
            scaleIndicator.setText("单位: " + StringHandler.getScaleText(scale) + "元");

        }
    }

    /**
     * Puts the selected date label into the datetime string in place of '#'. It then builds a
     * fresh adapter for reportIndex and sizes the ListView to show all its rows.
     */
    private void initMainFinanceIndicaters() {
        if (map != null) {
            View view = getView();
            if (view != null) {
                // This local TextView shadows the field, which is therefore read as
                // this.reportDate below.
                TextView reportDate = (TextView) view.findViewById(R.id.stock_detail_finance_report_date);
                String originText = getResources().getString(
                        R.string.datetime);
                String str = originText.replace("#",
                        this.reportDate.get(reportIndex));
                reportDate.setText(str);
                mAdapter = new StockDetailFinanceAdapter(getActivity(), map, reportIndex);
                ListView listView = (ListView) view.findViewById(R.id.stock_finance_listview);
                listView.setAdapter(mAdapter);

                ViewUtils.setListViewHeightBasedOnChildren(listView);

            }
        }
    }

    /**
     * Fills rows 1 to 5 with date labels and leaves row 0 untouched. It then shows the popup over
     * the date container.
     */
    private void initPopupWindow() {
        if (map != null) {
            int index = 1;
            // Fills rows from 1 upward; dates past the fifth are not shown.
            for (String date : reportDate) {
                if (index >= reportDateTextViews.length) {
                    break;
                }
                reportDateTextViews[index++].setText(date);
            }

            // Popup width matches the container so the rows line up with it.
            popupWindow.setWidth(reportDateContainer.getWidth());

            // showAsDropDown anchors below the container; shifting up by its height puts the
            // popup's top level with the container's top.
            popupWindow.showAsDropDown(reportDateContainer, 0, 0 - reportDateContainer.getHeight());
            reportDateIcon.setImageResource(R.drawable.select_indicator_up);
            // Disabled while showing so a tap on the container cannot show the popup again; the
            // dismiss listener re-enables it.
            reportDateContainer.setClickable(false);
        }
    }

    /**
     * A Double is returned as is, and anything else is parsed from its text. A parse failure
     * yields 0.0, and so does null, because the NullPointerException from toString is caught too.
     * For example "1.5E8" gives 150000000.0 and "--" gives 0.0.
     */
    private Double getDouble(Object obj) {
        Double value = 0.0;
        if (obj instanceof Double) {
            value = (Double) obj;
        } else {
            try {
                value = Double.parseDouble(obj.toString());
            } catch (Exception e) {
            }
        }
        return value;
    }

    /**
     * Expects each entry's text to start "yyyy-MM-dd": "2015-09-30" becomes "2015 Q3". Any
     * month-day other than 12-31, 09-30 or 06-30 becomes Q1. Text shorter than 10 characters
     * throws StringIndexOutOfBoundsException.
     */
    private List<String> thransferDateFormat(List<Object> list) {
        List<String> ret = new ArrayList<String>();
        for (int i = 0; i < list.size(); i++) {
            String date = list.get(i).toString();
            String year = date.substring(0, 4);
            String mouthDay = date.substring(5, 10);
            String quarter = "";
            if (mouthDay.equals("12-31")) {
                quarter = " Q4";
            } else if (mouthDay.equals("09-30")) {
                quarter = " Q3";
            } else if (mouthDay.equals("06-30")) {
                quarter = " Q2";
            } else {
                quarter = " Q1";
            }
            ret.add(year + quarter);
        }
        return ret;

    }

    /**
     * Popup row n from 1 to 5 selects report index n - 1. Row 0 just closes the popup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.stock_detail_finance_report_date_container:
                initPopupWindow();
                break;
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

            default:
                break;
        }
    }

    /**
     * An index past the available dates falls back to 0: with 3 dates, row 5 asks for index 4 and
     * gets 0. Only the indicator list is rebuilt, since the chart already covers every date.
     */
    private void setReportDateIndex(int index){
        reportIndex = index >= reportDate.size() ? 0 : index;

        popupWindow.dismiss();
        initMainFinanceIndicaters();
    }

    /**
     * Unbinding nulls the bound fields, so they must not be touched after this.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Content is made INVISIBLE rather than gone, so it keeps its space while the progress bar
     * shows.
     */
    @Override
    protected void onLoadStart(){
        ViewUtils.view(pbWait);
        ViewUtils.gone(rlEmpty);

        rlChangeTrend.setVisibility(View.INVISIBLE);
        rlIndicators.setVisibility(View.INVISIBLE);
    }

    /**
     * Every error leads to the empty state, hiding content shown by an earlier success.
     */
    @Override
    protected void onError(Throwable error, String content){
        onloadEmpty();
    }

    /**
     * Hides progress and both content sections, then shows the no-data image.
     */
    private void onloadEmpty(){
        ViewUtils.gone(pbWait);
        ViewUtils.gone(rlChangeTrend);
        ViewUtils.gone(rlIndicators);
        ViewUtils.view(rlEmpty);

        PicLoader.loadImage(ivEmpty, R.drawable.stock_no_data);
    }

    @Override
    protected void onSuccess(Map<String, Object> result){
        if (result != null) {
            // Only the first element of the "data" list is used.
            List<Map<String, Object>> list = ModelUtils.getListMapValue(result, StockDetailFinanceModel.DATA);
            if(list != null && list.size() > 0){
                map = list.get(0);
                reportDate = thransferDateFormat(ModelUtils.getListValue(map, StockDetailFinanceModel.BAO_GAO_RI_QI));
            }
        }

        ViewUtils.gone(pbWait);

        // Both a map and report dates are needed for drawing; map stays from an earlier success if
        // this result had no data.
        if(CollectionUtils.hasElement(map) && CollectionUtils.hasElement(reportDate)){
            initValuesTrends();
            initMainFinanceIndicaters();

            ViewUtils.view(rlChangeTrend);
            ViewUtils.view(rlIndicators);
        }else {
            onloadEmpty();
        }
    }

}
