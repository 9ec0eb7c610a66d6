package com.netease.money.i.main.info.favorite;

import android.widget.ListView;

import com.netease.money.i.R;
import com.netease.loginapi.NEConfig;
import com.netease.money.datamodel.StatusMsgData;
import com.netease.money.i.appservice.rxmethod.RxImoney;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.i.dao.FavOrNotice;
import com.netease.money.i.dao.InfoDao;
import com.netease.money.i.main.info.NewsTestSupport;
import com.netease.money.i.main.setting.account.AccountModel;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The saved articles against the stand-in app server: what the user saved (from any device) is
 * listed on the favourites page, newest first, and merged into this device's store; one removed
 * here is gone on the server and from the store.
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
        AccountModel.clearAccount();
        NewsTestSupport.forgetAppHooks();
    }

    /** Signs in as the login service leaves it: the account and the cookie made from its token. */
    private static void signIn(String user) {
        NEConfig.setToken(user);
        AccountModel.tokenToCookie();
        AccountModel.saveAccount(user);
    }

    /** Saves an article on the server as another device of the same user would. */
    private static void saveElsewhere(String user, String title, String url) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                "http://i.money.163.com/app/api/user/favorite/add.json").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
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

    @Test
    public void aRemovedFavouriteIsGoneOnTheServerAndHere() throws Exception {
        signIn("remover");
        saveElsewhere("remover", "first", FIRST);
        saveElsewhere("remover", "second", SECOND);
        open(FavOrNoticeListFragment.newInstance(FavOrNoticeListFragment.FAVORITE), 2);
        assertTrue(InfoDao.getInstance().hasFav(FIRST));

        final AtomicReference<Object> answer = new AtomicReference<>();
        RxImoney.getInstance().reqDeleteFavorite(FIRST, new NESubscriber<StatusMsgData<Void>>() {
            @Override
            public void onSubscriberEnd(Object result) {
                answer.set(result);
            }
        });
        NewsTestSupport.waitFor("the server's answer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return answer.get() != null;
            }
        });
        assertTrue(String.valueOf(answer.get()), ((StatusMsgData<?>) answer.get()).isOK());
        assertFalse(InfoDao.getInstance().hasFav(FIRST));
        assertTrue(InfoDao.getInstance().hasFav(SECOND));
        // the server lists only the one kept
        ListView list = open(FavOrNoticeListFragment.newInstance(FavOrNoticeListFragment.FAVORITE), 1);
        assertEquals(SECOND, ((FavOrNotice) list.getAdapter().getItem(0)).getUrl());
    }
}
