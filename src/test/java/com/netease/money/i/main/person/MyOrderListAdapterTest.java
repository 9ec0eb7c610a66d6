/*
 * Checks the rows MyOrderListAdapter builds from orders that Gson parses out of JSON shaped like
 * the order list answer, with no server involved. A plain Application stands in for the app's own
 * class, and each row is made by getView with a null convertView on a fresh FrameLayout parent, so
 * every assertion reads views the adapter has just inflated and filled.
 */
package com.netease.money.i.main.person;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.money.i.R;
import com.netease.money.i.main.person.pojo.MyOrderInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** My orders: each row as the order list answer gives it, with payment offered only where it can be made. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MyOrderListAdapterTest {

    /**
     * Gson's fromJson reads leniently, so the unquoted names and single-quoted strings in the
     * tests parse.
     */
    private static MyOrderInfo order(String json) {
        return new Gson().fromJson(json, MyOrderInfo.class);
    }

    private View row(MyOrderListAdapter adapter, int position, Activity activity) {
        // A null convertView makes the adapter inflate a new row instead of reusing one.
        return adapter.getView(position, null, new FrameLayout(activity));
    }

    @Test
    public void unpaidOrderOffersPaymentAndPaidOrderShowsItsState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Price 1990 is expected to show as ￥19.9, the price divided by 100.
        MyOrderInfo unpaid = order("{trade_id:'T1',no:'1001',info:'Live room of an expert with a long title',price:1990,state:1,goods_type:3,createtime:0}");
        MyOrderInfo paid = order("{trade_id:'T2',no:'1002',info:'Tips',price:500,state:2,goods_type:1,createtime:0}");
        MyOrderListAdapter adapter = new MyOrderListAdapter(activity, Arrays.asList(unpaid, paid));

        View first = row(adapter, 0, activity);
        Button pay = (Button) first.findViewById(R.id.btnPay);
        assertEquals(View.VISIBLE, pay.getVisibility());
        // The pay button's tag is the very order object given to the adapter.
        assertSame(unpaid, pay.getTag());
        assertEquals(View.GONE, first.findViewById(R.id.tvOrderState).getVisibility());
        assertEquals("￥19.9", ((TextView) first.findViewById(R.id.tvOrdertPrice)).getText().toString());
        // The long title is cut: its first 11 characters are kept and the shown text is 12
        // characters, one more than kept.
        assertEquals("Live room o", ((TextView) first.findViewById(R.id.tvOrdertName)).getText().toString().substring(0, 11));
        assertEquals(12, ((TextView) first.findViewById(R.id.tvOrdertName)).getText().length());

        View second = row(adapter, 1, activity);
        assertEquals(View.GONE, second.findViewById(R.id.btnPay).getVisibility());
        // A state 2 order shows its state text and no pay button.
        assertEquals("交易成功", ((TextView) second.findViewById(R.id.tvOrderState)).getText().toString());
    }

    @Test
    public void giftIsPricedInCoinsAndNeverOffersPayment() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Same state 1 as the payable order but goods_type 4, and no payment is offered.
        MyOrderInfo gift = order("{trade_id:'T3',no:'1003',info:'',price:30,state:1,goods_type:4,createtime:0}");
        MyOrderListAdapter adapter = new MyOrderListAdapter(activity, Arrays.asList(gift));

        View view = row(adapter, 0, activity);
        assertEquals(View.GONE, view.findViewById(R.id.btnPay).getVisibility());
        // Price 30 is shown as 30 followed by the coin unit, not divided by 100 as for the first
        // order.
        assertEquals("30金币", ((TextView) view.findViewById(R.id.tvOrdertPrice)).getText().toString());
        // An empty info shows the gap_zh string in place of a name.
        assertEquals(activity.getString(R.string.gap_zh), ((TextView) view.findViewById(R.id.tvOrdertName)).getText().toString());
    }
}
