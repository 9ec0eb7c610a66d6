package com.netease.money.i.main.info;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.dao.Information;
import com.netease.money.i.main.info.pojo.FreeInfoTab;
import com.netease.money.i.stock.stockdetail.news.NewsWebActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import standin.server.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The news tab's important-news list against the stand-in app server: the first item goes to the
 * header, the rest to the list, an item opens the article page with its URL, a channel opens its
 * list, and asking for the next page adds no item twice.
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
    public void forgetPicasso() throws Exception {
        NewsTestSupport.forgetPicasso();
    }

    private static ImportantInfoListFragment importantNews() {
        FreeInfoTab tab = new FreeInfoTab();
        tab.setId(23455L);
        tab.setType(1);
        tab.setName("要闻");
        tab.setTopicId("00255164");
        Bundle args = new Bundle();
        args.putSerializable("PACK_INFO_KEY2", tab);
        ImportantInfoListFragment f = new ImportantInfoListFragment();
        f.setArguments(args);
        return f;
    }

    @Test
    public void listsTheNewsUnderAHeaderAndOpensAnArticle() throws Exception {
        ImportantInfoListFragment f = importantNews();
        ActivityController<FragmentActivity> c = NewsTestSupport.host(f);
        final ListView list = (ListView) f.getView().findViewById(R.id.lvContent);
        NewsTestSupport.waitFor("the news list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getHeaderViewsCount() > 0 && list.getAdapter() != null
                        && list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
            }
        });
        int rows = list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
        // the stand-in holds 12 articles: the newest one heads the tab, the others are rows
        assertEquals(11, rows);
        TextView headerTitle = (TextView) list.findViewById(R.id.tvTitle);
        Information firstRow = (Information) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertTrue(headerTitle.getText().length() > 0);
        assertTrue(!headerTitle.getText().toString().equals(firstRow.getTitle()));

        // scrolling to the end asks for the page after the last item: nothing older, nothing repeated
        f.onLoadMore();
        NewsTestSupport.waitFor("the next page", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !((com.netease.money.ui.base.widget.LoadMoreListView) list).isLoading();
            }
        });
        Set<String> urls = new HashSet<String>();
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            assertTrue(urls.add(((Information) list.getAdapter().getItem(i)).getUrl()));
        }
        assertEquals(11, urls.size());

        int position = list.getHeaderViewsCount();
        android.view.View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        Intent article = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(NewsWebActivity.class.getName(), article.getComponent().getClassName());
        assertEquals(firstRow.getUrl(), article.getStringExtra(NewsWebActivity.PARAM_URL));

        list.findViewById(R.id.llIndusty).performClick();
        Intent channel = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(InfoListActivity.class.getName(), channel.getComponent().getClassName());
        assertEquals("行业", ((FreeInfoTab) channel.getSerializableExtra("PACK_INFO_KEY2")).getName());
        c.destroy();
    }
}
