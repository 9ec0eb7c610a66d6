package com.netease.money.i.main.info.favorite;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TabHost;

import com.netease.money.i.R;
import com.netease.loginapi.NEConfig;
import com.netease.money.i.dao.FavOrNotice;
import com.netease.money.i.dao.InfoDao;
import com.netease.money.i.main.MainActivity;
import com.netease.money.i.main.info.NewsTestSupport;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.main.setting.login.LoginActivity;
import com.netease.money.i.main.setting.login.SignIn;
import com.netease.money.i.stock.stockdetail.news.NewsWebActivity;
import com.netease.money.i.stock.stockdetail.news.NewsWebActivityTest;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import standin.server.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screen.await;
import static testsupport.Screen.find;
import static testsupport.Screen.opened;
import static testsupport.Screen.tapRow;

/**
 * The saved articles against the stand-in app server: what the user saved (from any device) is
 * listed on the favourites page, newest first, and merged into this device's store; an article
 * kept from the reader (opened from the main screen's news tab) shows in 我的收藏, and taken out
 * from the reader opened there it is gone on the server and from the store.
 */
@RunWith(RobolectricTestRunner.class)
public class FavOrNoticeListFragmentTest {

    private static final String FIRST = "http://portal-site.example/26/1212/09/AAAAAAAAAAAAAAA1.html";
    private static final String SECOND = "http://portal-site.example/26/1212/10/AAAAAAAAAAAAAAA2.html";

    @BeforeClass
    public static void servers() {
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    @After
    public void signOut() throws Exception {
        // Both the account and the activity hooks are cleared, so the next test starts signed out
        // with a fresh app.
        AccountModel.clearAccount();
        NewsTestSupport.forgetAppHooks();
    }

    /** Signs in as the login service leaves it: the account and the cookie made from its token. */
    private static void signIn(String user) {
        // The token is set first, because tokenToCookie makes the cookie from it. saveAccount then
        // marks the user signed in.
        NEConfig.setToken(user);
        AccountModel.tokenToCookie();
        AccountModel.saveAccount(user);
    }

    /** Saves an article on the server as another device of the same user would. */
    private static void saveElsewhere(String user, String title, String url) throws Exception {
        // Goes straight to the favourites API rather than through the app, so the app learns of
        // the article only from what the server lists.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                "http://i.money.163.com/app/api/user/favorite/add.json").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // The cookie's URS_TOKEN is the same user name that signIn sets as the token, so both
        // requests belong to one user.
        c.setRequestProperty("Cookie", "URS_TOKEN=" + user);
        c.getOutputStream().write(("type=1&title=" + title + "&url=" + java.net.URLEncoder.encode(url, "UTF-8")).getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    private static ListView open(FavOrNoticeListFragment f, final int rows) throws Exception {
        NewsTestSupport.host(f);
        final ListView list = (ListView) f.getView().findViewById(R.id.lvList);
        NewsTestSupport.waitFor(rows + " saved articles", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Footer views are subtracted because the adapter count includes them. The count
                // must match exactly, so extra rows also keep it waiting until the timeout.
                return list.getAdapter() != null
                        && list.getAdapter().getCount() - list.getFooterViewsCount() == rows;
            }
        });
        return list;
    }

    @Test
    public void listsTheArticlesSavedOnTheServerAndKeepsThemLocally() throws Exception {
        signIn("reader");
        saveElsewhere("reader", "first", FIRST);
        saveElsewhere("reader", "second", SECOND);
        // Before the page opens, this device's store does not know the article, so the later
        // hasFav checks prove the page merged it.
        assertFalse(InfoDao.getInstance().hasFav(FIRST));

        ListView list = open(FavOrNoticeListFragment.newInstance(FavOrNoticeListFragment.FAVORITE), 2);
        // newest first, and both now known to this device
        assertEquals(SECOND, ((FavOrNotice) list.getAdapter().getItem(0)).getUrl());
        assertEquals(FIRST, ((FavOrNotice) list.getAdapter().getItem(1)).getUrl());
        assertTrue(InfoDao.getInstance().hasFav(FIRST));
        assertTrue(InfoDao.getInstance().hasFav(SECOND));
        // notices are another page: none saved
        open(FavOrNoticeListFragment.newInstance(FavOrNoticeListFragment.NOTE), 0);
    }

    /** 我的收藏, opened from the main screen's personal centre. */
    private static FavoriteActivity myFavourites() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.myFav).performClick();
        return opened(main, FavoriteActivity.class);
    }

    @Test
    public void anArticleKeptFromTheReaderIsListedAndTakenOutFromThere() throws Exception {
        final NewsWebActivity reader = NewsWebActivityTest.openFromTheNewsTab();
        String title = reader.getSupportActionBar().getTitle().toString();
        // kept while signed out: the sign-in comes first
        find(reader.getWindow().getDecorView(), "收藏").performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
        SignIn.as("keeper", "pw");
        find(reader.getWindow().getDecorView(), "收藏").performClick();
        // The button's text turning to "取消收藏" marks the save as done.
        await(() -> find(reader.getWindow().getDecorView(), "取消收藏") != null);

        final FavoriteActivity favourites = myFavourites();
        await(() -> find(favourites.getWindow().getDecorView(), title) != null);
        assertTrue(InfoDao.getInstance().hasFav(reader.getUrl()));

        // opened from there, and taken out: gone on the server and here
        tapRow(favourites.getWindow().getDecorView(), title);
        final NewsWebActivity again = opened(favourites, NewsWebActivity.class);
        find(again.getWindow().getDecorView(), "取消收藏").performClick();
        // The "取消收藏" text disappearing marks the removal as done, and the local store must have
        // dropped the article by then.
        await(() -> find(again.getWindow().getDecorView(), "取消收藏") == null);
        assertFalse(InfoDao.getInstance().hasFav(reader.getUrl()));
        final FavoriteActivity after = myFavourites();
        // A new favourites page shows the empty text, which means the server no longer lists the
        // article.
        await(() -> find(after.getWindow().getDecorView(), "暂无新闻收藏") != null);
    }
}
