package com.netease.money.i.stock.imoney.view;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.RefreshTimer;
import com.netease.money.i.dao.StockDao;
import com.netease.money.i.dao.StockInfo;
import com.netease.money.i.main.ImoneyMainFragment;
import com.netease.money.i.main.MainActivity;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.stock.stockdetail.StockDetailPagerFragment;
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

import java.time.Duration;
import java.util.Arrays;

import standin.server.StandInServers;

import static com.netease.money.i.stock.MainLooper.await;
import static com.netease.money.i.stock.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The watchlist on the first tab: my stocks with their live quotes under the index header; a row
 * opens the stock detail pager at that stock.
 */
@RunWith(RobolectricTestRunner.class)
public class ImoneyFragmentTest {

    @BeforeClass
    public static void servers() {
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    /** A signed-out user whose watchlist holds only what the test puts there. */
    @Before
    public void freshUser() {
        AccountModel.clearAccount();
        StockDao.getInstance().deleteAll();
    }

    @After
    public void endProcess() throws Exception {
        StockDao.getInstance().deleteAll();
    }

    /** MainActivity switched to its first tab, as the tab bar does; returns the watchlist page. */
    static ImoneyFragment openWatchlist() throws Exception {
        // The intent targets MainActivity explicitly and carries no extras.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        final ImoneyMainFragment main = (ImoneyMainFragment) activity.getSupportFragmentManager().findFragmentByTag("market");
        // The loop below iterates the child fragment list, so it must not be null before the loop
        // runs.
        await(() -> main.getChildFragmentManager().getFragments() != null);
        for (Fragment f : main.getChildFragmentManager().getFragments()) {
            if (f instanceof ImoneyFragment) {
                return (ImoneyFragment) f;
            }
        }
        // Reaching here means no child of the market fragment is an ImoneyFragment, so the test
        // fails instead of getting null.
        throw new AssertionError("no watchlist page");
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void myStocksShowLiveQuotesUnderTheIndicesAndARowOpensTheDetail() throws Exception {
        StockDao.getInstance().insertOrReplaceStocks(Arrays.asList(
                new StockInfo("0600519", "600519", "贵州茅台", "SH", null, null, 0, false, false, true),
                new StockInfo("hk00700", "00700", "腾讯控股", "HK", null, null, 1, false, false, true)));

        ImoneyFragment page = openWatchlist();
        final ListView list = (ListView) page.getView().findViewById(R.id.optionalListView);
        // The adapter count includes list headers and footers, so with one header and one footer
        // the two stocks give 4.
        await(() -> list.getAdapter().getCount() == 2 + list.getHeaderViewsCount() + list.getFooterViewsCount());
        // the quotes of the list come with the timer's next refresh
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(RefreshTimer.REFRESH_INTERVAL));
        // The pattern accepts only digits, dots and commas, so a placeholder price such as "--"
        // keeps the wait going.
        await(() -> text(row(list, 0), R.id.share_price).matches("[0-9.,]+"));
        View first = row(list, 0);
        assertEquals("贵州茅台", text(first, R.id.share_name));
        assertTrue(text(row(list, 1), R.id.share_price).matches("[0-9.,]+"));

        // The first laid-out child is taken as the index header.
        final View header = list.getChildAt(0);
        await(() -> shows(header, "上证指数"));

        first.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The detail start is read from the application's shadow rather than the activity's.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SwipeToolBarActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(StockDetailPagerFragment.class.getName(), detail.getStringExtra("class"));
        // The position extra is the stock's index in the watchlist, not counting headers.
        assertEquals(0, detail.getIntExtra("position", -1));
    }

    private static View row(ListView list, int i) {
        // Headers come first in the adapter, so with one header, stock 0 sits at position 1.
        int position = list.getHeaderViewsCount() + i;
        return list.getAdapter().getView(position, null, list);
    }

}
