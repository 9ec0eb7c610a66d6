package com.netease.money.i.stock.imoney.search;

import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.imoney.ImoneyData;
import com.netease.money.i.dao.StockSearchInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServers;

import static com.netease.money.i.stock.MainLooper.await;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search: a code or a name lists the matching stocks from the market server; the add button puts
 * one on the watchlist and a second tap takes it off; an empty query shows the history, with no
 * results and no error.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @BeforeClass
    public static void servers() {
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    /**
     * Looks the fragment up by SearchActivity.TAG_SEARCH; the cast fails if a fragment of another
     * type holds that tag.
     */
    private static SearchSuggestionFragment suggestions(SearchActivity activity) {
        return (SearchSuggestionFragment) activity.getSupportFragmentManager().findFragmentByTag(SearchActivity.TAG_SEARCH);
    }

    /**
     * Footer views are counted as adapter items, so without subtracting them a list holding only a
     * footer would look non-empty; 3 items with 1 footer gives 2 rows.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    @Test
    public void codeFindsStocksAndTheAddButtonFollowsAndUnfollows() throws Exception {
        final SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        activity.getEditText().setText("600519");
        final ListView list = suggestions(activity).getListView();
        await(() -> rows(list) > 0);

        // The returned key carries a prefix before the typed code, so typing 600519 must give
        // 0600519 as the first match.
        StockSearchInfo first = (StockSearchInfo) list.getAdapter().getItem(0);
        assertEquals("0600519", first.getApiKey());

        // Passing null as convertView inflates a fresh row from the adapter's current data, so the
        // test does not depend on the list being laid out.
        View row = list.getAdapter().getView(0, null, list);
        ImageButton add = (ImageButton) row.findViewById(R.id.item_add_image);
        assertFalse(ImoneyData.get().isFollowed("0600519"));
        add.performClick();
        await(() -> ImoneyData.get().isFollowed("0600519"));

        // The row is rebuilt after following so that the second tap acts on a view made from the
        // followed state.
        row = list.getAdapter().getView(0, null, list);
        ((ImageButton) row.findViewById(R.id.item_add_image)).performClick();
        await(() -> !ImoneyData.get().isFollowed("0600519"));
    }

    @Test
    public void nameFindsItsStock() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        activity.getEditText().setText("腾讯");
        final ListView list = suggestions(activity).getListView();
        await(() -> rows(list) > 0);
        assertEquals("hk00700", ((StockSearchInfo) list.getAdapter().getItem(0)).getApiKey());
    }

    @Test
    public void emptyQueryShowsHistoryWithoutResultsOrError() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Text of only spaces must count as an empty query.
        activity.getEditText().setText("   ");
        // There is no await here, so the empty case must settle once queued main-thread work has
        // run.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(suggestions(activity).isHidden());
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag(SearchActivity.TAG_HISTORY).isHidden());
        ListView list = suggestions(activity).getListView();
        assertEquals(0, rows(list));
        TextView msg = (TextView) list.findViewById(R.id.msg);
        // The message view may be missing from the list altogether, which also passes.
        assertTrue(msg == null || !msg.isShown());
    }
}
