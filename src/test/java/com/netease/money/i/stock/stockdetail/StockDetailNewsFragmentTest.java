/*
 * Hosts StockDetailNewsFragment in a bare FragmentActivity with a fixed HS stock as its
 * "stock_basic" argument, waits until both its news list and its notice list have rows from the
 * servers started for the class, and checks that tapping the first notice starts NewsWebActivity
 * with the stock's name in the title and its symbol in the URL.
 */
package com.netease.money.i.stock.stockdetail;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.netease.money.i.R;
import com.netease.money.i.common.StockBasic;
import com.netease.money.i.common.util.VolleyUtils;
import com.netease.money.i.stock.stockdetail.news.NewsWebActivity;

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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stock detail's news tab: an HS stock lists its news and its notices from the market
 * servers, and a notice opens in the article reader under "name + 的公告".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StockDetailNewsFragmentTest {

    /**
     * Started once before any test, so the fragment's requests have somewhere to go; the
     * AfterClass method below stops them after the last test.
     */
    @BeforeClass
    public static void servers() {
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    /** The stock the detail screen hands to its news tab. */
    static class Stock extends StockBasic {
        @Override
        public String getApiKey() {
            return "0600000";
        }

        @Override
        public String getCode() {
            return "0600000";
        }

        @Override
        public String getMarket() {
            return "HS";
        }

        /**
         * This name is what the expected reader title "浦发银行的公告" is built from.
         */
        @Override
        public String getName() {
            return "浦发银行";
        }

        /**
         * The symbol "600000" is what the notice URL is checked to contain.
         */
        @Override
        public String getSymbol() {
            return "600000";
        }

        @Override
        public boolean isIndex() {
            return false;
        }
    }


    @Test
    public void newsAndNoticesAreListedAndANoticeOpensInTheReader() throws Exception {
        // Volley is initialised on the application before the fragment is attached and its view is
        // created.
        VolleyUtils.init(RuntimeEnvironment.getApplication());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StockDetailNewsFragment news = new StockDetailNewsFragment();
        Bundle args = new Bundle();
        args.putSerializable("stock_basic", new Stock());
        news.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, news).commit();
        // Runs the committed transaction at once, so news.getView() below is not null.
        host.getSupportFragmentManager().executePendingTransactions();

        final ViewGroup newsList = (ViewGroup) news.getView().findViewById(R.id.view1);
        final ViewGroup noticeList = (ViewGroup) news.getView().findViewById(R.id.view2);
        // Both lists fill asynchronously; await polls until each has at least one child.
        await(() -> newsList.getChildCount() > 0 && noticeList.getChildCount() > 0);
        assertEquals(R.id.news_item, newsList.getChildAt(0).getId());
        // The first news page holds at most NEWS_PAGE_COUNT rows.
        assertTrue(newsList.getChildCount() <= StockDetailNewsFragment.NEWS_PAGE_COUNT);

        View notice = noticeList.getChildAt(0);
        assertEquals(R.id.notice_item, notice.getId());
        notice.performClick();
        // Robolectric records the intent the click started, so it can be read back without
        // launching the reader.
        Intent reader = shadowOf(host).getNextStartedActivity();
        assertEquals(NewsWebActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("浦发银行的公告", reader.getStringExtra(NewsWebActivity.PARAM_TITLE));
        assertTrue(reader.getStringExtra(NewsWebActivity.PARAM_URL).contains("600000_notice_"));
    }
}
