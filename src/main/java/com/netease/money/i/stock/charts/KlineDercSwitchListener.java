/*
 * Relays the K-line Derc toggle: ChartView registers the three K-line charts and their cursor
 * views here once, and onSwitch saves the new flag through KlineDercManager before notifying every
 * chart and then every cursor view in the order they were added.
 */
package com.netease.money.i.stock.charts;

import com.netease.money.i.main.setting.KlineDercManager;
import com.netease.money.i.stock.charts.kline.KlineChartView;
import com.netease.money.i.stock.charts.kline.KlineCursorView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 股票详情页K线Derc开关切换，通知所有K线图和光标视图
 */
public class KlineDercSwitchListener {
    private List<KlineChartView> klineChartViewList = new ArrayList<KlineChartView>();

    private List<KlineCursorView> klineCursorViewList = new ArrayList<KlineCursorView>();

    public KlineDercSwitchListener() {
    }

    /**
     * Views are appended, not replaced, so adding the same view twice notifies it twice.
     */
    public void addKlineChartViews(KlineChartView... klineChartViews) {
        Collections.addAll(klineChartViewList, klineChartViews);
    }

    public void addKlineCursorViews(KlineCursorView... klineCursorViews) {
        Collections.addAll(klineCursorViewList, klineCursorViews);
    }

    public void onSwitch(boolean isDerc) {
        KlineDercManager.setDerc(isDerc);
        for (KlineChartView klineChartView : klineChartViewList) {
            klineChartView.onDercSwitch(isDerc);
        }
        for (KlineCursorView klineCursorView : klineCursorViewList) {
            klineCursorView.onDercSwitch(isDerc);
        }
    }
}
