package com.netease.money.i.stock.imoney.view;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.netease.loginapi.NEConfig;
import com.netease.money.i.R;
import com.netease.money.i.appservice.client.ImoneyClient;
import com.netease.money.i.dao.StockDao;
import com.netease.money.i.dao.StockInfo;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.main.setting.login.LoginActivity;
import com.netease.money.i.stock.imoney.EditNoteActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServers;

import static com.netease.money.i.stock.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Editing the watchlist: a dragged row keeps its new place in the saved list, a deleted one leaves
 * it; a position note is saved to the server and the list, also on a retry after a refused save; a signed-out user asking for a note or
 * an alert is sent to login.
 */
@RunWith(RobolectricTestRunner.class)
public class ImoneyEditActivityTest {

    /**
     * The array order is the seeded watchlist order; each key minus its first character becomes
     * the stock code, so 0600519 gives 600519.
     */
    private static final String[] KEYS = {"0600000", "0600519", "0601318", "1000002", "1000858"};

    @BeforeClass
    public static void servers() {
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    @Before
    public void fiveStocks() {
        // A cleared account leaves the user signed out, which the login-redirect test relies on.
        AccountModel.clearAccount();
        StockDao.getInstance().deleteAll();
        List<StockInfo> stocks = new ArrayList<>();
        for (int i = 0; i < KEYS.length; i++) {
            // The loop index is also passed as a constructor argument and names the stock, so
            // stock 2 is 股票2.
            stocks.add(new StockInfo(KEYS[i], KEYS[i].substring(1), "股票" + i, "SH", null, null, i, false, false, true));
        }
        StockDao.getInstance().insertOrReplaceStocks(stocks);
    }

    @After
    public void endProcess() throws Exception {
        AccountModel.clearAccount();
        StockDao.getInstance().deleteAll();
    }

    private static ImoneyEditActivity open() throws Exception {
        final ImoneyEditActivity activity = Robolectric.buildActivity(ImoneyEditActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.optional_edit_listView);
        // The adapter fills asynchronously, and waiting for exactly KEYS.length rows makes sure
        // every seeded stock is shown before a test acts.
        await(() -> list.getAdapter().getCount() == KEYS.length);
        return activity;
    }

    private static View row(ImoneyEditActivity activity, int position) {
        ListView list = (ListView) activity.findViewById(R.id.optional_edit_listView);
        ListAdapter adapter = list.getAdapter();
        // A null convertView forces a newly inflated row on each call, so clicks act on the
        // adapter's current data.
        return adapter.getView(position, null, list);
    }

    private static String savedOrder() {
        StringBuilder order = new StringBuilder();
        for (StockInfo s : StockDao.getInstance().loadAllStock()) {
            order.append(s.getApiKey()).append(' ');
        }
        // trim drops the space after the last key; an empty DAO gives an empty string.
        return order.toString().trim();
    }

    @Test
    public void aDraggedRowKeepsItsPlaceAndADeletedOneLeavesTheList() throws Exception {
        ImoneyEditActivity activity = open();

        // the fourth stock dragged below the fifth
        activity.drop(3, 4);
        // Moving index 3 (1000002) to index 4 swaps it with 1000858, and the first three keys keep
        // their places.
        await(() -> "0600000 0600519 0601318 1000858 1000002".equals(savedOrder()));

        row(activity, 0).findViewById(R.id.edit_delete).performClick();
        // Waiting until the deleted key's lookup returns null makes sure the delete reached
        // storage before the order is read.
        await(() -> StockDao.getInstance().querryStockByAPIKey("0600000") == null);
        assertEquals("0600519 0601318 1000858 1000002", savedOrder());
        // The list on screen must also drop to four rows, matching storage.
        assertEquals(4, ((ListView) activity.findViewById(R.id.optional_edit_listView)).getAdapter().getCount());
    }

    @Test
    public void aSignedOutUserIsSentToLoginForANoteOrAnAlert() throws Exception {
        ImoneyEditActivity activity = open();

        row(activity, 1).findViewById(R.id.ivEditNote).performClick();
        // Row 1 holds 0600519, the second seeded key, which the login intent must carry as its
        // StockInfo extra.
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("0600519", ((StockInfo) login.getSerializableExtra(ImoneyEditActivity.TAG_STOCK_INFO)).getApiKey());

        row(activity, 1).findViewById(R.id.edit_alert).performClick();
        login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Each click started exactly one activity; a null here shows that nothing more was queued.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aPositionNoteIsSavedToTheServerAndTheList() throws Exception {
        // The token, cookie and account are set before the note screen is built, so it opens
        // signed in.
        NEConfig.setToken("note-token");
        AccountModel.tokenToCookie();
        AccountModel.saveAccount("note-token@portal.example");
        // The stock is stored locally but is not yet followed on the server, which is what makes
        // the first save get refused.
        StockInfo held = new StockInfo("0600519", "600519", "股票1", "SH", null, null, 0, false, false, false);
        StockDao.getInstance().insertOrReplace(held);

        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), EditNoteActivity.class);
        intent.putExtra(EditNoteActivity.TAG_STOCK, (Serializable) held);
        final EditNoteActivity note = Robolectric.buildActivity(EditNoteActivity.class, intent).setup().get();
        ((EditText) note.findViewById(R.id.etNote)).setText("长线持有");
        // refused while the server does not hold the stock; the same text is then sent again
        shadowOf(note).clickMenuItem(R.id.save);
        // The toast text is compared exactly, so a changed message string would leave this wait
        // unmet.
        await(() -> "未关注该股票".equals(ShadowToast.getTextOfLatestToast()));
        // RxJava's toBlocking().first() waits for the follow call's first result, so the server
        // holds the stock before the retry.
        ImoneyClient.getInstance().getImoneyAPI().followStockInfo("0600519").toBlocking().first();
        shadowOf(note).clickMenuItem(R.id.save);
        // The text is not touched again, so the note that is finally saved must be the one typed
        // before the refusal.
        shadowOf(Looper.getMainLooper()).idle();

        await(() -> "长线持有".equals(StockDao.getInstance().querryStockByAPIKey("0600519").getNote()));
        // Reads the server's copy of the watchlist; the check below expects the followed stock to
        // come first in it.
        List<StockInfo> mine = ImoneyClient.getInstance().getImoneyAPI().getAllImoneyStock().toBlocking().first().getData();
        assertEquals("长线持有", mine.get(0).getNote());
    }
}
