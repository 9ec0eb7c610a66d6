/*
 * Loads K-line rows for one market and code over Volley, one calendar year per request, and keeps
 * them in parallel arrays ordered oldest first, with 5, 10 and 30 bar moving averages of the
 * closes. The constructor sends the first request for the current year. Each response goes through
 * addData, which grows the arrays at the front when an earlier year arrives. It then calls
 * refreshChart, which places the visible window and asks for the previous year once the window
 * reaches the oldest bar. refreshChart then calls setHighLowData and redraws the view. A new year
 * is requested only while networkRequest counts nothing pending, and refreshData only updates the
 * newest bar in place.
 */
package com.netease.money.i.charts.kline;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.netease.money.i.charts.ChartData;
import com.netease.money.i.charts.ChartRequest;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.common.util.VolleyUtils;
import com.netease.money.i.setting.KlineDercManager;

import java.lang.reflect.Array;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KlineChartData implements ChartData {

    /**
     * Read once when the class loads; it is the year of the first request and the year that
     * refreshData always asks for.
     */
    public static final int DEFAULT_YEAR = Calendar.getInstance().get(Calendar.YEAR);

    /**
     * Divisor applied to each raw volume per market; the constructor unboxes this lookup, so a
     * market other than HS, HK or US throws NullPointerException there.
     */
    private static final Map<String, Integer> volumeDivideMap = new HashMap<String, Integer>(3);

    static {
        volumeDivideMap.put("HS", 1000000);
        volumeDivideMap.put("HK", 1000000);
        volumeDivideMap.put("US", 1000000);
    }

    /**
     * Base volume label per market, restored by setHighLowData whenever it undoes earlier
     * rescaling.
     */
    private static final Map<String, String> volumeUnitMap = new HashMap<String, String>(3);

    static {
        volumeUnitMap.put("HS", "万手");
        volumeUnitMap.put("HK", "百万");
        volumeUnitMap.put("US", "百万");
    }

    private String type; // K线类型：day/week/month

    private KlineChartView chartView;

    private String symbol;

    private String name;

    private String dercText;

    private String dercUrl;

    private String market; // 市场：HS-A股；HK-港股；US-美股

    private String code; // 代码

    private String volumeUnit;

    private float high;

    private float low;

    private float maxVolume;

    /**
     * Number of rows held; it stays zero until the first non-empty response, and isEmpty and
     * noData test it.
     */
    private int length;

    /**
     * Index of the first visible bar, set by refreshChart from dataIndexOffset after clamping.
     */
    private int dataIndex;

    /**
     * Requested start of the window before clamping; it may reach zero or go below, which triggers
     * loading the previous year.
     */
    private int dataIndexOffset;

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

    private String tag;

    /**
     * Year of the next request; refreshChart decrements it before each older load, and a non-404
     * error steps it back up.
     */
    private int year = DEFAULT_YEAR;
    private int volumeDivide;
    /**
     * Factor the stored volumes carry on top of the market divisor; 1 means base units.
     */
    private int volumeScale = 1;
    /**
     * Requests started by loadData and not yet answered.
     */
    private int networkRequest = 0;
    /**
     * Set once an earlier year returns 404; it stops further loading and pins the offset at zero.
     */
    private boolean isLoadAllData = false;

    public KlineChartData(KlineChartView chartView, String market, String code, boolean isIndex,
            boolean isFundInside, String type) {
        super();
        this.chartView = chartView;
        this.market = market;
        this.code = code;
        this.type = type;
        // 设置除权类型
        if ("HS".equals(market) && !isIndex && !isFundInside) {
            this.dercText = KlineDercManager.text();
            if (KlineDercManager.isDerc()) {
                this.dercUrl = "derc";
            }
        }
        this.volumeDivide = volumeDivideMap.get(market);
        this.volumeUnit = volumeUnitMap.get(market);
        // The tag groups this instance's requests so destroy can cancel them; an unknown type
        // leaves it null.
        if ("day".equals(type)) {
            this.tag = "CHART_KLINE_DAY_FRESH_TAG";
        } else if ("week".equals(type)) {
            this.tag = "CHART_KLINE_WEEK_FRESH_TAG";
        } else if ("month".equals(type)) {
            this.tag = "CHART_KLINE_MONTH_FRESH_TAG";
        }
        // Loading starts at once, so chartView must already answer getContext here and
        // getDisplayDataCount when the response arrives.
        loadData();
    }

    // 复制到更长数组的尾部，前面留给更早的数据
    private static String[] copyArray(String[] original, int newLength) {
        // Example: 3 items and newLength 5 puts the originals at indices 2 to 4, leaving 0 and 1
        // null (0f in the float overload) for addData to fill.
        int length = original.length;
        String[] newArray = (String[]) Array.newInstance(original.getClass().getComponentType(),
                newLength);
        System.arraycopy(original, 0, newArray, newLength - length, length);
        return newArray;
    }

    /**
     * Same tail placement as the String overload, used for the price and volume arrays.
     */
    private static float[] copyArray(float[] original, int newLength) {
        int length = original.length;
        float[] newArray = (float[]) Array.newInstance(original.getClass().getComponentType(),
                newLength);
        System.arraycopy(original, 0, newArray, newLength - length, length);
        return newArray;
    }

    /**
     * 填充K线列表信息
     * 
     * @param map
     */
    private void addData(Map<String, Object> map) {
        this.symbol = ModelUtils.getStringValue(map, "symbol");
        this.name = ModelUtils.getStringValue(map, "name");
        // Each item is a list of date, open, close, high, low, volume and percent, read by
        // position below; the first response sizes the arrays and later ones are put in front.
        List<Object> infos = ModelUtils.getListValue(map, "data");

        if (infos != null && infos.size() > 0) {
            if (this.length == 0) {
                this.length = infos.size();
                // The starting offset puts the newest bars on screen; with fewer rows than the
                // display count it is negative, and refreshChart then fetches the previous year.
                this.dataIndexOffset = this.length - chartView.getDisplayDataCount();
                this.dates = new String[this.length];
                this.opens = new float[this.length];
                this.closes = new float[this.length];
                this.highs = new float[this.length];
                this.lows = new float[this.length];
                this.volumes = new float[this.length];
                this.percents = new float[this.length];
            } else {
                this.length += infos.size();
                // Shifting by the number of new rows keeps the same bars on screen. Example: 200
                // rows at offset 0, then 250 more arrive; old rows move to 250..449 and offset 250
                // still points at the same bar.
                this.dataIndexOffset += infos.size();
                this.dates = copyArray(this.dates, this.length);
                this.opens = copyArray(this.opens, this.length);
                this.closes = copyArray(this.closes, this.length);
                this.highs = copyArray(this.highs, this.length);
                this.lows = copyArray(this.lows, this.length);
                this.volumes = copyArray(this.volumes, this.length);
                this.percents = copyArray(this.percents, this.length);
            }

            // Filling from index 0 relies on each later response being older than every row held,
            // since copyArray left exactly infos.size() free slots at the front.
            int index = 0;
            for (Object obj : infos) {
                List<Object> info = (List<Object>) obj;

                String date = (String) info.get(0);
                // Splits an eight-character date after its fourth and sixth characters and joins
                // the parts with dashes.
                dates[index] = date.substring(0, 4) + "-" + date.substring(4, 6) + "-"
                        + date.substring(6);
                opens[index] = ((Double) info.get(1)).floatValue();
                closes[index] = ((Double) info.get(2)).floatValue();
                highs[index] = ((Double) info.get(3)).floatValue();
                lows[index] = ((Double) info.get(4)).floatValue();
                // Multiplying by the current volumeScale makes new rows match rows that
                // setHighLowData has already rescaled.
                volumes[index] = ((Double) info.get(5)).floatValue() / this.volumeDivide * this.volumeScale;
                percents[index] = ((Double) info.get(6)).floatValue();

                index++;
            }
            // Averages are recomputed over all rows, because new older rows change the windows of
            // the earliest rows already held.
            ma5 = movAvg(closes, 5);
            ma10 = movAvg(closes, 10);
            ma30 = movAvg(closes, 30);
        }
        // Runs even for an empty or missing list, so the view redraws and, with the offset at
        // zero, the previous year is requested.
        refreshChart();
    }

    /**
     * 移动指数
     * 
     * @param move
     */
    public void moveIndex(int move) {
        // A positive move goes toward newer bars; refreshChart clamps the result or loads older
        // data when it drops to zero.
        dataIndexOffset += move;
        refreshChart();
    }

    /**
     * 缩放
     * 
     * @param fromDisplayDataCount
     * @param toDisplayDataCount
     */
    public void zoom(int fromDisplayDataCount, int toDisplayDataCount) {
        // Half the change in visible count shifts the start, keeping the window's middle in place.
        // Example: zooming from 60 to 40 bars adds 10 to the offset.
        dataIndexOffset += (fromDisplayDataCount - toDisplayDataCount) / 2;
        chartView.getDisplayDataCount();
        refreshChart();
    }

    /**
     * 更新数据并绘制图表
     */
    private void refreshChart() {
        // At or below zero the window starts at the first held bar; older data is fetched only if
        // nothing is pending and the oldest year has not been reached.
        if (dataIndexOffset <= 0) {
            dataIndex = 0;
            if (isLoadAllData) {
                dataIndexOffset = 0;
            }
            if (networkRequest <= 0 && !isLoadAllData) {
                year--;
                loadData();
            }
        } else {
            // Example: with 450 rows and 60 visible, the offset is capped at 390, so the last
            // window ends at the newest bar.
            int maxIndex = length - chartView.getDisplayDataCount();
            if (maxIndex < 0) {
                maxIndex = 0;
            }
            if (dataIndexOffset > maxIndex) {
                dataIndexOffset = maxIndex;
            }
            dataIndex = dataIndexOffset;
        }
        // 设置最高最低价格
        setHighLowData();
        // 绘制图形
        chartView.redrawChart();
    }

    private void setHighLowData() {
        if (this.length == 0) {
            return;
        }
        // Undoes earlier HK or US rescaling first, so the maximum below is measured in base units.
        if (this.volumeScale != 1) {
            for (int i = 0; i < this.volumes.length; i++) {
                this.volumes[i] /= this.volumeScale;
            }
            this.volumeScale = 1;
            this.volumeUnit = volumeUnitMap.get(market);
        }
        this.high = 0;
        this.low = Float.MAX_VALUE;
        this.maxVolume = 0;
        int index = dataIndex;
        // The bound is inclusive, so up to the display count plus one bar is scanned, stopping at
        // length.
        int maxIndex = dataIndex + chartView.getDisplayDataCount();
        while (index <= maxIndex && index < this.length) {
            this.high = Math.max(this.high, this.highs[index]);
            this.high = Math.max(this.high, this.ma5[index]);
            this.high = Math.max(this.high, this.ma10[index]);
            this.high = Math.max(this.high, this.ma30[index]);
            this.low = Math.min(this.low, this.lows[index]);
            // Averages of zero or below are left out of the low so they do not pull the price
            // scale down; high needs no such check because it starts at zero.
            if (this.ma5[index] > 0) {
                this.low = Math.min(this.low, this.ma5[index]);
            }
            if (this.ma10[index] > 0) {
                this.low = Math.min(this.low, this.ma10[index]);
            }
            if (this.ma30[index] > 0) {
                this.low = Math.min(this.low, this.ma30[index]);
            }
            if (this.volumes[index] > maxVolume) {
                this.maxVolume = this.volumes[index];
            }
            index++;
        }
        // For HK and US the unit is refined in two steps. Example: a window maximum of 0.005
        // becomes 0.5 with unit 万, still at most 1, so it is multiplied again to 5000 with unit 股
        // and volumeScale 1000000.
        if ("HK".equals(this.market) || "US".equals(this.market)) {
            ajustVolumeUnit(100, "万");
            ajustVolumeUnit(10000, "股");
        }
    }

    /**
     * Rescales the stored volumes themselves, not just the label; setHighLowData restores the
     * base unit before measuring again.
     */
    private void ajustVolumeUnit(int factor, String unit) {
        // The threshold looks at the window maximum only, yet all rows are multiplied; volumeScale
        // records the product, so new rows can match it and the next setHighLowData can undo it.
        if (this.maxVolume <= 1) {
            this.maxVolume *= factor;
            this.volumeScale *= factor;
            this.volumeUnit = unit;
            int len = this.volumes.length;
            for (int i = 0; i < len; i++) {
                this.volumes[i] *= factor;
            }
        }
    }

    @Override
    public boolean isEmpty() {
        return length == 0;
    }

    @Override
    public boolean noData() {
        // Empty data counts as no data only after an earlier year has answered 404; before that,
        // loading may still be under way.
        return length == 0 && isLoadAllData;
    }

    @Override
    public void destroy() {
        // Cancels every request sent with this tag, covering both year loads and refreshData
        // updates.
        VolleyUtils.cancelRequest(tag);
    }

    private void loadData() {
        // Counted before sending; both callbacks of ResponseListener decrement it.
        networkRequest++;
        ResponseListener responseListener = new ResponseListener();
        ChartRequest.KlineDataRequest dataRequest = new ChartRequest.KlineDataRequest(chartView.getContext(), market, dercUrl,
                type, year, code, responseListener, responseListener);
        dataRequest.setTag(tag);
        VolleyUtils.addRequest(dataRequest);
    }

    public void refreshData() {
        // Skipped while a year load is pending; the update request sent below is not counted in
        // networkRequest.
        if (networkRequest <= 0) {
            if (this.dates == null || this.dates.length == 0) {
                loadData();
            } else {
                // This listener changes data only when the newest returned row has the same date
                // as the newest held row; a row for a new date is not appended.
                DataUpdateListener dataUpdateListener = new DataUpdateListener();
                ChartRequest.KlineDataRequest dataRequest = new ChartRequest.KlineDataRequest(chartView.getContext(),
                        market, dercUrl, type, DEFAULT_YEAR, code, dataUpdateListener,
                        dataUpdateListener);
                dataRequest.setTag(tag);
                VolleyUtils.addRequest(dataRequest);
            }
        }
    }

    private float[] movAvg(final float[] arr, final int range) {
        // Works on a clone, so closes is left unchanged; negative entries are skipped and keep
        // their value in the result.
        float[] a = arr.clone();
        float sum = 0.0f;
        float[] d = new float[range];
        int count = 0;
        for (int i = 0; i < a.length; i++) {
            if (a[i] < 0) {
                continue;
            }
            sum += a[i];
            // d is a ring of the last range values. Example with range 5: after the fifth value
            // count is 5 and the average is sum/5. Then d[0], the oldest, is subtracted, so sum
            // holds the four newest before the next value overwrites d[0].
            d[count % range] = a[i];
            count++;
            if (count >= range) {
                a[i] = sum / d.length;
                sum -= d[count % range];
            } else {
                // Until range values have been seen, the average covers only those seen so far, so
                // the first bar's average equals its close.
                a[i] = sum / count;
            }
        }
        return a;
    }

    private class ResponseListener implements Response.Listener<Map<String, Object>>, Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            // Released first so that refreshChart below may start the next load.
            networkRequest--;
            // Only a 404 is handled; other errors release the request count and step year back
            // so the same year is requested again.
            if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
                // A 404 for the current year goes through refreshChart, which, with the offset at
                // zero and nothing pending, steps to the previous year; a 404 for an earlier year
                // is taken as the end of the data.
                if (DEFAULT_YEAR == year) {
                    refreshChart();
                } else {
                    isLoadAllData = true;
                    if (length == 0) {
                        // Redraws only when nothing was ever loaded; with data present, the last
                        // drawn window stays as it is.
                        chartView.redrawChart();
                    }
                }
            } else if (year < DEFAULT_YEAR) {
                year++;
            }
        }

        @Override
        public void onResponse(Map<String, Object> result) {
            // Decremented before addData, so the refreshChart it triggers may request the next
            // older year.
            networkRequest--;
            addData(result);
        }

    }

    private class DataUpdateListener implements Response.Listener<Map<String, Object>>, Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
        }

        @Override
        public void onResponse(Map<String, Object> result) {
            List<Object> infos = ModelUtils.getListValue(result, "data");

            if (dates == null || dates.length <= 0 || infos == null || infos.size() <= 0) {
                return;
            }
            // The newest held row is always last, because older years are put in front.
            int index = dates.length - 1;
            String latestDate = dates[index];
            List<Object> info = (List<Object>) infos.get(infos.size() - 1);
            String date = (String) info.get(0);
            date = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6);
            if (latestDate.equals(date)) {
                opens[index] = ((Double) info.get(1)).floatValue();
                closes[index] = ((Double) info.get(2)).floatValue();
                highs[index] = ((Double) info.get(3)).floatValue();
                lows[index] = ((Double) info.get(4)).floatValue();
                // Uses the same scaling as addData, so the updated bar matches the current
                // volumeScale.
                volumes[index] = ((Double) info.get(5)).floatValue() / volumeDivide * volumeScale;
                percents[index] = ((Double) info.get(6)).floatValue();

                ma5 = movAvg(closes, 5);
                ma10 = movAvg(closes, 10);
                ma30 = movAvg(closes, 30);

                // Recomputes the window extremes without moving the offset or loading data, unlike
                // refreshChart.
                setHighLowData();

                // 绘制图形
                chartView.redrawChart();
            }
        }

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

    /**
     * Returns the held array itself, so changes made by the caller also change this chart data.
     */
    public String[] getDates() {
        return dates;
    }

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

    /**
     * Values are in the current volumeUnit, which setHighLowData may have rescaled for HK and US.
     */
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

    public void setLength(int length) {
        this.length = length;
    }

    /**
     * Index of the first visible bar, as last set by refreshChart or this class's setter.
     */
    public int getDataIndex() {
        return dataIndex;
    }

    public void setDataIndex(int dataIndex) {
        this.dataIndex = dataIndex;
    }

}
