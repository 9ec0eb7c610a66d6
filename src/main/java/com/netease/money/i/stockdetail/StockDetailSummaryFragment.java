/*
 * Shows a stock's company profile as two tabs sharing one FrameLayout: a company overview and a
 * main-business income breakdown. onCreate pulls a list of maps out of the serialized argument
 * map. Each tab click empties the container, inflates that tab's layout and fills it from the
 * list, with index 0 feeding the overview and indexes 1 and 3 the income tab. TabUtil marks the
 * chosen tab as selected. Views are looked up through getView(), so nothing can be drawn until
 * onViewCreated has run.
 */
package com.netease.money.i.stockdetail;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.util.AnchorUtil;
import com.netease.money.i.common.util.CommonUtil;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.common.view.StockIntroductionTextView;
import com.netease.money.i.common.util.StringHandler;
import com.netease.money.log.LayzLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 个股详情——概况
 */
public class StockDetailSummaryFragment extends StockDetailExtraBaseFragment implements View.OnClickListener {

    private LayoutInflater mInflater; // 布局渲染
    private TextView companyIntroduction; // 公司概况
    private TextView incomeForm; // 主营业务收入结构表
    private FrameLayout mContent; // 根布局
    /**
     * Read by position: 0 is the company-overview map, 1 product income and 3 regional income. It
     * stays an empty list when no arguments or no map arrive.
     */
    private List<Map<String, Object>> mList = new ArrayList<>(); // 数据列表
    /**
     * Both tab TextViews, handed to TabUtil so that only the chosen one shows as selected. The
     * list is empty until onViewCreated fills it.
     */
    private List<TextView> tabList = new ArrayList<>();

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = LayoutInflater.from(getActivity());

        if (getArguments() != null) {
            // 获取数据源并解析
            final Map<String, Object> mStockIntroMap = (Map<String, Object>) getArguments().getSerializable("EXTRA_MAP_ARG");
            if (mStockIntroMap != null) {
                // Replaces the empty default with the list stored under the DATA key.
                mList = ModelUtils.getListMapValue(mStockIntroMap, StockDetailSummaryModel.DATA);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.stock_detail_summary, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mContent = (FrameLayout) view.findViewById(R.id.stock_summary_content);

        // 查找tab控件
        companyIntroduction = (TextView) view.findViewById(R.id.stock_detail_summary_tab1);
        incomeForm = (TextView) view.findViewById(R.id.stock_detail_summary_tab2);
        // Both tabs route to this fragment's onClick, which switches on the view id.
        companyIntroduction.setOnClickListener(this);
        incomeForm.setOnClickListener(this);

        // 初始化第一个tab页签
        companyIntroduction.performClick();

        // 更换tab的UI
        tabList.clear();
        // performClick above ran onClick synchronously while tabList was still empty, so it drew
        // the overview and logged the tap event but styled no tab. The list is filled here and
        // initCompanyIntroduction runs again so the first tab shows as selected.
        tabList.add(companyIntroduction);
        tabList.add(incomeForm);

        initCompanyIntroduction();
    }

    @Override
    public void resetUI() {
        // Always returns to the overview tab, whichever tab was showing, and redraws it from
        // mList.
        initCompanyIntroduction();
    }

    /**
     * 初始化公司概况
     */
    private void initCompanyIntroduction() {
        // Marks the overview tab selected before drawing. With an empty tabList this changes
        // nothing.
        TabUtil.setStyle(tabList, companyIntroduction);

        // 渲染整体前先清除原有渲染
        mContent.removeAllViews();

        // 得到各部分控件
        final View child = mInflater.inflate(
                R.layout.stock_detail_summary_tab1, mContent, false);
        // Attached before the lookups below, because they search the fragment's root view rather
        // than child.
        mContent.addView(child);

        // With no data the overview layout is shown as inflated, with nothing filled in.
        if (!CommonUtil.isEmpty(mList)) {
            try {
                View rootview = getView();

                // Only the first entry holds the overview fields; registered capital falls back to
                // 0.0 when its key is missing.
                final Map<String, Object> map = mList.get(0);

                if (rootview != null) {

                    // 公司全称
                    ((TextView) rootview.findViewById(R.id.companyName)).setText(ModelUtils.getStringValue(map, StockDetailSummaryModel.GONG_SI_QUAN_CHENG));
                    // 注册资本
                    ((TextView) rootview.findViewById(R.id.registerCapital)).setText(StringHandler.formatDouble(ModelUtils.getDoubleValue(map, StockDetailSummaryModel.ZHU_CE_ZI_BEN, 0.0), 2) + getResources().getString(R.string.yuan)); // 注册资本——格式化保留两位小数
                    // 所属行业
                    ((TextView) rootview.findViewById(R.id.belongsIndustry)).setText(ModelUtils.getStringValue(map, StockDetailSummaryModel.HANG_YE));
                    // 所属地区
                    ((TextView) rootview.findViewById(R.id.belongsRegion)).setText(ModelUtils.getStringValue(map, StockDetailSummaryModel.DI_YU));
                    // 主营业务
                    ((TextView) rootview.findViewById(R.id.mainBusiness)).setText(ModelUtils.getStringValue(map, StockDetailSummaryModel.ZHU_YING_YE_WU));
                }
            } catch (Exception e) {
                // Any failure while filling, such as a failed cast, is logged, and the fields
                // already set stay on screen.
                LayzLog.e("%s", e);
            }
        }
    }

    /**
     * 初始化主营业务结构
     */
    private void initIncomeForm() {
        TabUtil.setStyle(tabList, incomeForm);

        // 渲染整体前先清除原有渲染
        mContent.removeAllViews();

        // 得到各部分控件
        final View child = mInflater.inflate(
                R.layout.stock_detail_summary_tab2, mContent, false);
        mContent.addView(child);

        try {
            // The three get calls below need at least four entries. A shorter list throws
            // IndexOutOfBoundsException, which the catch below logs, leaving the income layout
            // unfilled.
            if (mList != null && mList.size() != 0) {
                final Map<String, Object> productIncome = mList.get(1); // 产品收入
                final Map<String, Object> industryIncome = mList.get(2); // 行业收入
                final Map<String, Object> regionIncome = mList.get(3); // 地域收入

                View rootview = getView();

                if (rootview != null) {
                    LinearLayout productContent = (LinearLayout) rootview.findViewById(R.id.form_product_content);
                    LinearLayout regionContent = (LinearLayout) rootview.findViewById(R.id.form_industry_content);

                    // Keys in the order setUpView reads them: names, shares, amounts.
                    String productFields[] = new String[]{StockDetailSummaryModel.CHAN_PIN_MING_CHENG, StockDetailSummaryModel.CHAN_PIN_ZHAN_BI, StockDetailSummaryModel.CHAN_PIN_SHOU_RU};
                    String regionFields[] = new String[]{StockDetailSummaryModel.DI_YU_MING_CHENG, StockDetailSummaryModel.DI_YU_ZHAN_BI, StockDetailSummaryModel.DI_YU_SHOU_RU};

                    // The colour is passed to every StockIntroductionTextView in that section.
                    setUpView(productContent, productIncome, productFields, getResources().getColor(R.color.stock_company_introduction_from_blue));
                    setUpView(regionContent, regionIncome, regionFields, getResources().getColor(R.color.stock_company_introduction_from_yellow));
                }
            }
        } catch (Exception e) {
            LayzLog.e("%s", e);
        }
    }

    /**
     * Lays out one section as a grid with two cells per row, built from three parallel lists taken
     * from data under the given keys. The lists are read at the same index, so shares and amounts
     * must be at least as long as names. Every share and amount must be a Double, otherwise the
     * cast throws into the caller's catch.
     */
    private void setUpView(LinearLayout parent, Map<String, Object> data, String[] fields, int persentFeildColor) {

        List<Object> names = ModelUtils.getListValue(data, fields[0]);
        List<Object> persents = ModelUtils.getListValue(data, fields[1]);
        List<Object> incomes = ModelUtils.getListValue(data, fields[2]);

        // Rows split the parent's height equally (zero height, weight 1), and cells split a row's
        // width equally.
        final LinearLayout.LayoutParams firstLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        //设置权重值
        firstLayoutParams.weight = 1;
        firstLayoutParams.gravity = Gravity.CENTER;
        final LinearLayout.LayoutParams secondLayoutParams = new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.MATCH_PARENT);
        secondLayoutParams.weight = 1;
        secondLayoutParams.gravity = Gravity.CENTER;

        LinearLayout tmp = null;

        Context context = getActivity().getApplicationContext();
        int size = names.size();
        for (int i = 0; i < size; i++) {
            // A new row starts at every even index, so rows hold indexes 0–1, 2–3 and so on, and
            // tmp always points at the current row.
            if (i % 2 == 0) {
                tmp = new LinearLayout(getActivity());
                tmp.setOrientation(LinearLayout.HORIZONTAL);
                tmp.setGravity(Gravity.CENTER);

                parent.addView(tmp, firstLayoutParams);

            }

            // Items are read from the end: with names A, B, C the first row shows C then B, and
            // the second row shows A.
            StockIntroductionTextView textview = new StockIntroductionTextView(context, (Double) persents.get(size - 1 - i), names.get(size - 1 - i).toString(), (Double) incomes.get(size - 1 - i), persentFeildColor);
            tmp.addView(textview, secondLayoutParams);

        }

        // An odd count leaves one cell in the last row, so a blank TextView takes the second
        // weight and keeps that cell at half width. With no names tmp stays null and nothing is
        // added.
        if (tmp != null && tmp.getChildCount() == 1) {
            tmp.addView(new TextView(getActivity()), secondLayoutParams);
        }

    }

    @Override
    public void onClick(View v) {
        // Each branch redraws its tab and records a tap event under the same key, labelled with
        // that tab's string resource.
        switch (v.getId()) {
            case R.id.stock_detail_summary_tab1: // 初始化概要—锚点统计
                initCompanyIntroduction();
                AnchorUtil.setEvent(getActivity(), "STOCK_DETAIL_FOOTER_SUB_TAP", getString(R.string.introduction));
                break;
            case R.id.stock_detail_summary_tab2: // 初始化主营业务收入结构—锚点统计
                initIncomeForm();
                AnchorUtil.setEvent(getActivity(), "STOCK_DETAIL_FOOTER_SUB_TAP", getString(R.string.form));
                break;
            default:
                break;
        }
    }

}
