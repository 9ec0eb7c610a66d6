/*
 * Holds one day's time-share points for the chart and loads them. The constructor picks the volume
 * divisor and unit for the market and starts the request at once. The result arrives on the main
 * thread, where setTodayData rebuilds the arrays and rescales volumes, and then the view is asked
 * to redraw. Arrays stay empty until a response passes the checks, and isLoadAllData, set after
 * the first response or error, tells still-loading apart from no data. The subscription is kept
 * under the view's hash code so destroy can drop it, and refreshData refetches while the old
 * points stay shown.
 */
package com.netease.money.i.stock.charts.time;

import com.netease.money.i.appservice.client.ImoneyClient;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.stock.charts.ChartData;
import com.netease.money.rxjava.RxAppService;
import com.netease.money.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 当日分时图数据：一天的分时点（时间、价格、均价、成交量），横轴按当天交易分钟数 count 排开。
 */
public class TimeTodayChartData implements ChartData {

    /**
     * Per market, the divisor that turns raw share volume into the unit in volumeUnitMap: 100
     * shares per 手 for HS, 10000 per 万股 for HK and US.
     */
    private static final Map<String, Integer> volumeDivideMap = new HashMap<String, Integer>(3);
    private static final Map<String, String> volumeUnitMap = new HashMap<String, String>(3);

    static {
        volumeDivideMap.put("HS", 100);
        volumeDivideMap.put("HK", 10000);
        volumeDivideMap.put("US", 10000);
        volumeUnitMap.put("HS", "手");
        volumeUnitMap.put("HK", "万股");
        volumeUnitMap.put("US", "万股");
    }

    private TimeTodayChartView chartView;
    private String market;
    private String code;
    private String symbol;
    private String name;
    private String date;
    private float yestclose;
    private int count;
    /**
     * Empty until a response passes the checks in setTodayData; the four arrays always have one
     * entry per point, in the same order.
     */
    private String[] times = new String[0];
    private float[] prices = new float[0];
    private float[] avgPrices = new float[0];
    private float[] volumes = new float[0];
    /**
     * Range and largest volume of the current points, the volume already divided by volumeDivide
     * and rescaled by ajustVolumeUnit.
     */
    private float high;
    private float low;
    private float maxVolume;
    private String volumeUnit;
    private final int volumeDivide;
    /**
     * Set after the first response or error and never cleared; with empty arrays it turns still
     * loading into no data.
     */
    private boolean isLoadAllData = false;
    /**
     * True while a request runs, so refreshData does not start a second one.
     */
    private boolean loading = false;

    public TimeTodayChartData(TimeTodayChartView chartView, String market, String code) {
        this.chartView = chartView;
        this.market = market;
        this.code = code;
        // market must be HS, HK or US: any other value gets null from the map and unboxing it
        // throws. The request starts right here.
        this.volumeDivide = volumeDivideMap.get(market);
        this.volumeUnit = volumeUnitMap.get(market);
        loadData();
    }

    /** 把服务端返回的当天数据换成图表数组；检查不过的数据不替换已有的点 */
    @SuppressWarnings("unchecked")
    void setTodayData(Map<String, Object> data) {
        if (data == null) {
            return;
        }
        String symbol = ModelUtils.getStringValue(data, "symbol");
        String name = ModelUtils.getStringValue(data, "name");
        String date = ModelUtils.getStringValue(data, "date");
        int count = (int) ModelUtils.getDoubleValue(data, "count", 0.0);
        List<Object> dotList = ModelUtils.getListValue(data, "data");
        // A response without a date, with count not above zero or with no points is dropped whole,
        // and the points already shown stay.
        if (!StringUtils.hasText(date) || count <= 0 || dotList == null || dotList.isEmpty()) {
            return;
        }
        this.symbol = symbol;
        this.name = name;
        this.date = date;
        this.count = count;
        this.yestclose = (float) ModelUtils.getDoubleValue(data, "yestclose", 0.0);
        // Reset to the market default, since ajustVolumeUnit may have changed it for the previous
        // data.
        volumeUnit = volumeUnitMap.get(market);

        int size = dotList.size();
        times = new String[size];
        prices = new float[size];
        avgPrices = new float[size];
        volumes = new float[size];
        high = 0;
        low = Float.MAX_VALUE;
        maxVolume = 0;
        int i = 0;
        for (Object object : dotList) {
            // Each point is a list of time, price, average price and volume; the time text has the
            // hour in its first two characters, so "0930" becomes "09:30".
            List<Object> list = (List<Object>) object;
            String time = (String) list.get(0);
            times[i] = time.substring(0, 2) + ":" + time.substring(2);
            prices[i] = ((Number) list.get(1)).floatValue();
            high = Math.max(high, prices[i]);
            low = Math.min(low, prices[i]);
            avgPrices[i] = ((Number) list.get(2)).floatValue();
            // Raw shares into the market unit: 250000 shares on HS give 2500 手.
            volumes[i] = ((Number) list.get(3)).floatValue() / volumeDivide;
            maxVolume = Math.max(maxVolume, volumes[i]);
            i++;
        }
        ajustVolumeUnit();
    }

    /** 与五日图同一规则：港美股最大量不足 1 万股时改用“股”，沪深最大量满 1 万手时改用“万手” */
    private void ajustVolumeUnit() {
        // Example: on HK a largest volume of 8000 shares is 0.8 万股, so everything is multiplied by
        // 10000 and shown in 股; on HS 25000 手 reaches the limit and becomes 2.5 万手.
        float factor = 1;
        if (("HK".equals(market) || "US".equals(market)) && maxVolume <= 1F) {
            factor = volumeDivide;
            volumeUnit = "股";
        } else if ("HS".equals(market) && maxVolume >= 10000) {
            factor = 0.0001F;
            volumeUnit = "万手";
        }
        if (factor != 1) {
            maxVolume *= factor;
            for (int i = 0; i < volumes.length; i++) {
                volumes[i] *= factor;
            }
        }
    }

    /**
     * The cursor shows HS volume in 手 even when the axis uses 万手.
     */
    public String getTouchVolumeUnit() {
        if ("HS".equals(market) && "万手".equals(volumeUnit)) {
            return "手";
        }
        return volumeUnit;
    }

    /**
     * Values in 万手 are scaled back to 手, and every result is rounded to two decimals: 2.5 gives
     * 25000, 0.12345 gives 0.12.
     */
    public float getTouchVolumeForHs(float volume) {
        if ("HS".equals(market) && "万手".equals(volumeUnit)) {
            return (float) Math.round(volume * 10000F * 100) / 100;
        }
        return (float) Math.round(volume * 100) / 100;
    }

    @Override
    public boolean isEmpty() {
        return prices.length == 0;
    }

    @Override
    public boolean noData() {
        // True only once a response or error has come and left the arrays empty.
        return prices.length == 0 && isLoadAllData;
    }

    @Override
    public void destroy() {
        // Drops the subscriptions kept under the view's hash code, the same key loadData adds to.
        RxAppService.getInstance().removeCompositeSub(chartView.hashCode());
    }

    /** 刷新当天数据，旧的点留到新数据到达 */
    public void refreshData() {
        // A call while a request is running is ignored.
        if (!loading) {
            loadData();
        }
    }

    /**
     * Fetches on an IO thread and handles the result on the main thread, so setTodayData and the
     * redraw request run on the UI thread.
     */
    private void loadData() {
        loading = true;
        Subscription sub = ImoneyClient.getInstance().getStockApi()
                .getTodayData(market.toLowerCase(), code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Map<String, Object>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error still marks loading as finished, so an empty chart shows the
                        // no-data text instead of the spinner.
                        loading = false;
                        isLoadAllData = true;
                        chartView.redrawChart();
                    }

                    @Override
                    public void onNext(Map<String, Object> map) {
                        loading = false;
                        // setTodayData may keep the old points when the response fails its checks;
                        // the load still counts as finished.
                        setTodayData(map);
                        isLoadAllData = true;
                        chartView.redrawChart();
                    }
                });
        RxAppService.getInstance().getCompositeSubscription(chartView.hashCode()).add(sub);
    }

    public String getSymbol() {
        return symbol;
    }

    public String getName() {
        return name;
    }

    public String getDate() {
        return date;
    }

    public float getYestclose() {
        return yestclose;
    }

    public int getCount() {
        return count;
    }

    public String[] getTimes() {
        return times;
    }

    public float[] getPrices() {
        return prices;
    }

    public float[] getAvgPrices() {
        return avgPrices;
    }

    public float[] getVolumes() {
        return volumes;
    }

    public float getHigh() {
        return high;
    }

    public float getLow() {
        return low;
    }

    public float getMaxVolume() {
        return maxVolume;
    }

    public String getVolumeUnit() {
        return volumeUnit;
    }
}
