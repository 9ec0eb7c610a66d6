package com.netease.money.i.stock.stockdetail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.imoney.ImoneyData;
import com.netease.money.i.dao.StockDao;
import com.netease.money.i.dao.StockInfo;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.stock.RealTabHost;
import com.netease.money.i.stock.charts.AbstractChartView;
import com.netease.money.i.stock.charts.kline.KlineChartView;
import com.netease.money.i.ui.SwipeToolBarActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import standin.server.StandInServers;

import static com.netease.money.i.stock.MainLooper.await;
import static com.netease.money.i.stock.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The stock detail page in the pager the watchlist opens: the quote, the chart tabs loading their
 * data, the add/remove watchlist buttons, the cash flow, finance and holders tabs, swiping to the next stock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class StockDetailFragmentTest {

    @BeforeClass
    public static void servers() {
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    @Before
    public void freshUser() {
        AccountModel.clearAccount();
        StockDao.getInstance().deleteAll();
    }

    @After
    public void endProcess() throws Exception {
        StockDao.getInstance().deleteAll();
    }

    /**
     * As a watchlist row opens it: the pager at the first stock, whose page shows the quote from
     * the market server, loads the time-share chart, then the day K-line when its tab is chosen
     * and again adjusted when the adjusted-price switch is turned on, and adds the stock to the
     * watchlist and removes it; its cash flow, finance and holders tabs show the flows, the report and largest
     * holders; swiping on names the next stock.
     */
    @Test
    public void watchlistPagerShowsQuoteChartsAndFollows() throws Exception {
        ArrayList<StockInfo> watchlist = new ArrayList<>(Arrays.asList(
                new StockInfo("0600519", "600519", "贵州茅台", "HS", null, null, 0, false, false, false),
                new StockInfo("hk00700", "00700", "腾讯控股", "HK", null, null, 1, false, false, false)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SwipeToolBarActivity.class)
                .putExtra("class", StockDetailPagerFragment.class.getName())
                .putExtra("position", 0).putExtra("data", watchlist).putExtra("isChild", true);
        SwipeToolBarActivity activity = Robolectric.buildActivity(SwipeToolBarActivity.class, intent).setup().get();
        final View bar = activity.findViewById(R.id.toolbar);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        Fragment pages = activity.getSupportFragmentManager().findFragmentByTag("SwipeToolBarActivity");
        final View page = pages.getChildFragmentManager().findFragmentByTag("android:switcher:" + pager.getId() + ":0").getView();
        await(() -> "贵州茅台".equals(text(bar, R.id.name_text)));
        await(() -> text(page, R.id.detail_price).matches("[0-9.,]+"));

        TabHost charts = (TabHost) page.findViewById(R.id.chartTabHost);
        assertEquals(0, charts.getCurrentTab());
        final AbstractChartView<?> today = drawn(charts, "TAG_TODAY");
        await(() -> today.getChartData() != null && !today.getChartData().isEmpty());
        charts.setCurrentTab(2);
        final AbstractChartView<?> kline = drawn(charts, "TAG_KDAY");
        await(() -> kline.getChartData() != null && !kline.getChartData().isEmpty());
        // the adjusted-price switch reloads the K-line adjusted
        assertEquals("不复权", ((KlineChartView) kline).getDercText());
        charts.getCurrentView().findViewById(R.id.derc_on_btn).performClick();
        drawn(charts, "TAG_KDAY");
        await(() -> kline.getChartData() != null && !kline.getChartData().isEmpty());
        assertEquals("复权", ((KlineChartView) kline).getDercText());

        assertFalse(ImoneyData.get().isFollowed("0600519"));
        page.findViewById(R.id.tv_add_stock).performClick();
        await(() -> ImoneyData.get().isFollowed("0600519") && page.findViewById(R.id.tv_remove_stock).isShown());
        page.findViewById(R.id.tv_remove_stock).performClick();
        await(() -> !ImoneyData.get().isFollowed("0600519"));
        assertTrue(page.findViewById(R.id.tv_add_stock).isShown());

        // the cash flow, finance and holders tabs under the charts show their data
        await(() -> page.findViewById(R.id.stock_detail_extra) != null);
        TabHost extra = (TabHost) page.findViewById(R.id.stock_detail_extra);
        extra.getTabWidget().getChildTabViewAt(1).performClick();
        await(() -> page.findViewById(R.id.rlRealTime).isShown() && page.findViewById(R.id.rlHistory).isShown());
        extra.getTabWidget().getChildTabViewAt(2).performClick();
        await(() -> text(page, R.id.stock_detail_finance_report_date).startsWith("报告期："));
        assertTrue(page.findViewById(R.id.stock_finance_listview).isShown());
        extra.getTabWidget().getChildTabViewAt(3).performClick();
        await(() -> shows(page.findViewById(R.id.top_ten_shareholders), "贵州茅台第1大股东"));
        assertTrue(page.findViewById(R.id.Layou2).isShown());

        pager.setCurrentItem(1);
        await(() -> "腾讯控股".equals(text(bar, R.id.name_text)));
    }

    /** A cash flow answer with real-time flow only hides the history section it has no data for. */
    @Test
    public void cashFlowKeepsTheHistoryHiddenWhenOnlyRealTimeFlowCame() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SwipeToolBarActivity.class)
                .putExtra("class", StockDetailCashFragment.class.getName())
                .putExtra(StockDetailExtraBaseFragment.STOCK_BASIC, (java.io.Serializable) new StockInfo("0600519", "600519", "贵州茅台", "HS", null, null, 0, false, false, false));
        SwipeToolBarActivity activity = Robolectric.buildActivity(SwipeToolBarActivity.class, intent).setup().get();
        StockDetailCashFragment cash = (StockDetailCashFragment) activity.getSupportFragmentManager().findFragmentByTag("SwipeToolBarActivity");
        View page = cash.getView();
        Map<String, Object> realTime = new HashMap<>();
        realTime.put("SHI_SHI_LIU_RU", 1500000.0);
        realTime.put("DA_DAN_CHENG_JIAO_ZHAN_BI", 0.38);
        Map<String, Object> answer = new HashMap<>();
        answer.put("data", Arrays.<Map<String, Object>>asList(realTime, new HashMap<String, Object>()));
        cash.onSuccess(answer);
        assertEquals(View.VISIBLE, page.findViewById(R.id.rlRealTime).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rlHistory).getVisibility());
    }

    /** The pages' host keeps swipe-back on when it is made again, as after a rotation. */
    @Test
    public void swipeBackStaysOnWhenTheHostIsRecreated() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SwipeToolBarActivity.class)
                .putExtra("class", Fragment.class.getName());
        ActivityController<SwipeToolBarActivity> host = Robolectric.buildActivity(SwipeToolBarActivity.class, intent).setup();
        assertTrue(host.get().getSwipeBackLayout().isEnableGesture());
        host.recreate();
        assertTrue(host.get().getSwipeBackLayout().isEnableGesture());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The chart in the tab now shown, drawn once as the screen would. */
    private static AbstractChartView<?> drawn(TabHost charts, String tag) {
        AbstractChartView<?> chart = (AbstractChartView<?>) charts.getCurrentView().findViewWithTag(tag);
        chart.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 480, 320);
        chart.draw(new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888)));
        return chart;
    }
}
