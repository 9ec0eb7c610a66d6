/*
 * Loads the five-day intraday series for one stock by sending two Volley requests at once: one for
 * today and one for the previous four days. ResponseListener records each reply or error, and only
 * after both have finished it merges the four days and then today into parallel per-day lists,
 * tracking overall high, low, maximum volume and total point count. It then rescales volumes to a
 * readable unit and asks the view to redraw. The view reads the results through getters that
 * return the live lists, and destroy cancels both requests by tag.
 */
package com.netease.money.i.charts.time;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.common.util.VolleyUtils;
import com.netease.money.i.stock.charts.ChartData;
import com.netease.money.i.stock.charts.ChartRequest;
import com.netease.money.i.stock.charts.time.Time5dayChartView;
import com.netease.money.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Time5dayChartData implements ChartData {

    /**
     * Divisor that turns raw volume into the unit in volumeUnitMap, keyed by the market string
     * given to the constructor.
     */
    private static final Map<String, Integer> volumeDivideMap = new HashMap<String, Integer>(3);

    static {
        volumeDivideMap.put("HS", 100);
        volumeDivideMap.put("HK", 10000);
        volumeDivideMap.put("US", 10000);
    }

    /**
     * Volume unit label that matches each divisor above; ajustVolumeUnit may replace it after
     * loading.
     */
    private static final Map<String, String> volumeUnitMap = new HashMap<String, String>(3);

    static {
        volumeUnitMap.put("HS", "手");
        volumeUnitMap.put("HK", "万股");
        volumeUnitMap.put("US", "万股");
    }

    private Time5dayChartView chartView;
    private String todayTag;
    private String daysTag;
    private String market;
    private String code;
    private String symbol;
    private String name;
    /**
     * These lists are parallel: index k of dates, yestcloses, times, prices, avgPrices and volumes
     * all describe the same day, and each add method appends to all of them together.
     */
    private List<Float> yestcloses = new ArrayList<Float>(5);
    private float high = 0;
    /**
     * Starts at Float.MAX_VALUE so the first price always replaces it; if no point is ever added,
     * low stays at that value.
     */
    private float low = Float.MAX_VALUE;
    private float maxVolume = 0;
    private List<String> dates = new ArrayList<String>(5);
    /**
     * Sum of the response "count" fields over all added days; 0 means nothing was added, which
     * isEmpty and noData rely on.
     */
    private int count;
    private List<String[]> times = new ArrayList<String[]>(5);
    private List<float[]> prices = new ArrayList<float[]>(5);
    private List<float[]> avgPrices = new ArrayList<float[]>(5);
    private List<float[]> volumes = new ArrayList<float[]>(5);
    /**
     * Raw responses are kept here until both requests have finished, because merging only happens
     * once.
     */
    private Map<String, Object> daysMap;
    private Map<String, Object> todayMap;
    private String volumeUnit;
    private int volumeDivide;
    private boolean isLoadAllData = false;
    private boolean isLoadToday = false;
    private boolean isLoad4days = false;

    public Time5dayChartData(Time5dayChartView chartView, String market, String code) {
        this.chartView = chartView;
        this.market = market;
        this.code = code;
        this.volumeDivide = volumeDivideMap.get(market);
        this.volumeUnit = volumeUnitMap.get(market);


        // These strings are both the Volley cancel tags and the keys ResponseListener compares
        // against its own literals, so the two must be kept identical.
        this.todayTag = "CHART_TIME_TODAY_FRESH_TAG";
        this.daysTag = "CHART_TIME_4DAYS_FRESH_TAG";

        // Requests start as soon as the object is built, so chartView must already be usable for
        // getContext.
        loadData();
    }

    @SuppressWarnings("unchecked")
    private void addTodayData(Map<String, Object> data) {
        if (data != null) {
            symbol = ModelUtils.getStringValue(data, "symbol");
            name = ModelUtils.getStringValue(data, "name");

            String date = ModelUtils.getStringValue(data, "date");
            float yestclose = (float) ModelUtils.getDoubleValue(data, "yestclose", 0.0);
            int count = (int) ModelUtils.getDoubleValue(data, "count", 0.0);
            List<Object> dotList = ModelUtils.getListValue(data, "data");
            // A day is added only when every field is present; otherwise nothing is appended,
            // which keeps the parallel lists aligned.
            if (StringUtils.hasText(symbol) && StringUtils.hasText(name) && StringUtils.hasText(date) && count > 0 && dotList != null && dotList.size() > 0) {
                // A yyyyMMdd date string becomes MM-dd.
                dates.add(date.substring(4, 6) + "-" + date.substring(6));
                yestcloses.add(yestclose);
                this.count += count;

                int size = dotList.size();
                String[] timeArrays = new String[size];
                float[] priceArrays = new float[size];
                float[] avgPriceArrays = new float[size];
                float[] volumeArrays = new float[size];

                int i = 0;
                for (Object object : dotList) {
                    // Each point is a list of time as HHmm, price, average price and volume, with
                    // the numbers parsed as Double; the time becomes HH:mm.
                    List<Object> list = (List<Object>) object;
                    String time = (String) list.get(0);
                    time = time.substring(0, 2) + ":" + time.substring(2);
                    timeArrays[i] = time;

                    float price = ((Double) list.get(1)).floatValue();
                    priceArrays[i] = price;
                    if (price > high) {
                        high = price;
                    }
                    if (price < low) {
                        low = price;
                    }

                    avgPriceArrays[i] = ((Double) list.get(2)).floatValue();

                    // Volume is stored already divided, so maxVolume is in the market's unit as
                    // well.
                    float volume = ((Double) list.get(3)).floatValue() / this.volumeDivide;
                    volumeArrays[i] = volume;
                    if (volume > maxVolume) {
                        maxVolume = volume;
                    }

                    i++;
                }
                times.add(timeArrays);
                prices.add(priceArrays);
                avgPrices.add(avgPriceArrays);
                volumes.add(volumeArrays);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void add4daysData(Map<String, Object> allData) {
        if (allData != null) {
            symbol = ModelUtils.getStringValue(allData, "symbol");
            name = ModelUtils.getStringValue(allData, "name");
            List<Object> dayList = ModelUtils.getListValue(allData, "data");
            if (StringUtils.hasText(symbol) && StringUtils.hasText(name) && dayList != null && dayList.size() > 0) {
                // Days are appended in reverse order of the response list, and addTodayData runs
                // afterwards, so today always ends up as the last entry.
                for (int j = dayList.size() - 1; j >= 0; j--) {
                    Map<String, Object> data = (Map<String, Object>) dayList.get(j);
                    int count = (int) ModelUtils.getDoubleValue(data, "count", 0.0);
                    this.count += count;

                    String date = ModelUtils.getStringValue(data, "date");
                    dates.add(date.substring(4, 6) + "-" + date.substring(6));
                    yestcloses.add((float) ModelUtils.getDoubleValue(data, "yestclose", 0.0));

                    List<Object> dotList = ModelUtils.getListValue(data, "data");
                    int size = dotList.size();
                    String[] timeArrays = new String[size];
                    float[] priceArrays = new float[size];
                    float[] avgPriceArrays = new float[size];
                    float[] volumeArrays = new float[size];

                    int i = 0;
                    for (Object object : dotList) {
                        List<Object> list = (List<Object>) object;
                        String time = (String) list.get(0);
                        time = time.substring(0, 2) + ":" + time.substring(2);
                        timeArrays[i] = time;

                        float price = ((Double) list.get(1)).floatValue();
                        priceArrays[i] = price;
                        if (price > high) {
                            high = price;
                        }
                        if (price < low) {
                            low = price;
                        }

                        avgPriceArrays[i] = ((Double) list.get(2)).floatValue();

                        float volume = ((Double) list.get(3)).floatValue() / this.volumeDivide;
                        volumeArrays[i] = volume;
                        if (volume > maxVolume) {
                            maxVolume = volume;
                        }

                        i++;
                    }
                    times.add(timeArrays);
                    prices.add(priceArrays);
                    avgPrices.add(avgPriceArrays);
                    volumes.add(volumeArrays);
                }
            }
        }
    }

    /**
     * Rescales once after loading, mutating the stored volume arrays in place. HK/US: if the
     * largest volume is at most 1 in ten-thousand-share units, values go back to plain shares, so
     * a maximum of 0.8 becomes 8000 shares.
     */
    private void ajustVolumeUnit() {
        if ("HK".equals(market) || "US".equals(market)) {
            if (maxVolume <= 1F) {
                maxVolume = maxVolume * volumeDivide;
                volumeUnit = "股";
                for (float[] item : volumes) {
                    int length = item.length;
                    for (int i = 0; i < length; i++) {
                        item[i] = item[i] * volumeDivide;
                    }
                }
            }
        } else if ("HS".equals(market)) {
            // HS: a maximum of 25000 hands or more is scaled by 0.0001, so 25000 becomes 2.5 in
            // ten-thousand-hand units.
            if (maxVolume >= 10000) {
                maxVolume = (float) (maxVolume * 0.0001);
                volumeUnit = "万手";
                for (float[] item : volumes) {
                    int length = item.length;
                    for (int i = 0; i < length; i++) {
                        item[i] = (float) (item[i] * 0.0001);
                    }
                }
            }
        }
    }

    /**
     * When HS volumes have been scaled up to ten-thousand hands, the touch readout shows plain
     * hands instead, and getTouchVolumeForHs converts the values to match.
     */
    public String getTouchVolumeUnit() {
        if ("HS".equals(market) && "万手".equals(volumeUnit)) {
            return "手";
        }

        return volumeUnit;
    }

    /**
     * Rounds to two decimals and, for scaled HS data, first converts back to hands: 1.23456 gives
     * round(1234560) / 100 = 12345.6; otherwise 3.14159 gives 314 / 100 = 3.14.
     */
    public float getTouchVolumeForHs(float volume) {
        if ("HS".equals(market) && "万手".equals(volumeUnit)) {
            return (float) Math.round(volume * 10000F * 100) / 100;
        }
        return (float) Math.round(volume * 100) / 100;
    }

    @Override
    public boolean isEmpty() {
        return count == 0;
    }

    @Override
    public boolean noData() {
        return count == 0 && isLoadAllData;
    }

    @Override
    public void destroy() {
        VolleyUtils.cancelRequest(todayTag);
        VolleyUtils.cancelRequest(daysTag);

    }

    private void loadData() {
        ResponseListener todayListener = new ResponseListener(todayTag);
        ChartRequest.TimeTodayDataRequest todayRequest = new ChartRequest.TimeTodayDataRequest(chartView.getContext(), market, code, todayListener, todayListener);
        todayRequest.setTag(todayTag);
        VolleyUtils.addRequest(todayRequest);

        ResponseListener daysListener = new ResponseListener(daysTag);
        ChartRequest.Time4daysDataRequest daysRequest = new ChartRequest.Time4daysDataRequest(chartView.getContext(), market, code, daysListener, daysListener);
        daysRequest.setTag(daysTag);
        VolleyUtils.addRequest(daysRequest);
    }

    /**
     * One instance per request serves as both success and error listener, and tag identifies which
     * half of the data it delivers.
     */
    private class ResponseListener implements Response.Listener<Map<String, Object>>, Response.ErrorListener {

        private String tag;

        public ResponseListener(String tag) {
            this.tag = tag;
        }

        @Override
        public void onResponse(Map<String, Object> response) {

            if (tag.equals("CHART_TIME_TODAY_FRESH_TAG")) {
                todayMap = response;
                isLoadToday = true;
            } else if (tag.equals("CHART_TIME_4DAYS_FRESH_TAG")) {
                daysMap = response;
                isLoad4days = true;
            }

            // Both flags have to be set before merging; the four days are added before today to
            // keep days in order, and the unit adjustment must come after both so it sees the
            // final maximum volume.
            if (isLoadToday && isLoad4days) {
                add4daysData(daysMap);
                addTodayData(todayMap);
                ajustVolumeUnit();

                isLoadAllData = true;

                // Redraws only after everything is merged, so the view never sees half-loaded
                // lists.
                chartView.redrawChart();
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // Any error marks a request as finished. An error on one side still lets the other
            // side's data load, and errors on both sides complete the chart with no data.
            if (error != null) {
                if (tag.equals("CHART_TIME_TODAY_FRESH_TAG")) {
                    isLoadToday = true;
                } else if (tag.equals("CHART_TIME_4DAYS_FRESH_TAG")) {
                    isLoad4days = true;
                }

                if (isLoadToday && isLoad4days) {

                    isLoadAllData = true;

                    add4daysData(daysMap);
                    addTodayData(todayMap);
                    ajustVolumeUnit();

                    chartView.redrawChart();
                }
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


    public List<Float> getYestcloses() {
        return yestcloses;
    }


    public void setYestcloses(List<Float> yestcloses) {
        this.yestcloses = yestcloses;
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


    public List<String> getDates() {
        return dates;
    }


    public void setDates(List<String> dates) {
        this.dates = dates;
    }


    public int getCount() {
        return count;
    }


    public void setCount(int count) {
        this.count = count;
    }


    public List<String[]> getTimes() {
        return times;
    }


    public void setTimes(List<String[]> times) {
        this.times = times;
    }


    public List<float[]> getPrices() {
        return prices;
    }


    public void setPrices(List<float[]> prices) {
        this.prices = prices;
    }


    public List<float[]> getAvgPrices() {
        return avgPrices;
    }


    public void setAvgPrices(List<float[]> avgPrices) {
        this.avgPrices = avgPrices;
    }


    /**
     * Returns the list itself, whose arrays ajustVolumeUnit may already have rescaled in place.
     */
    public List<float[]> getVolumes() {
        return volumes;
    }


    public void setVolumes(List<float[]> volumes) {
        this.volumes = volumes;
    }


    /**
     * Before loading finishes this is the market's default unit; afterwards it may be shares or
     * ten-thousand hands.
     */
    public String getVolumeUnit() {
        return volumeUnit;
    }

}
