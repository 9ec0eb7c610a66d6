package com.netease.money.i.stock.marketinfo;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.stock.RealTabHost;
import com.netease.money.i.main.ImoneyMainFragment;
import com.netease.money.i.main.MainActivity;
import com.netease.money.i.stock.marketinfo.plate.PlateDetailActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.StandInServers;

import static com.netease.money.i.stock.MainLooper.await;
import static com.netease.money.i.stock.Screens.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The market page of the first tab: HS indices and rankings, the HK and US pages' indices and
 * ranked lists, the global page's indices; a plate opens the plate screen with its member stocks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class MarketInfoMainFragmentTest {

    @BeforeClass
    public static void servers() {
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    private static MarketInfoMainFragment openMarket() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(0);
        final ImoneyMainFragment main = (ImoneyMainFragment) activity.getSupportFragmentManager().findFragmentByTag("market");
        // The top tab strip is looked up inside this view, so the view has to exist first.
        await(() -> main.getView() != null);
        ViewGroup topTab = (ViewGroup) main.getView().findViewById(R.id.imoney_main_tab);
        // The strip child is picked by INDEX_MARKET, so the strip's children must be in the same
        // order as the fragment's indexes.
        topTab.getChildAt(ImoneyMainFragment.INDEX_MARKET).performClick();
        await(() -> main.getCurrentIndex() == ImoneyMainFragment.INDEX_MARKET);
        // A null market accepts any MarketInfoMainFragment.
        return (MarketInfoMainFragment) child(main, MarketInfoMainFragment.class, null);
    }

    /** The parent's child fragment of that type (and market) once it has its view. */
    private static Fragment child(Fragment parent, Class<?> type, String market) throws Exception {
        // A one-element array lets the lambda store its match, since locals captured by a lambda
        // must be effectively final.
        final Fragment[] found = new Fragment[1];
        await(() -> {
            if (parent.getChildFragmentManager().getFragments() != null) {
                for (Fragment f : parent.getChildFragmentManager().getFragments()) {
                    // Only fragments that have a view match, so callers can use getView() at once.
                    // A non-null market casts the fragment to MarketInfoBaseFragment, so the type
                    // passed must extend it.
                    if (type.isInstance(f) && f.getView() != null
                            && (market == null || market.equals(((MarketInfoBaseFragment) f).market))) {
                        // There is no break, so when several fragments match, the last one in the
                        // manager's list is returned.
                        found[0] = f;
                    }
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Names in the rows of a ranked list (TabRankListView) */
    private static int rankRows(ViewGroup list) {
        int rows = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).getId() == R.id.rank_list_item) {
                rows++;
            }
        }
        return rows;
    }

    private static int listRows(ListView list) {
        int rows = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each item is inflated afresh, so rows the list has not laid out are counted too,
            // while headers and other non-rank items are skipped.
            if (list.getAdapter().getView(i, null, list).getId() == R.id.rank_list_item) {
                rows++;
            }
        }
        return rows;
    }

    @Test
    public void marketsShowTheirIndicesAndRankingsAndAPlateOpensItsMembers() throws Exception {
        final MarketInfoMainFragment market = openMarket();

        // HS: indices, the up ranking of its stocks, the 5-minute hot list, the plates
        final View hs = child(market, MarketInfoHSFragment.class, "HS").getView();
        await(() -> shows(hs.findViewById(R.id.index_gridview), "上证指数"));
        // The up ranking's list sits inside the market_hs_tab_3 container.
        final ViewGroup upRank = (ViewGroup) hs.findViewById(R.id.market_hs_tab_3).findViewById(R.id.ggRankTab_list_view);
        // the stand-in lists seven HS stocks
        await(() -> rankRows(upRank) == 7);
        assertEquals(7, rankRows((ViewGroup) hs.findViewById(R.id.marketinfo_rank_5hot)));
        GridView plates = (GridView) hs.findViewById(R.id.market_hs_tab_1).findViewById(R.id.plate_gridview);
        // The plate grid read here is used again at the end of the test, after the other market
        // pages have been opened.
        assertEquals(5, plates.getAdapter().getCount());

        // HK and US pages, opened from the market tabs
        for (String[] page : new String[][]{{"HK", "恒生指数"}, {"US", "道琼斯"}}) {
            // Each pair gives a market and an index name that the first item of its list must
            // show.
            int tab = "HK".equals(page[0]) ? R.id.stock_market_tab_hk : R.id.stock_market_tab_us;
            market.getView().findViewById(tab).performClick();
            final View view = child(market, MarketInfoFragment.class, page[0]).getView();
            final ListView list = (ListView) view.findViewById(R.id.market_list_view);
            final String index = page[1];
            // The adapter stays null until data arrives, so it is checked before its first item is
            // inflated.
            await(() -> list.getAdapter() != null && shows(list.getAdapter().getView(0, null, list), index));
            await(() -> listRows(list) > 0);
        }

        // the global page, laid out on screen: its column titles over the indices
        market.getView().findViewById(R.id.stock_market_tab_gi).performClick();
        // GI_INDEX is the market value the global page's fragment holds.
        final ViewGroup gi = (ViewGroup) child(market, MarketInfoFragment.class, "GI_INDEX").getView().findViewById(R.id.market_list_view);
        // Unlike the HK and US check, this counts laid-out children, so the global page must
        // actually be laid out.
        await(() -> shows(gi, "涨跌幅") && rankRows(gi) > 0);

        // a plate opens the plate screen, on that plate, with its members
        ListAdapter plateCells = plates.getAdapter();
        // The cell is inflated from the HS plate grid's adapter, and its name is kept to compare
        // with the tab the plate screen opens on.
        View cell = plateCells.getView(0, null, plates);
        String plateName = ((TextView) cell.findViewById(R.id.business_plate_name_tv)).getText().toString();
        cell.performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PlateDetailActivity.class.getName(), opened.getComponent().getClassName());

        PlateDetailActivity plate = Robolectric.buildActivity(PlateDetailActivity.class, opened).setup().get();
        final TabHost tabs = (TabHost) plate.findViewById(R.id.tabhost);
        // The tab count and the current tab view are both filled after setup, so the test waits
        // until there are five tabs and one is selected.
        await(() -> tabs.getTabWidget().getTabCount() == 5 && tabs.getCurrentTabView() != null);
        assertEquals(plateName, ((TextView) tabs.getCurrentTabView()).getText().toString());
        final RecyclerView members = (RecyclerView) plate.findViewById(R.id.realtabcontent).findViewById(R.id.recViewlist);
        await(() -> members.getAdapter().getItemCount() > 0);
        // The members list must be non-empty but hold no more than two stocks.
        assertTrue(members.getAdapter().getItemCount() <= 2);
    }
}
