/*
 * Fans a single ex-rights switch out to every registered K-line chart and cursor view. onSwitch
 * first stores the flag in KlineDercManager, then notifies each chart view and then each cursor
 * view in the order they were added.
 */
package com.netease.money.i.charts;

import com.netease.money.i.charts.kline.KlineChartView;
import com.netease.money.i.charts.kline.KlineCursorView;
import com.netease.money.i.setting.KlineDercManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 除权除息开关监听器，将开关状态通知给各K线图和cursor
 */
public class KlineDercSwitchListener {

    private List<KlineChartView> klineChartViewList = new ArrayList<KlineChartView>();
    private List<KlineCursorView> klineCursorViewList = new ArrayList<KlineCursorView>();

    public void addKlineChartViews(KlineChartView ... views) {
        Collections.addAll(klineChartViewList, views);
    }

    public void addKlineCursorViews(KlineCursorView ... views) {
        Collections.addAll(klineCursorViewList, views);
    }

    /**
     * A view added twice is notified twice; with nothing added only the manager is updated.
     */
    public void onSwitch(boolean derc) {
        KlineDercManager.setDerc(derc);

        for (KlineChartView v : klineChartViewList) {
            v.onDercSwitch(derc);
        }

        for (KlineCursorView v : klineCursorViewList) {
            v.onDercSwitch(derc);
        }
    }
}
