/*
 * Exercises the DAO layer on the app's database. The watchlist is read back sorted by order
 * number, a local follow is moved to the front and the list renumbered, quote rows and key-values
 * are replaced in place, and a hand-built version-1 database opened at version 4 keeps its rows,
 * gains new columns and tables, and loses INFO_PACKAGE.
 */
package com.netease.money.i.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.netease.money.i.IMoneyApp;
import com.netease.money.i.common.api.MoneyApi;
import com.netease.money.i.dao.base.DBOpenHelper;
import com.netease.money.i.dao.base.DataBaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The greenDAO schema: the watchlist is stored and read back in the user's order, quotes and
 * key-values survive a round trip, and an old database is brought up to the current schema.
 */
@RunWith(RobolectricTestRunner.class)
public class StockDaoTest {

    /**
     * A non-local watchlist row in market HS with the given order number.
     */
    private static StockInfo stock(String apiKey, String name, int order) {
        return new StockInfo(apiKey).setName(name).setMarket("HS").setOrderNum(order).setLocal(false);
    }

    @Test
    public void watchlistIsReadBackInTheUsersOrder() {
        StockDao dao = StockDao.getInstance();
        // Empties the table first so only this test's rows are counted.
        dao.deleteAll();
        dao.insertOrReplaceStocks(Arrays.asList(stock("1399001", "深证成指", 2), stock("0600801", "华新水泥", 0),
                stock("0000001", "上证指数", 1)));
        // Rewrites 0600801 with order 3, a note and an alert. The three rows, with orders 1, 2 and
        // 3, come back as 0000001, 1399001, 0600801, which shows both the sort and the replace by
        // key.
        dao.insertOrReplace(stock("0600801", "华新水泥", 3).setNote("看好").setAlert(true));

        List<StockInfo> all = dao.loadAllStock();
        List<String> keys = new ArrayList<String>();
        for (StockInfo s : all) {
            keys.add(s.getApiKey());
        }
        assertEquals(Arrays.asList("0000001", "1399001", "0600801"), keys);
        StockInfo huaxin = dao.querryStockByAPIKey("0600801");
        assertEquals("华新水泥", huaxin.getName());
        assertEquals("看好", huaxin.getNote());
        assertTrue(dao.isAlertSet("0600801"));
        assertFalse(dao.isAlertSet("0000001"));

        dao.deleteStock("1399001");
        assertFalse(dao.isFollowed("1399001"));
        assertEquals(2, dao.loadAllStock().size());
    }

    @Test
    public void aLocalFollowIsPutFirstAndTheListRenumbered() {
        StockDao dao = StockDao.getInstance();
        dao.deleteAll();
        dao.insertOrReplaceStocks(Arrays.asList(stock("0000001", "上证指数", 0), stock("1399001", "深证成指", 1)));
        // A local follow enters with order -1. After reLocation and saving, it is expected first,
        // and the third row carries order 2, so the list is renumbered from 0.
        dao.insertOrReplace(stock("0600801", "华新水泥", -1).setLocal(true));
        List<StockInfo> all = dao.loadAllStock();
        MoneyApi.reLocation(all);
        dao.insertOrReplaceStocks(all);

        List<StockInfo> again = dao.loadAllStock();
        assertEquals("0600801", again.get(0).getApiKey());
        assertTrue(again.get(0).isLocal());
        assertEquals(Integer.valueOf(2), again.get(2).getOrderNum());
        // Adding another 0600801 with a different name and order leaves three entries, so the test
        // expects equality and hashing to go by the API key alone.
        Set<StockInfo> merged = new HashSet<StockInfo>(again);
        merged.add(stock("0600801", "again", 9));
        assertEquals("one entry per stock", 3, merged.size());
    }

    @Test
    public void quotesAndKeyValuesRoundTrip() {
        StockAPI quote = new StockAPI("0600801").setSymbol("600801").setName("华新水泥").setPrice(12.5)
                .setPercent(-0.0123).setVolume(1234500d).setStatus("0");
        StockDao.getInstance().insertOrReplaceAPIS(Arrays.asList(quote));
        StockAPI back = StockDao.getInstance().queryStockAPI(Arrays.asList("0600801")).get(0);
        assertEquals(Double.valueOf(12.5), back.getPrice());
        // A percent of -0.0123 means the price is not reported as up.
        assertFalse(StockAPI.isPriceUp(back));
        // Querying with an empty key list returns null rather than an empty list.
        assertNull(StockDao.getInstance().queryStockAPI(new ArrayList<String>()));

        GlobalKVDao kv = GlobalKVDao.getInstance();
        kv.removeV("PLATE_CACHE");
        // updateKV returns true when it inserts a new key and false when it replaces the value of
        // an existing one. The later read shows the replacement took effect.
        assertTrue("first write", kv.updateKV("PLATE_CACHE", "{}"));
        assertFalse(kv.updateKV("PLATE_CACHE", "{\"a\":1}"));
        assertEquals("{\"a\":1}", kv.getV("PLATE_CACHE"));
    }

    @Test
    public void anOldDatabaseIsUpgradedToTheCurrentSchema() {
        String name = "upgrade-test.db";
        // Removes any file left from an earlier run so the database really starts at version 1.
        IMoneyApp.getInstance().deleteDatabase(name);
        SQLiteDatabase old = IMoneyApp.getInstance().openOrCreateDatabase(name, 0, null);
        old.execSQL("CREATE TABLE \"STOCK_INFO\" (\"API_KEY\" TEXT PRIMARY KEY NOT NULL)");
        old.execSQL("CREATE TABLE \"INFO_PACKAGE\" (\"ID\" INTEGER)");
        ContentValues row = new ContentValues();
        row.put("API_KEY", "0600801");
        old.insert("STOCK_INFO", null, row);
        // Marking this database as version 1 makes opening it with version 4 run the upgrade path
        // rather than the create path.
        old.setVersion(1);
        old.close();

        SQLiteDatabase db = new DBOpenHelper(IMoneyApp.getInstance(), name, null, 4).getWritableDatabase();
        // Selecting STYPE and ORDER_NUM succeeds only if the upgrade added those columns, and the
        // row from version 1 must still be there.
        Cursor c = db.rawQuery("SELECT API_KEY, STYPE, ORDER_NUM FROM STOCK_INFO", null);
        assertTrue(c.moveToFirst());
        assertEquals("0600801", c.getString(0));
        c.close();
        // a text column the upgrade adds keeps a stock code's leading zeros
        db.execSQL("UPDATE STOCK_INFO SET SYMBOL = ?", new Object[]{"000001"});
        assertEquals("000001", DatabaseUtils.stringForQuery(db, "SELECT SYMBOL FROM STOCK_INFO", null));
        // After the upgrade STOCK_API and SUBCRIP_INFO_POJO exist and INFO_PACKAGE is gone, so the
        // set holds exactly those two names.
        Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name IN ('STOCK_API','SUBCRIP_INFO_POJO','INFO_PACKAGE')", null);
        Set<String> names = new HashSet<String>();
        while (tables.moveToNext()) {
            names.add(tables.getString(0));
        }
        tables.close();
        assertEquals(new HashSet<String>(Arrays.asList("STOCK_API", "SUBCRIP_INFO_POJO")), names);
        db.close();
        assertTrue(DataBaseManager.getInstance().getGlobalDao().getDaoSession() != null);
    }
}
