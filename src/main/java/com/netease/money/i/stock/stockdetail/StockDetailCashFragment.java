/*
 * Shows a stock's money flow in two sections. The real-time section has the net inflow, big-order
 * sells, buys and trade share, plus three bars for big, medium and small order amounts. The
 * history section has a net-inflow figure and one bar per date. While the fragment is resumed, a
 * RefreshTimer repeatedly starts the "cash" request through the base class, which reports back
 * through onLoadStart, onSuccess or onError. onSuccess expects a "data" list of at least two maps:
 * index 0 feeds the real-time section and index 1 the history section. Each section is shown only
 * when its own data is present, and the empty state appears when neither is. Views are bound with
 * Butter Knife in onViewCreated and unbound in onDestroyView, and pending requests under the tag
 * are cancelled in onDestroy.
 */
package com.netease.money.i.stock.stockdetail;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.i.R;
import com.netease.money.i.common.RefreshTimer;
import com.netease.money.i.common.StockBasic;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.common.util.PicLoader;
import com.netease.money.i.common.util.StringHandler;
import com.netease.money.i.common.util.VolleyUtils;
import com.netease.money.i.common.view.BarView;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StockDetailCashFragment extends StockDetailExtraBaseFragment
{

    /**
     * The generated ViewBinder assigns these fields in onViewCreated and sets them back to null in
     * onDestroyView.
     */
    @Bind(R.id.rlRealTime)
    RelativeLayout rlRealTime;
    @Bind(R.id.cash_immediate_figure_content)
    LinearLayout cashImmediateFigureContent;
    @Bind(R.id.textView1)
    TextView textView1;
    @Bind(R.id.shi_shi_liu_ru_tv)
    TextView tvShiShiLiuRu;
    @Bind(R.id.scale_indicator_shi_shi_liu_ru)
    TextView scaleIndicatorShiShiLiuRu;
    @Bind(R.id.textView2)
    TextView textView2;
    @Bind(R.id.da_dan_mai_chu_tv)
    TextView tvDaDanMaiChu;
    @Bind(R.id.da_dan_mai_ru_tv)
    TextView tvDaDanMaiRu;
    @Bind(R.id.da_dan_cheng_jiao_zhan_bi_tv)
    TextView tvDaDanChengJiaoZhanBi;
    @Bind(R.id.llTab1)
    LinearLayout llTab1;
    @Bind(R.id.tvIncomeStruct)
    TextView tvIncomeStruct;
    @Bind(R.id.rlHistory)
    RelativeLayout rlHistory;
    @Bind(R.id.cash_five_day_figure_content)
    LinearLayout cashFiveDayFigureContent;
    @Bind(R.id.wu_ri_liu_ru_tv)
    TextView tvwuRiLiuRu;
    @Bind(R.id.scale_indicator_wu_ri_liu_ru_2)
    TextView tvScaleIndicatorWuRiLiuRu2;
    @Bind(R.id.pbWait)
    ProgressBar pbWait;
    @Bind(R.id.rlEmpty)
    RelativeLayout rlEmpty;
    @Bind(R.id.ivEmpty)
    ImageView ivEmpty;
    /**
     * The same tag names the request when it starts and when onDestroy cancels it.
     */
    private static final String REQUEST_EXTRA_CASH_TAG = "request_stock_detail_extra_cash";
    
    /**
     * Seeded from the fragment arguments in onCreate, but every successful response replaces it
     * before any view reads it.
     */
    private List<Map<String, Object>> mList = new ArrayList<>();
    private List<TextView> tabList = new ArrayList<>();
    private StockBasic stockBasic;
    private RefreshTimer basicRefreshTimer;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them the list stays empty until the first response.
        if (getArguments() != null)
        {
            // This is an unchecked cast, so the argument under EXTRA_MAP_ARG must be a
            // String-keyed map.
            Map<String, Object> argumentMap = (Map<String, Object>) getArguments().getSerializable(
                    StockDetailExtraFragment.EXTRA_MAP_ARG);
            if (argumentMap != null)
            {
                mList = ModelUtils.getListMapValue(argumentMap, "data");
            }
            stockBasic = (StockBasic) getArguments().getSerializable(STOCK_BASIC);
        }
        // The listener ignores isAutoRefresh, so timed and manual refreshes send the same request.
        basicRefreshTimer = new RefreshTimer(60L, new RefreshTimer.RefreshListener() {
            @Override
            public void onRefresh(boolean isAutoRefresh) {
                startRefreshExtra(REQUEST_EXTRA_CASH_TAG, "cash");
            }
        });
        
    }

    @Override
    protected int getRootViewId()
    {
        return R.layout.stock_detail_cash;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding here fills the @Bind fields that onLoadStart, onError and onSuccess all use.
        ButterKnife.bind(this, view);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The timer runs only between onResume and onPause, so no refreshes are sent while the
        // fragment is paused.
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
        // Cancels any request still pending under this tag when the fragment is destroyed.
        VolleyUtils.cancelRequest(REQUEST_EXTRA_CASH_TAG);
    }

    @Override
    protected void onLoadStart()
    {
        // INVISIBLE keeps each section's space in the layout while loading, whereas onloadEmpty
        // uses GONE to remove them.
        ViewUtils.view(pbWait);
        ViewUtils.gone(rlEmpty);
        rlRealTime.setVisibility(View.INVISIBLE);
        rlHistory.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides both sections and the spinner, then shows the empty container with its placeholder
     * image.
     */
    private void onloadEmpty() {
        ViewUtils.gone(pbWait);
        ViewUtils.gone(rlRealTime);
        ViewUtils.gone(rlHistory);
        ViewUtils.view(rlEmpty);
        PicLoader.loadImage(this.ivEmpty, R.drawable.stock_no_data);
    }

    @Override
    protected void onError(Throwable error, String msg)
    {
        // Any error switches to the empty state, even if an earlier response had filled the
        // sections.
        onloadEmpty();
    }

    @Override
    protected void onSuccess(Map<String, Object> map)
    {
        mList = ModelUtils.getListMapValue(map, "data");
        // With fewer than two entries, the method returns before touching any view. The screen
        // keeps whatever state onLoadStart or an earlier response left.
        if(!CollectionUtils.hasElement(mList)||mList.size()<2){
            return;
        }
        boolean isValidData=false;
        //实时资金流向
        Map<String, Object> itemMap = mList.get(0);
        // Using Integer.MIN_VALUE as the default tells a missing SHI_SHI_LIU_RU apart from a real
        // 0, so an inflow of 0 still shows this section.
        if(itemMap==null|| ModelUtils.getDoubleValue(itemMap,"SHI_SHI_LIU_RU",(double)Integer.MIN_VALUE)==Integer.MIN_VALUE){
            ViewUtils.gone(rlRealTime);
        }
        else{
            //处理实时资金流向数据展示
            initImmediateCashFlow(itemMap);
            ViewUtils.view(rlRealTime);
            isValidData=true;
        }
        //历史资金流向
        itemMap=mList.get(1);
        // The history section needs a non-empty LI_SHI_RI_QI date list; otherwise it stays gone.
        if(itemMap==null || !CollectionUtils.hasElement(ModelUtils.getListValue(itemMap,"LI_SHI_RI_QI"))){
            ViewUtils.gone(rlHistory);
        }else {
            initHistoryCashFlow(itemMap);
            ViewUtils.view(rlHistory);
            isValidData=true;
        }
        // The empty state appears only when both sections lack data; otherwise each section with
        // data was made visible above and one without stays gone.
        if(!isValidData){
            onloadEmpty();
        }else{
            //设置view状态
            ViewUtils.gone(rlEmpty);
            ViewUtils.gone(pbWait);
        }

    }
    //更新实时数据
    private void initImmediateCashFlow(Map<String, Object> itemMap){
        // Skips the update when the views are not bound, for example after onDestroyView has
        // cleared the fields. rootView comes from the base class.
        if(rootView==null||tvShiShiLiuRu==null){
            return;
        }

        //实时资金流
        double rawValue = ModelUtils.getDoubleValue(itemMap, "SHI_SHI_LIU_RU", 0);
        // The scale is chosen from the value's size, and the same scale feeds both the number and
        // the unit label so the two agree.
        long scale = StringHandler.getDynamicScale(rawValue);
        String result = StringHandler.formatWithScale(rawValue, 2, scale, false);
        tvShiShiLiuRu.setText(result);
        scaleIndicatorShiShiLiuRu.setText(" " + StringHandler.getScaleText(scale) + "元");
        // Zero counts as inflow and is shown in red; only negative values turn green.
        if (rawValue >= 0) {
            tvShiShiLiuRu.setTextColor(getResources().getColor(R.color.red_color));
        } else {
            tvShiShiLiuRu.setTextColor(getResources().getColor(R.color.green_color));
        }
        //大单卖出
        tvDaDanMaiChu.setText(StockDetailCashModel.getBidCountField(itemMap, "DA_DAN_MAI_CHU"));
        //大单买入
        tvDaDanMaiRu.setText(StockDetailCashModel.getBidCountField(itemMap, "DA_DAN_MAI_RU"));
        //大单成交占比
        tvDaDanChengJiaoZhanBi.setText(StockDetailCashModel.getPersentField(itemMap, "DA_DAN_CHENG_JIAO_ZHAN_BI"));
        //绘制bar数据
        drawBarview(itemMap, rootView);
    }
    //更新历史数据
    private void initHistoryCashFlow(Map<String, Object> itemMap){
        // Same guard as the real-time section, checked against the history text view.
        if(rootView==null||tvwuRiLiuRu==null){
            return;
        }

        //五日资金流
        double rawValue = ModelUtils.getDoubleValue(itemMap, "WU_RI_LIU_RU", 0);
        // As with the real-time figure, one scale drives both the number and the unit label set
        // below.
        long scale = StringHandler.getDynamicScale(rawValue);
        String result = StringHandler.formatWithScale(rawValue, 2, scale, false);
        tvwuRiLiuRu.setText(result);
        if (rawValue >= 0) {
            tvwuRiLiuRu.setTextColor(getResources().getColor(R.color.red_color));
        } else {
            tvwuRiLiuRu.setTextColor(getResources().getColor(R.color.green_color));
        }

        tvScaleIndicatorWuRiLiuRu2.setText(" " + StringHandler.getScaleText(scale) + "元");
        //绘制bar数据
        drawFiveDayBarview(itemMap, rootView);
    }
    //绘制实时图bar
    private void drawBarview(Map<String, Object> itemMap, View rootView) {
        // The three amounts default to 0 when a key is missing.
        Double da, zhong, xiao;
        da=ModelUtils.getDoubleValue(itemMap, "DA_DAN", 0D);
        zhong=ModelUtils.getDoubleValue(itemMap, "ZHONG_DAN", 0D);
        xiao=ModelUtils.getDoubleValue(itemMap, "XIAO_DAN", 0D);
        // The bars are sized from amounts divided by 10000, while the labels format the raw
        // amounts. For example, a DA_DAN of 25000 gives a bar value of 2.5.
        double d = da / 10000;
        double z = zhong / 10000;
        double x = xiao / 10000;
        // Every BarView gets the same max and min, so the three bars share one axis. For example,
        // d=2.5, z=-1 and x=0.5 give max 2.5 and min -1.
        double max = Math.max(Math.max(d, z), x);
        double min = Math.min(Math.min(d, z), x);
        // One scale covers all three amounts so their labels can be compared directly.
        long scale = StringHandler.getDynamicScale(da,zhong,xiao);
        String ds = StringHandler.formatWithScale(da, 2, scale, false),
                zs = StringHandler.formatWithScale(zhong, 2, scale, false),
                xs = StringHandler.formatWithScale(xiao, 2, scale, false);
        ((TextView)rootView.findViewById(R.id.scale_indicator_wu_ri_liu_ru)).setText("成交额 "
                + StringHandler.getScaleText(scale) + "元");

        int redColor = getResources().getColor(R.color.red_color);
        int greenColor = getResources().getColor(R.color.green_color);

        LinearLayout rootImmediate = (LinearLayout) rootView.findViewById(R.id.cash_immediate_figure_content);
        // Clearing first makes each refresh replace the three bars instead of appending more.
        rootImmediate.removeAllViews();
        BarView cashBarView = new BarView(getActivity(), max, min, d, ds, "大单", redColor, greenColor);
        BarView cashBarView2 = new BarView(getActivity(), max, min, z, zs, "中单", redColor, greenColor);
        BarView cashBarView3 = new BarView(getActivity(), max, min, x, xs, "小单", redColor, greenColor);

        // The same layout params object is shared by all three added bars.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootImmediate.addView(cashBarView, params);
        rootImmediate.addView(cashBarView2, params);
        rootImmediate.addView(cashBarView3, params);
    }

    //绘制历史bar
    private void drawFiveDayBarview(Map<String, Object> itemMap, View rootView) {
        // This method writes the same scale_indicator_wu_ri_liu_ru label as drawBarview. onSuccess
        // calls it second, so when both sections have data the label shows the history scale.
        LinearLayout rootDays = (LinearLayout) rootView.findViewById(R.id.cash_five_day_figure_content);
        rootDays.removeAllViews();
        // Dates and inflows are paired by index. The loops run over the dates, so the inflow list
        // needs at least as many entries as there are dates.
        List<Object> tagList = ModelUtils.getListValue(itemMap, "LI_SHI_RI_QI");
        List<Object> valueList = ModelUtils.getListValue(itemMap, "LI_SHI_LIU_RU");

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int redColor = getResources().getColor(R.color.red_color);
        int greenColor = getResources().getColor(R.color.green_color);

        // Both bounds start at 0, so the axis always includes zero. For example, values of 3 and 5
        // give max 5 and min 0.
        double max = 0, min = 0;
        List<String> strList = new ArrayList<>();
        // toArray into a Double[] requires every inflow to be a Double; any other element type
        // throws ArrayStoreException here.
        long scale = StringHandler.getDynamicScale(valueList.toArray(new Double[valueList.size()]));

        //求取最大最小值范围,以及格式化刻度标签
        for (int i = tagList.size() - 1; i >= 0; i--) {
            Double value = (Double) valueList.get(i);
            String valueStr = StringHandler.formatWithScale(value, 2, scale, false);
            strList.add(0, valueStr);
            double v = value / 10000;
            max = Math.max(max, v);
            min = Math.min(min, v);
        }

        //绘制bar数据
        for (int i = tagList.size() - 1; i >= 0; i--) {
            BarView bar = new BarView(getActivity(), max, min, ((Double) valueList.get(i)) / 10000, strList.get(i), tagList.get(i).toString(), redColor, greenColor);
            rootDays.addView(bar, params);
        }

        //刻度信息显示
        ((TextView)rootView.findViewById(R.id.scale_indicator_wu_ri_liu_ru)).setText("成交额 "
                + StringHandler.getScaleText(scale) + "元");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields, which the null checks in the init methods rely on for
        // late responses.
        ButterKnife.unbind(this);
    }
}
