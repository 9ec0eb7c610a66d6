/*
 * Runs FavoriteRest against StandInServers. A favourite added while signed out is dropped. Once
 * signed in, adding and deleting update this device's store at once and reach the server later, so
 * the test polls the server's list. An article saved straight on the server appears locally only
 * after SyncFavouriteService runs.
 */
package com.netease.money.i.info.favorite;

import android.content.Context;
import android.content.Intent;

import com.netease.loginapi.NEConfig;
import com.netease.money.i.dao.InfoDao;
import com.netease.money.i.main.info.NewsTestSupport;
import com.netease.money.i.main.setting.account.AccountModel;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import standin.server.StandInServers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The older favourite commands against the stand-in app server: saving and removing an article
 * goes to the server and to this device's store, only for a signed-in user; the sync service
 * brings what the user saved elsewhere onto this device.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoriteRestTest {

    private static final String ARTICLE = "http://portal-site.example/26/1212/11/AAAAAAAAAAAAAAB1.html";

    @BeforeClass
    public static void servers() {
        // Started once for the class, since every test here talks to the same app server.
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    @After
    public void signOut() throws Exception {
        // Runs after each test so the next one begins signed out and without app hooks left by
        // this one.
        AccountModel.clearAccount();
        NewsTestSupport.forgetAppHooks();
    }

    /**
     * The user name doubles as the token. It is copied into the cookie the app sends, so the
     * server tells users apart by the URS_TOKEN cookie, as serverList does.
     */
    private static void signIn(String user) {
        NEConfig.setToken(user);
        AccountModel.tokenToCookie();
        AccountModel.saveAccount(user);
    }

    /** The user's saved articles as the server lists them. */
    private static String serverList(String user) throws Exception {
        // Reads the whole response as one token because of the \A delimiter. An empty body returns
        // an empty string.
        HttpURLConnection c = (HttpURLConnection) new URL(
                "http://api.example/app/api/user/favorite/list.json?type=1").openConnection();
        c.setRequestProperty("Cookie", "URS_TOKEN=" + user);
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        } finally {
            c.disconnect();
        }
    }

    /**
     * Polls until whether the server lists the article matches listed, because the app reaches the
     * server in the background.
     */
    private static void waitForServer(final String user, final boolean listed) throws Exception {
        NewsTestSupport.waitFor(listed ? "the server to list the article" : "the server to drop the article",
                new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        return serverList(user).contains(ARTICLE) == listed;
                    }
                });
    }

    @Test
    public void savesAndRemovesAnArticleOnTheServerAndOnThisDevice() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // signed out: nothing is saved anywhere
        FavoriteRest.addFavorite(app, "morning", ARTICLE, null, "test");
        assertFalse(FavoriteRest.hasFav(app, ARTICLE));

        signIn("keeper");
        FavoriteRest.addFavorite(app, "morning", ARTICLE, null, "test");
        // The local store changes before the call returns, while the server may not have the
        // article yet.
        assertTrue(FavoriteRest.hasFav(app, ARTICLE));
        waitForServer("keeper", true);

        FavoriteRest.deleteFavorite(app, ARTICLE, "test");
        assertFalse(FavoriteRest.hasFav(app, ARTICLE));
        waitForServer("keeper", false);
    }

    @Test
    public void syncBringsArticlesSavedElsewhereOntoThisDevice() throws Exception {
        signIn("traveller");
        // Saves the article on the server as this user without going through the app, so at first
        // only the server has it.
        HttpURLConnection c = (HttpURLConnection) new URL(
                "http://api.example/app/api/user/favorite/add.json").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Cookie", "URS_TOKEN=traveller");
        c.getOutputStream().write(("type=1&title=evening&url=" + java.net.URLEncoder.encode(ARTICLE, "UTF-8")).getBytes("UTF-8"));
        // Reading the response code makes the POST actually go out before the connection is
        // closed.
        c.getResponseCode();
        c.disconnect();
        assertFalse(InfoDao.getInstance().hasFav(ARTICLE));

        // Calls onHandleIntent directly on the created service instead of queueing the intent.
        Robolectric.buildService(SyncFavouriteService.class).create().get()
                .onHandleIntent(new Intent(RuntimeEnvironment.getApplication(), SyncFavouriteService.class));
        NewsTestSupport.waitFor("the synced article", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return InfoDao.getInstance().hasFav(ARTICLE);
            }
        });
    }
}
