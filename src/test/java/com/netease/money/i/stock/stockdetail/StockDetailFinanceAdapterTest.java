package com.netease.money.i.stock.stockdetail;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.appservice.client.ImoneyClient;
import com.netease.money.i.common.util.ModelUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.server.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A stock's main indicators for its latest report, as the finance tab asks for them and lists them. */
@RunWith(RobolectricTestRunner.class)
public class StockDetailFinanceAdapterTest {

    @BeforeClass
    public static void startServers() {
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    @Test
    public void everyIndicatorOfTheLatestReportHasAValueAndReturnOnEquityIsAPercent() {
        Map<String, Object> answer = ImoneyClient.getInstance().getStockApi()
                .requestStockExData("stock", "0600000", "indicators").toBlocking().first();
        // Entry 0 of the DATA list is treated as the latest report.
        Map<String, Object> latest = ModelUtils.getListMapValue(answer, StockDetailFinanceModel.DATA).get(0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StockDetailFinanceAdapter adapter = new StockDetailFinanceAdapter(activity, latest, 0);

        // Nineteen rows are expected, and the last one, row 18, is the return on equity.
        assertEquals(19, adapter.getCount());
        for (int i = 0; i < adapter.getCount(); i++) {
            // A FrameLayout parent gives the inflated row layout params without attaching it to
            // anything.
            String value = ((TextView) adapter.getView(i, null, new FrameLayout(activity))
                    .findViewById(R.id.stock_detail_finance_list_item_value)).getText().toString();
            // Any value starting with a minus sign fails, whether it is a placeholder dash or a
            // negative number.
            assertFalse("row " + i + " has no value", value.startsWith("-"));
            // Only row 18 may show a percent sign, and it must end with one.
            assertTrue("row " + i + ": " + value, i == 18 ? value.endsWith("%") : !value.contains("%"));
        }
    }
}
