/*
 * Shows a stock's shareholder data in three sections: an average-holdings bar chart, fund
 * ownership figures and the top ten circulating shareholders. onCreate may fill mList from the
 * fragment arguments, but the sections are drawn only from the result passed to onSuccess after
 * onViewCreated starts the "holders" request. onLoadStart hides the sections and shows the
 * progress bar. onSuccess reads the "data" list by fixed position (0, 1, 2), shows each section
 * whose data is present, and falls back to the empty state when none is or the list is too short.
 * onError goes straight to the empty state.
 */
package com.netease.money.i.stock.stockdetail;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.common.util.PicLoader;
import com.netease.money.i.common.util.StringHandler;
import com.netease.money.i.common.view.BarView;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.StringUtils;
import com.netease.money.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StockDetailHoldersFragment extends StockDetailExtraBaseFragment {
    /**
     * Positional list of the three section maps; it starts as an empty list and is replaced by
     * onCreate and onSuccess.
     */
    private List<Map<String, Object>> mList = new ArrayList<>();

    /**
     * These section containers are hidden together in onLoadStart and then shown or hidden one by
     * one in onSuccess.
     */
    private RelativeLayout rlHujunChigu;
    private RelativeLayout rlJijinChigu;
    private RelativeLayout rlshidaGudong;

    //加载状态相关
    private ProgressBar progressBar = null;
    private ImageView ivEmpty = null;
    private TextView tvEmpty = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional. Without them, or without a map under EXTRA_MAP_ARG, mList keeps
        // its empty list.
        Bundle bundle = getArguments();
        if (bundle != null) {
            @SuppressWarnings("unchecked")
            Map<String, Object> holderMap = (Map<String, Object>) bundle.getSerializable(StockDetailExtraFragment.EXTRA_MAP_ARG);
            if (holderMap != null) {
                // This pre-filled list is not drawn here; onSuccess overwrites mList with the
                // request result.
                mList = ModelUtils.getListMapValue(holderMap, StockDetailHoldersModel.DATA);
            }
        }
    }

    @Override
    protected int getRootViewId() {
        return R.layout.stock_detail_holders;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rlHujunChigu = ViewUtils.find(view, R.id.Layou1);
        rlJijinChigu = ViewUtils.find(view, R.id.Layou2);
        rlshidaGudong = ViewUtils.find(view, R.id.Layou3);
        progressBar = ViewUtils.find(view, R.id.pbWait);
        ivEmpty = ViewUtils.find(view, R.id.ivEmpty);
        tvEmpty = ViewUtils.find(view, R.id.tvEmpty);
        // Issued after every view lookup, so the views that the load callbacks touch are already
        // found.
        startRefreshExtra(REQUEST_EXTRA_HOLDERS_TAG, "holders");
    }

    /**
     * 绘制户均持股数据
     */
    private void drawShare(Map<String, Object> averageOwnership) {
        // RI_QI holds the date labels. Index i pairs ownershipDates[i] with
        // averageOwnershipValues[i], so the value list must be at least as long as the date list.
        List<Object> ownershipDates = ModelUtils.getListValue(averageOwnership, StockDetailHoldersModel.RI_QI);
        View u = getView();
        // Returns without drawing when the fragment no longer has a view.
        if (u == null) {
            return;
        }
        int color = getResources().getColor(R.color.pure_profit_trend);
        LinearLayout containerSEL = (LinearLayout) u.findViewById(R.id.average_ownership_content);
        // Cleared first so a repeated success does not append a second set of bars.
        containerSEL.removeAllViews();

        List<Object> averageOwnershipValues = ModelUtils.getListValue(averageOwnership, StockDetailHoldersModel.HU_JUN_CHI_GU);

        //average_ownership获取
        double max1 = 0;
        // Both bounds start at 0, so the bar range always includes zero. Values 1200 and 1500 give
        // max 1500 and min 0, while -300 and 800 give max 800 and min -300.
        double min1 = 0;
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // One scale unit is chosen for the whole series, so every bar label and the unit caption
        // agree. The values must be Double objects for this array copy.
        long unit1 = StringHandler.getDynamicScale(averageOwnershipValues.toArray(new Double[averageOwnershipValues.size()]));
        List<String> averageOwnershipValuesFormat = new ArrayList<>();
        // Walks backwards and inserts each label at index 0, so the formatted list ends up in the
        // same order as the values.
        for (int i = ownershipDates.size() - 1; i >= 0; i--) {
            double v = (double) averageOwnershipValues.get(i);
            averageOwnershipValuesFormat.add(0, StringHandler.formatIntWithScale(v, 2, unit1, false));
            max1 = Math.max(max1, v);
            min1 = Math.min(min1, v);
        }
        // Bars are added from the last index to the first, so the last entry in the data is drawn
        // leftmost.
        for (int i = ownershipDates.size() - 1; i >= 0; i--) {
            BarView sel = new BarView(getActivity(), max1, min1, (double) averageOwnershipValues.get(i), averageOwnershipValuesFormat.get(i), ownershipDates.get(i).toString(), color, color);
            containerSEL.addView(sel, lp1);
        }

        TextView unitSEL = (TextView) u.findViewById(R.id.scale_indicator_average_ownership);
        // The caption names the same unit used for the bar labels.
        unitSEL.setText("单位: " + StringHandler.getScaleText(unit1) + "股");
    }

    private void initFundOwnership(Map<String, Object> fundOwnershipMap) {
        View u = getView();
        // The view can be gone if the fragment was detached before the result arrived. This method
        // then does nothing, as drawShare does.
        if (u != null) {
            // Each fund count is an integer, 0 when the key is absent, followed by this suffix.
            // Share amounts go through getDynamicUnitField and the ratio through getPersentField.
            String jia = getResources().getString(R.string.jia);
            TextView tdate = ViewUtils.find(u, R.id.deadline);
            tdate.setText(ModelUtils.getStringValue(fundOwnershipMap, StockDetailHoldersModel.BAO_GAO_RI_QI));
            TextView tjj = ViewUtils.find(u, R.id.fund_holding);
            tjj.setText(ModelUtils.getIntValue(fundOwnershipMap, StockDetailHoldersModel.JI_JIN_JIA_SHU, StockDetailHoldersModel.ZERO) + jia);
            TextView tsum = ViewUtils.find(u, R.id.total_hold_stock);
            tsum.setText(StockDetailHoldersModel.getDynamicUnitField(fundOwnershipMap, StockDetailHoldersModel.CHI_CANG_LIANG));
            TextView aratio = ViewUtils.find(u, R.id.A_share_ratio);
            aratio.setText(StockDetailHoldersModel.getPersentField(fundOwnershipMap, StockDetailHoldersModel.ZHAN_LIU_TONG_GU));

            TextView tldate = ViewUtils.find(u, R.id.last_deadline);
            tldate.setText(ModelUtils.getStringValue(fundOwnershipMap, StockDetailHoldersModel.SHANG_GE_BAO_GAO_RI_QI));
            TextView tzc = ViewUtils.find(u, R.id.increase_shares);
            tzc.setText(ModelUtils.getIntValue(fundOwnershipMap, StockDetailHoldersModel.ZENG_CHANG_JIA_SHU, StockDetailHoldersModel.ZERO) + jia);
            TextView tzcg = ViewUtils.find(u, R.id.increase_hold);
            tzcg.setText(StockDetailHoldersModel.getDynamicUnitField(fundOwnershipMap, StockDetailHoldersModel.ZENG_CHI_GU_PIAO));
            TextView tnajj = ViewUtils.find(u, R.id.new_add);
            tnajj.setText(ModelUtils.getIntValue(fundOwnershipMap, StockDetailHoldersModel.XIN_JIN_JIA_SHU, StockDetailHoldersModel.ZERO) + jia);
            TextView tna = ViewUtils.find(u, R.id.new_add_increase_shares);
            tna.setText(StockDetailHoldersModel.getDynamicUnitField(fundOwnershipMap, StockDetailHoldersModel.ZENG_CHANG_GU_PIAO));
            TextView tjsjj = ViewUtils.find(u, R.id.descrease_shares);
            tjsjj.setText(ModelUtils.getIntValue(fundOwnershipMap, StockDetailHoldersModel.JIAN_CHANG_JIA_SHU, StockDetailHoldersModel.ZERO) + jia);
            TextView tjs = ViewUtils.find(u, R.id.descrease_hold);
            tjs.setText(StockDetailHoldersModel.getDynamicUnitField(fundOwnershipMap, StockDetailHoldersModel.JIAN_CHI_GU_PIAO));
            TextView ttcjj = ViewUtils.find(u, R.id.exit);
            ttcjj.setText(ModelUtils.getIntValue(fundOwnershipMap, StockDetailHoldersModel.TUI_CHU_JIA_SHU, StockDetailHoldersModel.ZERO) + jia);
            TextView ttc = ViewUtils.find(u, R.id.exit_descrease_shares);
            ttc.setText(StockDetailHoldersModel.getDynamicUnitField(fundOwnershipMap, StockDetailHoldersModel.JIAN_CHANG_GU_PIAO));
        }
    }

    private void initCirculatingShareholders(Map<String, Object> circulatingShareholderMap) {
        // Uses the base class rootView rather than getView(), and has no missing-view guard like
        // the other two drawers.
        TextView deadline = ViewUtils.find(rootView, R.id.report_date_shareholder);
        ListView view = (ListView) rootView.findViewById(R.id.top_ten_shareholders);
        deadline.setText(ModelUtils.getStringValue(circulatingShareholderMap, StockDetailHoldersModel.BAO_GAO_RI_QI));
        StockDetailHoldersAdapter adapter = new StockDetailHoldersAdapter(getActivity(), circulatingShareholderMap);
        view.setAdapter(adapter);
        ViewUtils.setListViewHeightBasedOnChildren(view);
    }

    @Override
    protected void onLoadStart() {
        ViewUtils.view(progressBar);
        // INVISIBLE keeps each section's space while loading. onSuccess and onLoadEmpty later set
        // each section to VISIBLE or GONE.
        rlHujunChigu.setVisibility(View.INVISIBLE);
        rlJijinChigu.setVisibility(View.INVISIBLE);
        rlshidaGudong.setVisibility(View.INVISIBLE);
        ViewUtils.gone(tvEmpty);
        ViewUtils.gone(ivEmpty);
    }

    @Override
    protected void onError(Throwable e, String note) {
        // Every failure is shown the same way as an empty result; the throwable and the note are
        // not used.
        onLoadEmpty();
    }

    /**
     * 加载没有数据
     */
    private void onLoadEmpty() {
        ViewUtils.gone(rlHujunChigu);
        ViewUtils.gone(rlJijinChigu);
        ViewUtils.gone(rlshidaGudong);
        ViewUtils.gone(progressBar);
        ViewUtils.view(tvEmpty);
        ViewUtils.view(ivEmpty);

        PicLoader.loadImage(ivEmpty, R.drawable.stock_no_data);

    }

    @Override
    protected void onSuccess(Map<String, Object> ret) {
        boolean dataHasLoaded = false;
        if (ret != null) {
            mList = ModelUtils.getListMapValue(ret, StockDetailHoldersModel.DATA);
            // Needs at least three entries, because the sections are read at fixed positions 0, 1
            // and 2. A shorter or empty list shows the empty state.
            if (CollectionUtils.hasElement(mList) && mList.size() > 2) {
                ViewUtils.gone(progressBar);

                //户均持股
                Map<String, Object> holder0 = mList.get(0);
                // Only checks that a non-empty date list exists; drawShare reads the same key
                // again as a plain list.
                List<Map<String, Object>> ownershipDates = ModelUtils.getListMapValue(holder0, StockDetailHoldersModel.RI_QI);
                if (CollectionUtils.hasElement(ownershipDates)) {
                    rlHujunChigu.setVisibility(View.VISIBLE);
                    drawShare(holder0);
                    dataHasLoaded = true;
                } else {
                    rlHujunChigu.setVisibility(View.GONE);
                }

                //基金持股
                Map<String, Object> holder1 = mList.get(1);
                // The fund section appears only when its report date has text. The null default
                // keeps a missing key from passing the check.
                String baogaoriqi = ModelUtils.getStringValue(holder1, StockDetailHoldersModel.BAO_GAO_RI_QI__GU_DONG, null);
                if (StringUtils.hasText(baogaoriqi)) {
                    rlJijinChigu.setVisibility(View.VISIBLE);
                    initFundOwnership(holder1);
                    dataHasLoaded = true;
                } else {
                    rlJijinChigu.setVisibility(View.GONE);
                }

                //十大流通股东
                Map<String, Object> holder2 = mList.get(2);
                // The top-ten section appears only when its shareholder list has at least one
                // element.
                List<Object> value = ModelUtils.getListValue(holder2, StockDetailHoldersModel.SHI_DA_GU_DONG);
                if (CollectionUtils.hasElement(value)) {
                    rlshidaGudong.setVisibility(View.VISIBLE);
                    initCirculatingShareholders(holder2);
                    dataHasLoaded = true;
                } else {
                    rlshidaGudong.setVisibility(View.GONE);
                }
                // Each shown section sets the flag. If all three lack data, the empty state
                // replaces them even though the list had three entries.
                if (!dataHasLoaded) {
                    onLoadEmpty();
                }
            } else {
                onLoadEmpty();
            }
        } else {
            onLoadEmpty();
        }
    }

}
