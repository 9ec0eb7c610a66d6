/*
 * Loads K-line bars for one stock one calendar year at a time, keeps them in parallel arrays with
 * newer years at the tail, and works out the visible window's price range and volume unit for a
 * KlineChartView. The constructor requests the current year, and each response goes through
 * addData, which prepends rows, recomputes the 5-, 10- and 30-bar moving averages, then calls
 * refreshChart. refreshChart turns dataIndexOffset, changed by moveIndex and zoom, into dataIndex,
 * asks for the previous year when the window reaches the start, and calls setHighLowData before
 * redrawing. refreshData re-fetches the current year only to overwrite the last bar. Network
 * callbacks are observed on the main thread and share the networkRequest and year state.
 */
package com.netease.money.i.stock.charts.kline;

import com.netease.money.i.appservice.client.ImoneyClient;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.main.setting.KlineDercManager;
import com.netease.money.i.stock.charts.ChartData;
import com.netease.money.rxjava.RxAppService;

import java.lang.reflect.Array;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * K线图图表数据类
 * 提供K线图需要的所有数据
 */
public class KlineChartData implements ChartData {
    /**
     * Fixed when the class loads. It is both the first year requested and the year refreshData
     * always fetches, so it does not move on if the app stays open into a new year.
     */
    public static final int DEFAULT_YEAR = Calendar.getInstance().get(Calendar.YEAR);
    /**
     * Keys are the market codes the constructor accepts. A market missing here makes the int
     * unboxing in the constructor throw NullPointerException.
     */
    private static final Map<String, Integer> volumeDivideMap = new HashMap<>(3);
    private static final Map<String, String> volumeUnitMap = new HashMap<>(3);
    private KlineChartView chartView;
    private String symbol;
    private String name; // 标题
    private String dercUrl;
    private String dercText;
    private String volumeUnit;
    /**
     * high, low and maxVolume cover only the bars in the visible window and are rebuilt by
     * setHighLowData.
     */
    private float high;
    private float low;
    private float maxVolume;
    private float volumeScale = 1; // 成交量相对市场单位已放大的倍数

    private String[] dates;
    private float[] opens;
    private float[] closes;
    private float[] highs;
    private float[] lows;
    private float[] volumes;
    private float[] percents;
    private float[] ma5;
    private float[] ma10;
    private float[] ma30;

    private String market; // 市场，决定成交量单位
    private String type;
    private String code;
    /**
     * Year of the next page to request. refreshChart lowers it by one for each older page, and
     * loadData's error path can raise it back.
     */
    private int year = DEFAULT_YEAR;
    private int networkRequest = 0; // 网络请求个数统计
    private boolean isLoadAllData = false; // 标记是否已经加载了全部数据
    private String tag;
    private int volumeDivide;
    private int length;

    /**
     * Start index of the window before clamping. It can be zero or negative while older data is
     * awaited, and addData shifts it by the number of prepended rows.
     */
    private int dataIndexOffset;
    private int dataIndex; // 记录当前屏幕中显示的数据首元素的索引

    static {
        volumeDivideMap.put("HS", 1000000); // A股用万手为单位，缩小10^6倍
        volumeDivideMap.put("HK", 1000000); // 港股用百万股为单位，缩小10^6倍
        volumeDivideMap.put("US", 1000000); // 美股用百万股为单位，缩小10^6倍
        volumeUnitMap.put("HS", "万手");
        volumeUnitMap.put("HK", "百万");
        volumeUnitMap.put("US", "百万");
    }

    public KlineChartData(KlineChartView chartView, String market, String code, boolean isIndex, boolean isFundInside, String type) {
        this.chartView = chartView;
        this.market = market;
        this.code = code;
        this.type = type;
        if ("HS".equals(market) && !isIndex && !isFundInside) { // 判断是否显示除权除息
            dercText = KlineDercManager.text();
            if (KlineDercManager.isDerc()) {
                dercUrl = "derc";
            }
        }
        // The divisor and unit are set before loadData, so every parsed row uses them.
        this.volumeDivide = volumeDivideMap.get(market);
        this.volumeUnit = volumeUnitMap.get(market);
        if ("day".equals(type)) {
            tag = "CHART_KLINE_DAY_FRESH_TAG";
        } else if ("week".equals(type)) {
            tag = "CHART_KLINE_WEEK_FRESH_TAG";
        } else if ("month".equals(type)) {
            tag = "CHART_KLINE_MONTH_FRESH_TAG";
        }
        // Must come last, because loadData reads market, code, type and dercUrl when it builds the
        // request.
        loadData(); // 初始化图表
    }

    /**
     * Copies source into the tail of a longer array and leaves the first newLength - oldLength
     * slots free for older rows. For example, 3 items copied into length 5 land at indexes 2–4. A
     * newLength shorter than the source makes arraycopy throw.
     */
    private static String[] copyArray(String[] source, int newLength) {
        final int oldLength = source.length;
        String[] target = (String[]) Array.newInstance(source.getClass().getComponentType(), newLength);
        System.arraycopy(source, 0, target, newLength - oldLength, oldLength);
        return target;
    }

    /**
     * Same tail-aligned copy for float arrays; the free head slots start at 0.
     */
    private static float[] copyArray(float[] source, int newLength) {
        final int oldLength = source.length;
        float[] target = (float[]) Array.newInstance(source.getClass().getComponentType(), newLength);
        System.arraycopy(source, 0, target, newLength - oldLength, oldLength);
        return target;
    }

    /**
     * Expects each row in "data" to be a list with a yyyyMMdd-style date string at index 0 and
     * Double open, close, high, low, volume and percent at indexes 1–6.
     */
    private void addData(Map<String, Object> map) {
        symbol = ModelUtils.getStringValue(map, "symbol");
        name = ModelUtils.getStringValue(map, "name");
        List<Object> dataList = ModelUtils.getListValue(map, "data");

        if (dataList != null && dataList.size() > 0) {
            // On the first page, the arrays are sized to the rows and dataIndexOffset is set so
            // that the last getDisplayDataCount() bars are on screen.
            if (length == 0) {
                length = dataList.size();
                dataIndexOffset = length - chartView.getDisplayDataCount();
                dates = new String[length];
                opens = new float[length];
                closes = new float[length];
                highs = new float[length];
                lows = new float[length];
                volumes = new float[length];
                percents = new float[length];
            } else {
                length += dataList.size();
                dataIndexOffset += dataList.size();
                dates = copyArray(dates, length);
                opens = copyArray(opens, length);
                closes = copyArray(closes, length);
                highs = copyArray(highs, length);
                lows = copyArray(lows, length);
                volumes = copyArray(volumes, length);
                percents = copyArray(percents, length);
            }

            // Rows are written from index 0, filling exactly the head slots freed above. For
            // example, "20150312" becomes "2015-03-12".
            int i = 0;
            for (List<Object> eachDay : (List<List<Object>>) (List) dataList) {
                String date = (String) eachDay.get(0);
                this.dates[i] = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6);
                this.opens[i] = ((Double) eachDay.get(1)).floatValue();
                this.closes[i] = ((Double) eachDay.get(2)).floatValue();
                this.highs[i] = ((Double) eachDay.get(3)).floatValue();
                this.lows[i] = ((Double) eachDay.get(4)).floatValue();
                // Multiplying by the current volumeScale keeps new rows in the same unit as rows
                // already scaled by ajustVolumeUnit.
                this.volumes[i] = ((Double) eachDay.get(5)).floatValue() / volumeDivide * volumeScale;
                this.percents[i] = ((Double) eachDay.get(6)).floatValue();
                i++;
            }
            // Averages are recomputed over the whole series, so values near the join between pages
            // use the prepended closes.
            ma5 = movAvg(closes, 5);
            ma10 = movAvg(closes, 10);
            ma30 = movAvg(closes, 30);
        }
        // Runs even when the page is empty, so the window is re-clamped and the chart is redrawn.
        refreshChart();
    }

    public void moveIndex(int offset) {
        dataIndexOffset += offset;
        refreshChart();
    }

    /**
     * Shifts the offset by half the change in bar count to keep the centre in place. Zooming from
     * 60 to 40 bars adds 10.
     */
    public void zoom(int fromDisplayDataCount, int toDisplayDataCount) {
        dataIndexOffset += (fromDisplayDataCount - toDisplayDataCount) / 2;
        chartView.getDisplayDataCount();
        refreshChart();
    }

    private void refreshChart() {
        if (dataIndexOffset <= 0) { // 头部拉动加载更多数据
            dataIndex = 0;
            if (isLoadAllData) {
                dataIndexOffset = 0;
            }
            // Only one older-year request runs at a time. The offset stays at 0 or below until
            // addData shifts it up by the new rows.
            if (networkRequest <= 0 && !isLoadAllData) {
                year--;
                loadData();
            }
        } else {
            // The last start index that still fills the screen; it is 0 when there are fewer bars
            // than the screen holds.
            int maxOffset = length - chartView.getDisplayDataCount();
            if (maxOffset < 0) {
                maxOffset = 0;
            }
            if (dataIndexOffset > maxOffset) {
                dataIndexOffset = maxOffset;
            }
            dataIndex = dataIndexOffset;
        }
        setHighLowData();
        chartView.redrawChart();
    }

    private void setHighLowData() {
        if (length == 0) {
            return;
        }
        // Undoes the previous unit change first, so the scale is chosen afresh from the new
        // window's volumes.
        if (volumeScale != 1) {
            for (int i = 0, k = volumes.length; i < k; i++) {
                volumes[i] /= volumeScale;
            }
            volumeScale = 1;
            volumeUnit = volumeUnitMap.get(market);
        }

        high = 0;
        low = Float.MAX_VALUE;
        maxVolume = 0;

        // The upper bound is inclusive, so one bar past the window is scanned when it exists; i <
        // length stops the scan at the end of the series.
        for (int i = dataIndex, k = dataIndex + chartView.getDisplayDataCount(); i <= k && i < length; i++) {
            high = Math.max(high, highs[i]);
            high = Math.max(high, ma5[i]);
            high = Math.max(high, ma10[i]);
            high = Math.max(high, ma30[i]);

            low = Math.min(low, lows[i]);
            // Averages of 0 or below are left out of the low, though they still take part in the
            // high check.
            if (ma5[i] > 0) {
                low = Math.min(low, ma5[i]);
            }
            if (ma10[i] > 0) {
                low = Math.min(low, ma10[i]);
            }
            if (ma30[i] > 0) {
                low = Math.min(low, ma30[i]);
            }

            if (volumes[i] > maxVolume) {
                maxVolume = volumes[i];
            }
        }

        if ("HK".equals(market) || "US".equals(market)) { // 针对港美股，成交量过小时调整为用“万”单位，再小时调整为用“股”单位
            ajustVolumeUnit(100, "万");
            ajustVolumeUnit(10000, "股");
        }
    }

    /**
     * If the window's maximum is at most 1 in the current unit, every volume is multiplied by
     * factor and the unit renamed. Over the two calls, a window peaking at 0.005 million becomes
     * 0.5 with "万", then 5000 with "股", leaving volumeScale at 1000000.
     */
    private void ajustVolumeUnit(int factor, String unit) {
        if (maxVolume <= 1) {
            maxVolume *= factor;
            volumeScale *= factor;
            volumeUnit = unit;
            for (int i = 0, k = volumes.length; i < k; i++) {
                volumes[i] *= factor;
            }
        }
    }

    @Override
    public boolean isEmpty() {
        return length == 0;
    }

    @Override
    public boolean noData() {
        // True only once a 404 has marked all years loaded and there are still no rows; isEmpty is
        // true before any data arrives.
        return length == 0 && isLoadAllData;
    }

    @Override
    public void destroy() {
        // Cancels every request added under chartView.hashCode(), the same key that loadData and
        // refreshData use.
        RxAppService.getInstance().removeCompositeSub(chartView.hashCode());
    }

    private void loadData() {
        // Counted before subscribing and lowered in onError or onDataLoaded. refreshChart and
        // refreshData check this count before starting another load.
        networkRequest++;
        Subscriber subscriber = new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                networkRequest--;
                // Only a message containing 404 is handled; other errors lower the counter and step
                // year back so the same year is requested again.
                if (e.getMessage() != null && e.getMessage().contains("404")) {
                    // A 404 for the current year hands control to refreshChart. With the offset at
                    // 0 or below and no pending request, it steps year back and loads the previous
                    // year.
                    if (DEFAULT_YEAR == year) {
                        refreshChart();
                    } else { // 404 说明加载完所有数据了
                        isLoadAllData = true; // 标记到加载完所有数据了
                        if (length == 0) {
                            chartView.redrawChart(); // 都是404，初始化不成功
                        }
                    }
                } else if (year < DEFAULT_YEAR) {
                    year++;
                }
            }

            @Override
            public void onNext(Object map) {
                onDataLoaded((Map<String, Object>) map);
            }

            public void onDataLoaded(Map<String, Object> map) {
                networkRequest--;
                addData(map);
            }
        };
        Subscription sub = ImoneyClient.getInstance().getStockApi()
                .getKlineData(market.toLowerCase(), dercUrl == null ? "" : dercUrl, type, year, code)
                .subscribeOn(Schedulers.io()) // 在子线程中获取数据
                .observeOn(AndroidSchedulers.mainThread()) // 在主线程中处理数据
                .subscribe(subscriber);
        // Registered under chartView.hashCode() so that destroy can cancel it.
        RxAppService.getInstance().getCompositeSubscription(chartView.hashCode()).add(sub);
    }

    public void refreshData() {
        if (networkRequest > 0) {
            return; // 更新数据（刷新最后一天）时不允许开启更多网络请求
        }
        // With no rows yet, this falls back to a full load instead of a last-bar update.
        if (dates == null || dates.length == 0) {
            loadData();
            return;
        }
        Subscriber subscriber = new Subscriber() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // 网络不正常
            }

            @Override
            public void onNext(Object map) {
                updateLastBar((Map<String, Object>) map);
            }

            public void updateLastBar(Map<String, Object> map) {
                List<Object> dataList = ModelUtils.getListValue(map, "data");
                if (dates == null || dates.length <= 0 || dataList == null || dataList.size() <= 0) {
                    return;
                }
                // Only the last stored bar is refreshed, and only when the newest row in the
                // response has the same date. A row for a new day is not appended.
                int i = dates.length - 1;
                String lastDate = dates[i];
                List<Object> latestDay = (List<Object>) dataList.get(dataList.size() - 1);
                String date = (String) latestDay.get(0);
                date = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6);
                if (!lastDate.equals(date)) {
                    return;
                }
                opens[i] = ((Double) latestDay.get(1)).floatValue();
                closes[i] = ((Double) latestDay.get(2)).floatValue();
                highs[i] = ((Double) latestDay.get(3)).floatValue();
                lows[i] = ((Double) latestDay.get(4)).floatValue();
                // Scaled as in addData; setHighLowData then works out the unit again from the
                // window.
                volumes[i] = ((Double) latestDay.get(5)).floatValue() / volumeDivide * volumeScale;
                percents[i] = ((Double) latestDay.get(6)).floatValue();
                ma5 = movAvg(closes, 5);
                ma10 = movAvg(closes, 10);
                ma30 = movAvg(closes, 30);
                setHighLowData();
                chartView.redrawChart();
            }
        };
        // Always fetches DEFAULT_YEAR, however far back year has moved.
        Subscription sub = ImoneyClient.getInstance().getStockApi()
                .getKlineData(market.toLowerCase(), dercUrl == null ? "" : dercUrl, type, DEFAULT_YEAR, code)
                .subscribeOn(Schedulers.io()) // 在子线程中获取数据
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        RxAppService.getInstance().getCompositeSubscription(chartView.hashCode()).add(sub);
    }

    /**
     * Returns a copy of data in which each value becomes the mean of up to days values, counting
     * back from and including itself. The first days-1 values average whatever is available, so
     * days 5 over 1..6 gives 1, 1.5, 2, 2.5, 3, 4.
     */
    private float[] movAvg(float[] data, int days) {
        float[] avg = data.clone();
        float[] sums = new float[days];
        int count = 0;
        float sum = 0;
        for (int i = 0; i < avg.length; i++) {
            // Negative values stay unchanged in the result and are left out of every window.
            if (avg[i] < 0) {
                continue;
            }
            sum += avg[i];
            // sums is a ring holding the last days values. Once the window is full, the value in
            // the next slot (the oldest) is subtracted, so sum is ready for the next addition.
            sums[count % days] = avg[i];
            count++;
            if (count >= days) {
                avg[i] = sum / sums.length;
                sum = sum - sums[count % days];
            } else {
                avg[i] = sum / count;
            }
        }
        return avg;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDercText() {
        return dercText;
    }

    public void setDercText(String dercText) {
        this.dercText = dercText;
    }

    public String getVolumeUnit() {
        return volumeUnit;
    }

    public void setVolumeUnit(String volumeUnit) {
        this.volumeUnit = volumeUnit;
    }

    public float getHigh() {
        return high;
    }

    public void setHigh(float high) {
        this.high = high;
    }

    public float getLow() {
        return low;
    }

    public void setLow(float low) {
        this.low = low;
    }

    public float getMaxVolume() {
        return maxVolume;
    }

    public void setMaxVolume(float maxVolume) {
        this.maxVolume = maxVolume;
    }

    public String[] getDates() {
        return dates;
    }

    /**
     * This setter and the other array setters replace the array as given; averages, high/low and
     * length are not recalculated.
     */
    public void setDates(String[] dates) {
        this.dates = dates;
    }

    public float[] getOpens() {
        return opens;
    }

    public void setOpens(float[] opens) {
        this.opens = opens;
    }

    public float[] getCloses() {
        return closes;
    }

    public void setCloses(float[] closes) {
        this.closes = closes;
    }

    public float[] getHighs() {
        return highs;
    }

    public void setHighs(float[] highs) {
        this.highs = highs;
    }

    public float[] getLows() {
        return lows;
    }

    public void setLows(float[] lows) {
        this.lows = lows;
    }

    public float[] getVolumes() {
        return volumes;
    }

    public void setVolumes(float[] volumes) {
        this.volumes = volumes;
    }

    public float[] getPercents() {
        return percents;
    }

    public void setPercents(float[] percents) {
        this.percents = percents;
    }

    public float[] getMa5() {
        return ma5;
    }

    public void setMa5(float[] ma5) {
        this.ma5 = ma5;
    }

    public float[] getMa10() {
        return ma10;
    }

    public void setMa10(float[] ma10) {
        this.ma10 = ma10;
    }

    public float[] getMa30() {
        return ma30;
    }

    public void setMa30(float[] ma30) {
        this.ma30 = ma30;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getLength() {
        return length;
    }

    /**
     * Changes only the count; the arrays keep their size. addData, isEmpty and the window scan all
     * rely on this count matching the arrays.
     */
    public void setLength(int length) {
        this.length = length;
    }

    /**
     * First visible bar index, as last set by refreshChart.
     */
    public int getDataIndex() {
        return dataIndex;
    }

    public void setDataIndex(int dataIndex) {
        this.dataIndex = dataIndex;
    }
}
