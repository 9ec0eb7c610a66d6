package com.netease.money.i.main.info;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.dao.Information;
import com.netease.money.i.main.ad.AdWebActivity;
import com.netease.money.i.main.info.pojo.FreeInfoTab;
import com.netease.money.i.stock.stockdetail.news.NewsWebActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The news tab's important-news list against the stand-in app server: the first item goes to the
 * header, the rest to the list, an item opens the article page with its URL, a channel opens its
 * list, and asking for the next page adds no item twice; the ad SDK's in-feed ad for the tab
 * takes its slot in the list and opens its landing page.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportantInfoListFragmentTest {

    @BeforeClass
    public static void servers() {
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    @After
    public void forgetAppHooks() throws Exception {
        NewsTestSupport.forgetAppHooks();
    }

    private static ImportantInfoListFragment importantNews() {
        FreeInfoTab tab = new FreeInfoTab();
        tab.setId(23455L);
        tab.setType(1);
        tab.setName("要闻");
        tab.setTopicId("00255164");
        Bundle args = new Bundle();
        // Passed under "PACK_INFO_KEY2", the same extra key that the channel intent carries later
        // in the test.
        args.putSerializable("PACK_INFO_KEY2", tab);
        ImportantInfoListFragment f = new ImportantInfoListFragment();
        f.setArguments(args);
        return f;
    }

    /** The URLs of the list's news rows, in order (ads left out). */
    private static List<String> newsRows(ListView list) {
        List<String> urls = new ArrayList<String>();
        // Adapter positions count the header and footer views, so the scan runs from
        // getHeaderViewsCount() up to count minus getFooterViewsCount().
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            Information item = (Information) list.getAdapter().getItem(i);
            if (!item.isAd()) {
                urls.add(item.getUrl());
            }
        }
        return urls;
    }

    @Test
    public void listsTheNewsUnderAHeaderAndOpensAnArticle() throws Exception {
        ImportantInfoListFragment f = importantNews();
        ActivityController<FragmentActivity> c = NewsTestSupport.host(f);
        final ListView list = (ListView) f.getView().findViewById(R.id.lvContent);
        NewsTestSupport.waitFor("the news list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list is considered ready once the header exists and at least one data row
                // lies beyond the header and footer views.
                return list.getHeaderViewsCount() > 0 && list.getAdapter() != null
                        && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
            }
        });
        // the stand-in holds 12 articles: the newest one heads the tab, the others are rows
        assertEquals(11, newsRows(list).size());
        // Looked up from the list, so this finds the header's title view; it must differ from the
        // first row because the newest item is taken out of the rows.
        TextView headerTitle = (TextView) list.findViewById(R.id.tvTitle);
        Information firstRow = (Information) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertTrue(headerTitle.getText().length() > 0);
        assertTrue(!headerTitle.getText().toString().equals(firstRow.getTitle()));

        // scrolling to the end asks for the page after the last item: nothing older, nothing repeated
        f.onLoadMore();
        NewsTestSupport.waitFor("the next page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until LoadMoreListView reports that it is no longer loading the next page.
                return !((com.netease.money.ui.base.widget.LoadMoreListView) list).isLoading();
            }
        });
        // A set of the URLs that is still 11 long means no URL appears twice, and the list length
        // of 11 means nothing was appended.
        assertEquals(11, new HashSet<String>(newsRows(list)).size());
        assertEquals(11, newsRows(list).size());

        // With headers counted, this position is the first data row; the same number is passed as
        // both position and id to performItemClick.
        int position = list.getHeaderViewsCount();
        assertEquals(firstRow.getUrl(), newsRows(list).get(0));
        android.view.View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        Intent article = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(NewsWebActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(firstRow.getUrl(), article.getStringExtra(NewsWebActivity.PARAM_URL));

        // llIndusty is found through the list's header views and opens the channel named "行业".
        list.findViewById(R.id.llIndusty).performClick();
        Intent channel = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(InfoListActivity.class.getName(), channel.getComponent().getClassName());
        assertEquals("行业", ((FreeInfoTab) channel.getSerializableExtra("PACK_INFO_KEY2")).getName());
        // the channel's own list, under its name
        InfoListActivity channelList = Robolectric.buildActivity(InfoListActivity.class, channel).setup().get();
        final ListView articles = (ListView) channelList.findViewById(R.id.lvContent);
        NewsTestSupport.waitFor("the channel's articles", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A child count above 0 means rows have been laid out, not only that the adapter
                // is set.
                return articles.getAdapter() != null && articles.getChildCount() > 0;
            }
        });
        assertEquals("行业", channelList.getSupportActionBar().getTitle());
        c.destroy();
    }

    @Test
    public void theAdServersInFeedAdTakesTheSeventhRowAndOpensItsLandingPage() throws Exception {
        ImportantInfoListFragment f = importantNews();
        ActivityController<FragmentActivity> c = NewsTestSupport.host(f);
        final ListView list = (ListView) f.getView().findViewById(R.id.lvContent);
        NewsTestSupport.waitFor("the feed's ad", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Position headers + 6 is the seventh data row; the wait ends only when that row's
                // item is the ad.
                return list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + 6
                        && ((Information) list.getAdapter().getItem(list.getHeaderViewsCount() + 6)).isAd();
            }
        });
        int position = list.getHeaderViewsCount() + 6;
        Information ad = (Information) list.getAdapter().getItem(position);
        // the stand-in's ad for this tab's topic at location 7
        assertEquals("新股申购日历", ad.getTitle());
        // The ad is left out of newsRows, so there are still 11 news rows.
        assertEquals(11, newsRows(list).size());

        android.view.View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        Intent landing = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(AdWebActivity.class.getName(), landing.getComponent().getClassName());
        assertEquals("http://ads.example/landing/ad004.html", landing.getStringExtra(AdWebActivity.PARAM_URL));
        // Opening the landing page for real lets the WebView's shadow report the URL that was
        // actually loaded.
        AdWebActivity page = org.robolectric.Robolectric.buildActivity(AdWebActivity.class, landing).setup().get();
        assertEquals("http://ads.example/landing/ad004.html",
                shadowOf((android.webkit.WebView) page.findViewById(R.id.ad_webview)).getLastLoadedUrl());
        c.destroy();
    }
}
