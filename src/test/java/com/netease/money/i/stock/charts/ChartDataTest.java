package com.netease.money.i.stock.charts;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;

import com.netease.money.i.dao.StockAPI;
import com.netease.money.i.stock.charts.kline.KlineChartData;
import com.netease.money.i.stock.charts.kline.KlineChartView;
import com.netease.money.i.charts.time.Time5dayChartData;
import com.netease.money.i.stock.charts.time.Time5dayChartView;
import com.netease.money.i.stock.charts.time.Time5dayCursorView;
import com.netease.money.i.stock.charts.time.TimeChartCursor;
import com.netease.money.i.stock.charts.time.TimeTodayChartData;
import com.netease.money.i.stock.charts.time.TimeTodayChartView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServers;

import static com.netease.money.i.stock.MainLooper.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Chart data built from the market server's arrays: today's minutes, the five-day strip (four
 * earlier days, oldest first, then today) and the K-line, which goes back a year each time the
 * view is dragged past its oldest bar and stops at the first year the server does not have.
 */
@RunWith(RobolectricTestRunner.class)
public class ChartDataTest {

    /**
     * The servers start once for the whole class, so every test shares them, and they stop only
     * after the last test.
     */
    @BeforeClass
    public static void servers() {
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    /**
     * Each call gives a fresh chart view on the Robolectric application context, so the tests need
     * no activity.
     */
    private static ChartView host() {
        return new ChartView(RuntimeEnvironment.getApplication());
    }

    /**
     * Every test takes its code from getCode() on this object rather than from the literal it
     * passed in.
     */
    private static StockAPI stock(String apiKey) {
        return new StockAPI(apiKey).setMarket("HS");
    }

    /**
     * Parses the first four characters of the date as an int; a shorter or non-numeric date throws
     * and fails the test.
     */
    private static int year(String date) {
        return Integer.parseInt(date.substring(0, 4));
    }

    @Test
    public void todayMinutesAreParsedAgainstYesterdaysClose() throws Exception {
        StockAPI s = stock("0600000");
        final TimeTodayChartData data = new TimeTodayChartData(new TimeTodayChartView(host(), "HS", s.getCode()), "HS", s.getCode());
        // The wait ends on either outcome, so a code with no data stops the waiting instead of
        // hanging.
        await(() -> !data.isEmpty() || data.noData());

        // The count only has to be at least the number of prices, so a day with only part of its
        // minutes still passes.
        assertTrue(data.getCount() >= data.getPrices().length);
        assertTrue(data.getYestclose() > 0);
        assertTrue(data.getTimes()[0].matches("\\d\\d:\\d\\d"));
        // High starts at 0 and low at Float.MAX_VALUE, so the first price replaces both; a delta
        // of 0 then demands exact float equality.
        float high = 0;
        float low = Float.MAX_VALUE;
        for (float p : data.getPrices()) {
            high = Math.max(high, p);
            low = Math.min(low, p);
        }
        assertEquals(high, data.getHigh(), 0);
        assertEquals(low, data.getLow(), 0);
    }

    @Test
    public void fiveDaysRunOldestFirstWithTodayLast() throws Exception {
        StockAPI s = stock("0600519");
        final Time5dayChartData data = new Time5dayChartData(new Time5dayChartView(host(), "HS", s.getCode()), "HS", s.getCode());
        final TimeTodayChartData today = new TimeTodayChartData(new TimeTodayChartView(host(), "HS", s.getCode()), "HS", s.getCode());
        // It waits for both objects, because today's date is compared with the strip's last entry.
        await(() -> (!data.isEmpty() || data.noData()) && (!today.isEmpty() || today.noData()));

        assertEquals(5, data.getDates().size());
        // Strict string order, so two equal dates in a row fail as well.
        for (int i = 1; i < 5; i++) {
            assertTrue(data.getDates().get(i - 1).compareTo(data.getDates().get(i)) < 0);
        }
        String date = today.getDate();
        // Characters four and five, a dash, then the rest: an eight-character date becomes the
        // "MM-dd" form the strip uses.
        assertEquals(date.substring(4, 6) + "-" + date.substring(6), data.getDates().get(4));
        int points = 0;
        for (float[] day : data.getPrices()) {
            points += day.length;
        }
        assertTrue(data.getCount() >= points);
        assertEquals(5, data.getYestcloses().size());
    }

    @Test
    public void klineStepsBackAYearWhenDraggedPastItsOldestBar() throws Exception {
        StockAPI s = stock("1300750");
        final KlineChartData data = new KlineChartData(new KlineChartView(host(), s, "day", new KlineDercSwitchListener()),
                "HS", s.getCode(), false, false, "day");
        await(() -> !data.isEmpty());
        // The length of the first load is kept so the wait below can see the data grow.
        final int first = data.getLength();
        assertEquals(KlineChartData.DEFAULT_YEAR, year(data.getDates()[0]));

        // Moving back by the whole length puts the view before its oldest bar, which is what asks
        // for the earlier year.
        data.moveIndex(-first);
        await(() -> data.getLength() > first);
        assertEquals(KlineChartData.DEFAULT_YEAR - 1, year(data.getDates()[0]));
        // The last bar is still in the default year, so the older year was put in front rather
        // than replacing the data.
        assertEquals(KlineChartData.DEFAULT_YEAR, year(data.getDates()[data.getLength() - 1]));
        for (int i = 1; i < data.getLength(); i++) {
            assertTrue(data.getDates()[i - 1].compareTo(data.getDates()[i]) < 0);
        }
    }

    @Test
    public void klineOfAnUnknownStockEndsWithNoData() throws Exception {
        final KlineChartData data = new KlineChartData(new KlineChartView(host(), stock("0999999"), "day", new KlineDercSwitchListener()),
                "HS", "0999999", false, false, "day");
        // this year's 404 steps back one year; the year before's 404 ends the loading
        await(data::noData);
        assertTrue(data.isEmpty());
    }

    @Test
    public void fiveDayCursorLabelsTheChangeBesideTheChart() {
        Time5dayChartView chart = new Time5dayChartView(host(), "HS", "600519");
        Time5dayCursorView overlay = new Time5dayCursorView(chart);
        overlay.setCursor(new TimeChartCursor(10, 20, 20, 40, "12-01 10:30", 10.5f, 10.4f, 0.05f, 0.1f, 100, 1));
        final List<String> texts = new ArrayList<>();
        // This canvas subclass keeps every string passed to drawText instead of painting it; the
        // bitmap gives it a size of 480 by 320.
        overlay.draw(new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        // The recorded list is the failure message, so a miss shows what was drawn; the label must
        // match the chart's own formatting of the value given to the cursor.
        assertTrue(texts.toString(), texts.contains(chart.formatPercent(0.1f)));
    }
}
