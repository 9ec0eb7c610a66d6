/*
 * Shows a stock's company profile and two income breakdown grids. onViewCreated binds the views,
 * starts the "summary" request through the base class, and attaches two empty adapters. onSuccess
 * replaces mList with the list under "data". It then fills the profile text from entry 0, the
 * product grid from entry 1 and the grid bound as industryGv from entry 3. Any exception while
 * filling is logged, and the affected views keep their previous content.
 */
package com.netease.money.i.stock.stockdetail;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.i.R;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.common.util.StringHandler;
import com.netease.money.i.common.view.CustomGridView;
import com.netease.money.i.common.view.StockIntroductionTextView;
import com.netease.money.i.stock.stockdetail.StockDetailSummaryAdapter.ExtSummaryItem;
import com.netease.money.log.LayzLog;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 简况
 */
public class StockDetailSummaryFragment extends StockDetailExtraBaseFragment {

    @Bind(R.id.tvCompanyIntro)
    TextView tvCompanyIntro;
    @Bind(R.id.companyName)
    TextView companyName;// 公司名头
    @Bind(R.id.registerCapital)
    TextView registerCapital;// 注册资本
    @Bind(R.id.belongsIndustry)
    TextView belongsIndustry;// 所属行业
    @Bind(R.id.belongsRegion)
    TextView belongsRegion;// 所属区域
    @Bind(R.id.mainBusiness)
    TextView mainBusiness;// 主营业务
    @Bind(R.id.stock_detail_summary1)
    LinearLayout stockDetailSummary1;
    @Bind(R.id.tvIncomeStruct)
    TextView tvIncomeStruct;// 收入结构
    @Bind(R.id.gvProduct)
    CustomGridView productGv;//产品gv
    @Bind(R.id.gvIndustry)
    CustomGridView industryGv;//行业gv

    /**
     * Blue-colored adapter for productGv; it starts with no list and receives items in
     * initIncomeForm.
     */
    private StockDetailSummaryAdapter productAdapter = null;
    /**
     * Yellow-colored adapter attached to industryGv; it is filled from the region keys of entry 3.
     */
    private StockDetailSummaryAdapter regionAdapter = null;

    /**
     * Response entries by position: 0 is the company profile, 1 the product income, 3 the region
     * income. It starts empty, so the fill methods do nothing before data arrives.
     */
    private List<Map<String, Object>> mList = new ArrayList<>();

    @Override
    protected int getRootViewId() {
        return R.layout.stock_detail_summary;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        startRefreshExtra(REQUEST_EXTRA_SUMMARY_TAG, "summary");

        productAdapter = new StockDetailSummaryAdapter(getNeActivity(), null, ResUtils.getColor(getNeActivity(), R.color.stock_company_introduction_from_blue));
        regionAdapter = new StockDetailSummaryAdapter(getNeActivity(), null, ResUtils.getColor(getNeActivity(), R.color.stock_company_introduction_from_yellow));
        productGv.setAdapter(productAdapter);
        industryGv.setAdapter(regionAdapter);
    }

    /**
     * 公司简介
     * 公司全称 注册资本 所属行业 所属区域 主营业务 数据
     */
    private void initCompanyIntroduction() {
        // Only fills when mList has entries.
        if (CollectionUtils.hasElement(mList)) {
            try {
                View rootView = getView();
                // The profile fields all come from the first entry.
                Map<String, Object> companyInfo = mList.get(0);
                // With no fragment view present, the text updates are skipped.
                if (rootView != null) {
                    companyName.setText(ModelUtils.getStringValue(companyInfo, StockDetailSummaryModel.GONG_SI_QUAN_CHENG));
                    // The capital is shown with two decimals followed by the yuan string; 0 is
                    // passed as the fallback argument.
                    registerCapital.setText(StringHandler.formatDouble(ModelUtils.getDoubleValue(companyInfo,
                            StockDetailSummaryModel.ZHU_CE_ZI_BEN, 0), 2) + getResources().getString(R.string.yuan));
                    belongsIndustry.setText(ModelUtils.getStringValue(companyInfo, StockDetailSummaryModel.HANG_YE));
                    belongsRegion.setText(ModelUtils.getStringValue(companyInfo, StockDetailSummaryModel.DI_YU));
                    mainBusiness.setText(ModelUtils.getStringValue(companyInfo, StockDetailSummaryModel.ZHU_YING_YE_WU));
                }
            } catch (Exception e) {
                LayzLog.e(e);
            }
        }
    }

    /**
     * 产品收入情况表格制作 地区收入情况
     */
    private void initIncomeForm() {
        // Returns without changes unless mList has entries.
        if (CollectionUtils.hasElement(mList)) {
            try {
                // Both entries are fetched before any grid is touched. A list shorter than four
                // entries throws here, the catch logs it, and neither grid changes.
                Map<String, Object> product = mList.get(1);
                Map<String, Object> region = mList.get(3);
                // These local keys hold the same strings as the StockDetailSummaryModel constants.
                String CHAN_PIN_MING_CHENG = "CHAN_PIN_MING_CHENG";
                String CHAN_PIN_ZHAN_BI = "CHAN_PIN_ZHAN_BI";
                String CHAN_PIN_SHOU_RU = "CHAN_PIN_SHOU_RU";
                String DI_YU_MING_CHENG = "DI_YU_MING_CHENG";
                String DI_YU_ZHAN_BI = "DI_YU_ZHAN_BI";
                String DI_YU_SHOU_RU = "DI_YU_SHOU_RU";
                List<Object> product_name = ModelUtils.getListValue(product, CHAN_PIN_MING_CHENG);
                List<Object> product_percent = ModelUtils.getListValue(product, CHAN_PIN_ZHAN_BI);
                List<Object> product_card = ModelUtils.getListValue(product, CHAN_PIN_SHOU_RU);
                List<Object> region_name = null;
                List<Object> region_persent = null;
                List<Object> region_card = null;

                // The share and amount lists are read by the same index as the names, so each must
                // be at least as long as the name list. A non-Double value fails its cast and ends
                // the method through the catch.
                if (CollectionUtils.hasElement(product_name)) {
                    List<ExtSummaryItem> extSummaryItems = new ArrayList<>();
                    ExtSummaryItem item = null;
                    //形成beanUI可处理的回调数据，按倒序添加
                    for (int i = product_name.size()-1; i>=0; --i) {
                        item = new ExtSummaryItem(String.valueOf(product_name.get(i)), ((Double) product_percent.get(i)).doubleValue(), ((Double) product_card.get(i)).doubleValue());
                        extSummaryItems.add(item);
                        // The same list object is passed on every pass, so after the loop the
                        // adapter holds all the built items.
                        productAdapter.setList(extSummaryItems);
                    }

                }
                // Region lists are read only after the product block finishes, so an exception
                // there also leaves the region grid unchanged.
                region_name = ModelUtils.getListValue(region, DI_YU_MING_CHENG);
                region_persent = ModelUtils.getListValue(region, DI_YU_ZHAN_BI);
                region_card = ModelUtils.getListValue(region, DI_YU_SHOU_RU);
                if (CollectionUtils.hasElement(region_name)) {
                    //形成beanUI可处理的回调数据
                    List<ExtSummaryItem> extSummaryItems = new ArrayList<>();
                    ExtSummaryItem item = null;
                    // Same reversed order as the product grid.
                    for (int i = region_name.size()-1; i>=0; --i) {
                        item = new ExtSummaryItem(String.valueOf(region_name.get(i)), ((Double) region_persent.get(i)).doubleValue(), ((Double) region_card.get(i)).doubleValue());
                        extSummaryItems.add(item);
                        regionAdapter.setList(extSummaryItems);
                    }

                }
            } catch (Exception e) {
                LayzLog.e(e);
            }
        }
    }

    /**
     * 初始化VIEW 动态添加
     * 2列形式
     *
     * @param layoutAround
     * @param map
     * @param srting
     */
    private void setUpView(LinearLayout layoutAround, Map<String, Object> map, String[] srting, int style) {
        List<Object> product_name = ModelUtils.getListValue(map, srting[0]);
        List<Object> product_persent = ModelUtils.getListValue(map, srting[1]);
        List<Object> product_card = ModelUtils.getListValue(map, srting[2]);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0); //外层为列 子view权重1
        params.weight = 1;
        params.gravity = Gravity.CENTER;
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT); //子view占一半
        params1.weight = 1;
        params1.gravity = Gravity.CENTER; //子view操作容器居中排序
        Context applicationContext = getActivity().getApplicationContext();

        int index = 0;
        LinearLayout layoutItem = null;
        // The size comes from the name list; the share and amount lists must be at least this
        // long.
        int size = product_name.size();
        //倒序取数据，每两个一行，根据数据size 动态添加
        while (index < size) {
            // An even index opens a new row; the following odd index adds its cell to that same
            // row.
            if (index % 2 == 0) {
                layoutItem = new LinearLayout(getActivity()); //每次创建子容器为行
                layoutItem.setOrientation(LinearLayout.HORIZONTAL);//设置容器内子view 横向排列
                layoutItem.setGravity(Gravity.CENTER); //设置容器内子view 居中
                layoutAround.addView(layoutItem, params); //添加容器
            }
            // size - 1 - index reads the lists from the end, so with 5 items the first row holds
            // items 4 and 3.
            layoutItem.addView(
                    new StockIntroductionTextView(applicationContext,
                            (Double) product_persent.get(size - 1 - index),
                            product_name.get(size - 1 - index).toString(),
                            (Double) product_card.get(size - 1 - index), style),
                    params1);//动态添加自定义view
            index++;
        }
        // With an odd count the last row has one cell. An empty TextView fills the second slot so
        // the cell stays at half width; for example, 5 items give 3 rows, the last padded this
        // way.
        if (layoutItem != null && layoutItem.getChildCount() == 1) {
            layoutItem.addView(new TextView(getActivity()), params1);
        }
    }

    @Override
    protected void onLoadStart() {

    }

    @Override
    protected void onError(Throwable e, String msg) {

    }

    @Override
    protected void onSuccess(Map<String, Object> data) {
        if (data != null) {
            mList = ModelUtils.getListMapValue(data, StockDetailSummaryModel.DATA);
            initCompanyIntroduction();
            initIncomeForm();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields once the view is destroyed.
        ButterKnife.unbind(this);
    }


}
