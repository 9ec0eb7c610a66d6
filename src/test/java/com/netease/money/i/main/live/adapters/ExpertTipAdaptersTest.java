/*
 * Binds ExpertTipListHFAdapter and ExpertTipDetailsListHFAdapter rows directly through bind, which
 * creates a view holder for the position's view type and binds it without laying out the
 * RecyclerView. setUp makes that RecyclerView fresh for each test. Tips and additions are built
 * from JSON with Gson, so only the fields in each string are set. The checks read the holder's
 * views: text, selection, visibility, paint flags, tag and max lines. For additions they also read
 * a fold state kept on the item itself, which survives rebinding and being bound into another
 * holder.
 */
package com.netease.money.i.main.live.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.netease.money.i.R;
import com.netease.money.i.main.live.pojo.ExpertTipInfo;
import com.netease.money.i.main.live.pojo.ExpertTipViewAddition;
import com.netease.money.widgets.recycleview.hfrecycleview.HFRecycleAdapter;
import com.netease.money.widgets.recycleview.hfrecycleview.HFViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/**
 * An expert's tips as the tips page and a tip's detail show them: a tip not bought offers its price
 * and a buy button, a bought one a look button; a long addition to a tip folds and unfolds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ExpertTipAdaptersTest {

    /**
     * JUnit makes a new instance of the class for each test, so each test gets its own Gson and
     * list.
     */
    private final Gson gson = new Gson();
    private RecyclerView list;

    @Before
    public void setUp() {
        // An activity is built only to give the RecyclerView a context; the list is then passed as
        // the parent when view holders are created.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
    }

    /**
     * Calls createViewHolder with the type getItemViewType reports for the position, then
     * bindViewHolder, the same pair a RecyclerView calls; the holder is returned so its views can
     * be read and bound again.
     */
    private static <T> HFViewHolder bind(HFRecycleAdapter<T> adapter, RecyclerView parent, int position) {
        HFViewHolder holder = adapter.createViewHolder(parent, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void tipNotBoughtShowsPriceAndBuyAndABoughtOneOffersToLook() {
        // The first tip has no content and a price of 10 against an original 20; the second has
        // content and equal prices. The assertions below treat the first as not bought and the
        // second as bought.
        List<ExpertTipInfo> tips = Arrays.asList(
                gson.fromJson("{\"id\":701,\"title\":\"明日关注白酒龙头\",\"price\":10,\"originalPrice\":20}", ExpertTipInfo.class),
                gson.fromJson("{\"id\":702,\"title\":\"银行股仍有空间\",\"content\":\"银行板块估值处于低位。\",\"price\":10,\"originalPrice\":10}", ExpertTipInfo.class));
        ExpertTipListHFAdapter adapter = new ExpertTipListHFAdapter(tips);

        HFViewHolder notBought = bind(adapter, list, 0);
        TextView buy = notBought.getView(R.id.tip_buy);
        TextView oldPrice = notBought.getView(R.id.tip_old_price);
        assertEquals("购买", buy.getText().toString());
        assertFalse(buy.isSelected());
        assertEquals("10", ((TextView) notBought.getView(R.id.tip_price)).getText().toString());
        assertEquals(View.VISIBLE, notBought.getView(R.id.rl_price).getVisibility());
        // The original price shows with a suffix and struck through: 20 becomes "20金币", with
        // STRIKE_THRU_TEXT_FLAG set on its paint.
        assertEquals("20金币", oldPrice.getText().toString());
        assertTrue((oldPrice.getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // The tip itself is the buy view's tag, so a click handler can get the tip back from the
        // view.
        assertEquals(tips.get(0), buy.getTag());

        HFViewHolder bought = bind(adapter, list, 1);
        buy = bought.getView(R.id.tip_buy);
        assertEquals("查看", buy.getText().toString());
        // The look button is selected where the buy button was not, and the price block is gone
        // for a bought tip.
        assertTrue(buy.isSelected());
        assertEquals(View.GONE, bought.getView(R.id.rl_price).getVisibility());
    }

    @Test
    public void longAdditionFoldsAndUnfoldsAndKeepsItsStateWhenBoundAgain() {
        StringBuilder longText = new StringBuilder();
        // Thirty repeats give text far longer than the folded line count allows.
        for (int i = 0; i < 30; i++) {
            longText.append("盘中观点补充说明。");
        }
        ExpertTipViewAddition longOne = gson.fromJson("{\"content\":\"" + longText + "\",\"createtime\":1500000000000}", ExpertTipViewAddition.class);
        ExpertTipViewAddition shortOne = gson.fromJson("{\"content\":\"短评\",\"createtime\":1500000000000}", ExpertTipViewAddition.class);
        ExpertTipDetailsListHFAdapter adapter = new ExpertTipDetailsListHFAdapter(Arrays.asList(longOne, shortOne), list);

        HFViewHolder holder = bind(adapter, list, 0);
        Button viewAll = holder.getView(R.id.btn_view_all);
        TextView content = holder.getView(R.id.tvContent);
        // The count label counts down from the list size: with two items, position 0 shows 2 and
        // position 1 shows 1.
        assertEquals("追加2", ((TextView) holder.getView(R.id.tv_addCount)).getText().toString());
        assertEquals(View.VISIBLE, viewAll.getVisibility());
        assertEquals(ExpertTipDetailsListHFAdapter.VIEW_ALL, viewAll.getText().toString());
        assertEquals(ExpertTipDetailsListHFAdapter.MIN_LINE, content.getMaxLines());

        // The click switches both the label and the max lines, and stores the unfolded state on
        // the item through setVisibleMore, not on the holder.
        viewAll.performClick();
        assertEquals(ExpertTipDetailsListHFAdapter.CLOSE, viewAll.getText().toString());
        assertEquals(ExpertTipDetailsListHFAdapter.MAX_LINE, content.getMaxLines());
        assertTrue(longOne.isVisibleMore());

        // a recycled row bound again shows the addition still unfolded
        adapter.bindViewHolder(holder, 0);
        // The label still reads CLOSE after rebinding, because binding takes the fold state from
        // the item.
        assertEquals(ExpertTipDetailsListHFAdapter.CLOSE, viewAll.getText().toString());

        viewAll.performClick();
        assertFalse(longOne.isVisibleMore());
        assertEquals(ExpertTipDetailsListHFAdapter.MIN_LINE, content.getMaxLines());

        HFViewHolder shortHolder = bind(adapter, list, 1);
        assertEquals("追加1", ((TextView) shortHolder.getView(R.id.tv_addCount)).getText().toString());
        // The two-character addition gets no fold button.
        assertEquals(View.GONE, shortHolder.getView(R.id.btn_view_all).getVisibility());

        // an unfolded addition bound to the row that hid its button can fold again
        longOne.setVisibleMore(true);
        // Binding the unfolded long item into the holder whose button was hidden must show the
        // button again, so binding has to set its visibility both ways.
        adapter.bindViewHolder(shortHolder, 0);
        assertEquals(View.VISIBLE, shortHolder.getView(R.id.btn_view_all).getVisibility());
    }

    @Test
    public void aShortAdditionWithManyLinesOffersToUnfold() {
        // Ten one-character lines make little text but many lines; the button still shows, folded
        // to MIN_LINE, so line count alone can call for folding.
        ExpertTipViewAddition lines = gson.fromJson("{\"content\":\"一\\n二\\n三\\n四\\n五\\n六\\n七\\n八\\n九\\n十\",\"createtime\":1500000000000}", ExpertTipViewAddition.class);
        ExpertTipDetailsListHFAdapter adapter = new ExpertTipDetailsListHFAdapter(Arrays.asList(lines), list);

        HFViewHolder holder = bind(adapter, list, 0);
        assertEquals(View.VISIBLE, holder.getView(R.id.btn_view_all).getVisibility());
        assertEquals(ExpertTipDetailsListHFAdapter.MIN_LINE, ((TextView) holder.getView(R.id.tvContent)).getMaxLines());
    }
}
