/*
 * Shows a stock's shareholder data in three tabs: a bar chart of the series at list index 0, fund
 * holding figures from index 1, and a top-ten holder list from index 2. onCreate reads that list
 * from the "EXTRA_MAP_ARG" argument map, and onViewCreated finds the tab views, wires their clicks
 * and draws the first tab. Each tab method restyles the tab row through TabUtil, swaps its own
 * layout into the content frame, and then fills it only if the list is long enough for its index.
 * Drawing looks up views through getView, so it can only run after onViewCreated has assigned
 * mContent.
 */
package com.netease.money.i.stockdetail;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.util.AnchorUtil;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.common.view.BarView;
import com.netease.money.i.common.view.CustomListView;
import com.netease.money.i.common.util.StringHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StockDetailHoldersFragment extends StockDetailExtraBaseFragment implements View.OnClickListener {
    /**
     * Holds only the selected tab's layout; each tab method empties it before inflating its own.
     */
    private FrameLayout mContent;

    private TextView average;
    private TextView fund;
    private TextView cirulation;

    private LayoutInflater mInflater;
    /**
     * Starts empty so the tab methods have a list to check when no argument was supplied; the tab
     * methods still test for null because it is replaced by whatever ModelUtils returns.
     */
    private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();

    /**
     * Passed to TabUtil.setStyle together with the chosen tab, in the same order as the tabs on
     * screen.
     */
    private List<TextView> tabList = new ArrayList<TextView>();

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so the tab methods can inflate their layouts outside onCreateView.
        this.mInflater = LayoutInflater.from(this.getActivity());
        if (this.getArguments() != null) {
            // Without arguments or this key, mList stays empty and every tab shows only its bare
            // layout.
            Map<String, Object> mStockHolderMap = (Map<String, Object>) this.getArguments().getSerializable(
                    "EXTRA_MAP_ARG");
            if (mStockHolderMap != null) {
                mList = ModelUtils.getListMapValue(mStockHolderMap,
                        StockDetailHoldersModel.DATA);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.stock_detail_holders, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContent = (FrameLayout) view.findViewById(R.id.stock_shareholder_content);
        average = (TextView) view.findViewById(R.id.stock_detail_holders_tab1);
        fund = (TextView) view.findViewById(R.id.stock_detail_holders_tab2);
        cirulation = (TextView) view.findViewById(R.id.stock_detail_holders_tab3);
        average.setOnClickListener(this);
        fund.setOnClickListener(this);
        cirulation.setOnClickListener(this);

        // The fragment can get a new view while keeping its fields, so the list is cleared to
        // avoid holding TextViews from an earlier view.
        tabList.clear();
        tabList.add(average);
        tabList.add(fund);
        tabList.add(cirulation);

        drawShare();
    }

    @Override
    public void resetUI() {
        // Always redraws the first tab, whichever tab was selected before.
        drawShare();
    }

    private void drawShare() {
        // Styling and inflating happen before the data check, so with no data the tab is still
        // selected and shows its empty layout.
        TabUtil.setStyle(tabList, average);
        mContent.removeAllViews();
        View child = mInflater.inflate(R.layout.stock_detail_holders_tab1, mContent, false);
        mContent.addView(child);

        if (mList == null || mList.size() == 0) {
            return ;
        }

        Map<String, Object> map = mList.get(0); // 获取HU_JUN_CHI_GU节点的信息
        int pColor = this.getResources().getColor(R.color.pure_profit_trend);
        View rootView = getView();

        @SuppressWarnings("unchecked")
        LinearLayout content = (LinearLayout) rootView.findViewById(R.id.average_ownership_content);
        content.removeAllViews();

        // dates and shares are parallel lists; both loops index shares by the dates size, so
        // shares must be at least as long as dates.
        List<Object> dates = ModelUtils.getListValue(map, StockDetailHoldersModel.RI_QI);
        List<Object> shares = ModelUtils.getListValue(map, StockDetailHoldersModel.HU_JUN_CHI_GU);

        // Both bounds start at 0, so the chart range always includes zero: values 3.0 and 5.0 give
        // min 0 and max 5.
        double max = 0;
        double min = 0;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // One scale is computed from all values, so every bar label and the unit text below share
        // the same unit; toArray needs every element to be a Double.
        long scale = StringHandler.getDynamicScale(shares.toArray(new Double[shares.size()]));

        List<String> scaleTextList = new ArrayList<String>();

        // Walking backwards while inserting at position 0 keeps labels aligned with shares: with
        // three values the label for index 2 goes in first, then index 1 before it, then index 0,
        // so scaleTextList.get(i) matches shares.get(i).
        for (int i = dates.size() - 1; i >= 0; --i) {
            double value = (Double) shares.get(i);
            scaleTextList.add(0, StringHandler.formatIntWithScale(value, 2, scale, false));

            max = Math.max(max, value);
            min = Math.min(min, value);
        }

        // Bars are added from the last index to the first, so the last entry of the data ends up
        // leftmost in the row.
        for (int i = dates.size() - 1; i >= 0; --i) {
            BarView barView = new BarView(getActivity(), max, min, (Double) shares.get(i), scaleTextList.get(i),
                    dates.get(i).toString(), pColor, pColor);
            content.addView(barView, params);
        }

        TextView scaleIndicator = (TextView) rootView.findViewById(R.id.scale_indicator_average_ownership);
        // Uses the same scale as the bar labels so the unit matches the numbers shown.
        scaleIndicator.setText("单位: " + StringHandler.getScaleText(scale) + "股");
    }

    /**
     * 基金持股(结构)
     */
    private void initFundOwnership() {
        TabUtil.setStyle(tabList, fund);
        mContent.removeAllViews();
        View child1 = mInflater.inflate(R.layout.stock_detail_holders_tab2, mContent, false);
        mContent.addView(child1);

        // Index 1 is needed, so fewer than two entries leave the fund tab empty.
        if (mList == null || mList.size() <= 1) {
            return ;
        }

        Map<String, Object> map = mList.get(1); // 获取JI_JIN_JIA_SHU节点的信息
        View rootView = getView();
        if (rootView == null) {
            return ;
        }

        // Appended to each count field; a missing count shows as ZERO followed by this suffix.
        String jia = getResources().getString(R.string.jia);
        ((TextView) rootView.findViewById(R.id.deadline)).setText(ModelUtils.getStringValue(
                map, StockDetailHoldersModel.BAO_GAO_RI_QI__GU_DONG));

        ((TextView) rootView.findViewById(R.id.fund_holding)).setText(ModelUtils.getIntValue(map,
                StockDetailHoldersModel.JI_JIN_JIA_SHU, StockDetailHoldersModel.ZERO) + jia);

        ((TextView) rootView.findViewById(R.id.total_hold_stock)).setText(StockDetailHoldersModel
                .getDynamicUnitField(map, StockDetailHoldersModel.CHI_CANG_LIANG));

        ((TextView) rootView.findViewById(R.id.A_share_ratio)).setText(StockDetailHoldersModel
                .getPersentField(map, StockDetailHoldersModel.ZHAN_LIU_TONG_GU));

        ((TextView) rootView.findViewById(R.id.last_deadline)).setText(ModelUtils.getStringValue(
                map, StockDetailHoldersModel.SHANG_GE_BAO_GAO_RI_QI));

        ((TextView) rootView.findViewById(R.id.increase_shares)).setText(ModelUtils.getIntValue(map,
                StockDetailHoldersModel.ZENG_CHANG_JIA_SHU, StockDetailHoldersModel.ZERO) + jia);

        ((TextView) rootView.findViewById(R.id.increase_hold)).setText(StockDetailHoldersModel
                .getDynamicUnitField(map, StockDetailHoldersModel.ZENG_CHI_GU_PIAO));

        ((TextView) rootView.findViewById(R.id.new_add)).setText(ModelUtils.getIntValue(map,
                StockDetailHoldersModel.XIN_JIN_JIA_SHU, StockDetailHoldersModel.ZERO) + jia);

        ((TextView) getView().findViewById(R.id.new_add_increase_shares))
                .setText(StockDetailHoldersModel.getDynamicUnitField(map, StockDetailHoldersModel.ZENG_CHANG_GU_PIAO));

        ((TextView) rootView.findViewById(R.id.descrease_shares)).setText(ModelUtils.getIntValue(map,
                StockDetailHoldersModel.JIAN_CHANG_JIA_SHU, StockDetailHoldersModel.ZERO) + jia);
        ((TextView) rootView.findViewById(R.id.descrease_hold))
                .setText(StockDetailHoldersModel.getDynamicUnitField(map, StockDetailHoldersModel.JIAN_CHI_GU_PIAO));

        ((TextView) rootView.findViewById(R.id.exit))
                .setText(ModelUtils.getIntValue(map, StockDetailHoldersModel.TUI_CHU_JIA_SHU, StockDetailHoldersModel.ZERO)
                        + jia);

        ((TextView) rootView.findViewById(R.id.exit_descrease_shares)).setText(StockDetailHoldersModel
                .getDynamicUnitField(map, StockDetailHoldersModel.JIAN_CHANG_GU_PIAO));
    }

    /**
     * 流通股东
     */
    private void initCirculatingShareholders() {
        TabUtil.setStyle(tabList, cirulation);
        mContent.removeAllViews();
        View child2 = mInflater.inflate(R.layout.stock_detail_holders_tab3, mContent, false);
        mContent.addView(child2);

        // Index 2 is needed, so fewer than three entries leave the shareholder tab empty.
        if (mList == null || mList.size() <= 2) {
            return ;
        }

        Map<String, Object> map = mList.get(2); // 获取SHI_DA_GU_DONG节点的信息

        View rootView = getView();
        if (rootView == null) {
            return ;
        }

        TextView reportDateView = (TextView) rootView.findViewById(R.id.report_date_shareholder);
        CustomListView topTenShareholder = (CustomListView) rootView.findViewById(R.id.top_ten_shareholders);

        String reportDate = ModelUtils.getStringValue(map, StockDetailHoldersModel.BAO_GAO_RI_QI);
        reportDateView.setText(reportDate);

        // The adapter gets the whole index-2 map and builds the list rows from it.
        StockDetailHoldersAdapter adapter = new StockDetailHoldersAdapter(getActivity(), map);
        topTenShareholder.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Each click rebuilds the chosen tab from scratch and then logs one analytics event whose
        // label is that tab's title string.
        switch (v.getId()) {
            case R.id.stock_detail_holders_tab1:
                drawShare();

                AnchorUtil.setEvent(getActivity(), "STOCK_DETAIL_FOOTER_SUB_TAP",
                        getString(R.string.average_ownership));
                break;
            case R.id.stock_detail_holders_tab2:
                initFundOwnership();

                AnchorUtil.setEvent(getActivity(), "STOCK_DETAIL_FOOTER_SUB_TAP",
                        getString(R.string.fund_ownership));
                break;
            case R.id.stock_detail_holders_tab3:
                initCirculatingShareholders();

                AnchorUtil.setEvent(getActivity(), "STOCK_DETAIL_FOOTER_SUB_TAP",
                        getString(R.string.circulation_shareholder));
                break;
            default:
                break;
        }
    }
}
