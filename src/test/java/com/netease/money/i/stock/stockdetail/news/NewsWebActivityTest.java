package com.netease.money.i.stock.stockdetail.news;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TabHost;

import com.netease.money.i.R;
import com.netease.money.i.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screen.await;
import static testsupport.Screen.find;
import static testsupport.Screen.opened;
import static testsupport.Screen.tapRow;

/**
 * The article reader: a news or notice row opens it with the link and a title, and the sign-in
 * screen's register and password links open it with the "url" and "TAG_TITLE" extras; the page
 * loads the link under that title. A plain page has nothing in its toolbar; a news item's
 * favourite and comments are tested where they lead (FavOrNoticeListFragmentTest,
 * CommentActivityTest), opened from the main screen's news tab.
 */
@RunWith(RobolectricTestRunner.class)
public class NewsWebActivityTest {

    /** The first row of the news tab's 要闻 list (the stand-in's second newest article), tapped on the main screen. */
    public static NewsWebActivity openFromTheNewsTab() throws Exception {
        // setup() runs the activity through create, start and resume, so its tab host exists.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        ((ViewGroup) main.findViewById(R.id.info_main_tab)).getChildAt(1).performClick();
        // The row is found by this exact text, so it must match the article's title as listed.
        String title = "白酒板块午后走强 龙头股涨逾2%";
        await(() -> find(main.getWindow().getDecorView(), title) != null);
        tapRow(main.getWindow().getDecorView(), title);
        return opened(main, NewsWebActivity.class);
    }

    @Test
    public void aNewsRowOpensTheReaderOnItsLinkWithItsTitle() {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        NewsWebActivity.lanuch(list, "浦发银行的公告", "http://quotes.example/f10/ggmx_600000_notice_1.html", true);
        // lanuch only starts an intent. Robolectric does not launch it, so the reader is built
        // from that intent below.
        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(NewsWebActivity.class.getName(), started.getComponent().getClassName());

        NewsWebActivity reader = Robolectric.buildActivity(NewsWebActivity.class, started).setup().get();
        WebView page = (WebView) reader.findViewById(R.id.news_webview);
        // The shadow WebView records the loaded link; nothing is fetched.
        assertEquals("http://quotes.example/f10/ggmx_600000_notice_1.html", shadowOf(page).getLastLoadedUrl());
        assertEquals("浦发银行的公告", reader.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void theRegisterLinkOpensWithTheExtrasTheSignInScreenGives() {
        // Built by hand with the sign-in screen's extra names "url" and "TAG_TITLE", not through
        // lanuch.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsWebActivity.class);
        intent.putExtra("url", "https://reg.portal.example/reg/reg_mob2.jsp?product=newsclient");
        intent.putExtra("TAG_TITLE", "注册");
        NewsWebActivity reader = Robolectric.buildActivity(NewsWebActivity.class, intent).setup().get();

        WebView page = (WebView) reader.findViewById(R.id.news_webview);
        assertEquals("https://reg.portal.example/reg/reg_mob2.jsp?product=newsclient", shadowOf(page).getLastLoadedUrl());
        assertEquals("注册", reader.getSupportActionBar().getTitle().toString());
        // An empty menu means a plain page shows no favourite or comment actions.
        assertEquals(0, ((Toolbar) reader.findViewById(R.id.toolbar)).getMenu().size());
    }
}
