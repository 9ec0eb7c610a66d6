/*
 * Adapter for StockSearchInfo rows showing the name, symbol, a market icon and a follow button.
 * The button's icon comes from ImoneyData.isFollowed. A click either deletes or follows the stock
 * through RxImoney, depending on that same check. Each finished request saves the item to search
 * history, flips the icon, posts a StockListUpdateEvent and shows a toast. mList may be the
 * caller's own list, so the caller's changes show after notifyDataSetChanged.
 */
package com.netease.money.i.stock.imoney.search;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxImoney;
import com.netease.money.i.common.EventBusUtils;
import com.netease.money.i.common.imoney.ImoneyData;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.i.dao.StockDao;
import com.netease.money.i.dao.StockSearchInfo;
import com.netease.money.i.stock.imoney.events.StockListUpdateEvent;
import com.netease.money.i.toolsdk.NEGalaxy.AnchorUtil;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.rxjava.RxBindingUtils;
import com.netease.money.utils.DisplayUtil;
import com.netease.money.utils.ViewUtils;

import java.util.List;
import java.util.Map;

public class SearchSuggestionAdapter extends BaseAdapter implements View.OnClickListener {
    private List<StockSearchInfo> mList;
    private LayoutInflater mInflater;
    private Activity activity;
    private long lastToast;
    private ImoneyData imoneyData;

    public SearchSuggestionAdapter(Activity activity, List<StockSearchInfo> list) {
        this.activity = activity;
        mInflater = LayoutInflater.from(activity);
        mList = list;
        imoneyData = ImoneyData.get();
    }

    public List<StockSearchInfo> getList() {
        return mList;
    }

    /**
     * Replaces the list reference rather than copying into it, so the previous list stops being
     * shown.
     */
    public void updateList(List<StockSearchInfo> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public StockSearchInfo getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.search_suggestion_item, null);
        }
        TextView nameText = (TextView) convertView.findViewById(R.id.item_name_text);
        TextView symbolText = (TextView) convertView.findViewById(R.id.item_symbol_text);
        ImageView marketView = (ImageView) convertView.findViewById(R.id.item_market);
        ImageButton addButton = (ImageButton) convertView.findViewById(R.id.item_add_image);

        StockSearchInfo info = getItem(position);
        // The row tag carries the item, and SearchHistoryFragment.onItemClick reads it from there.
        convertView.setTag(info);
        String symbol = info.getSymbol();
        String market = info.getMarket();
        nameText.setText(info.getName());
        symbolText.setText(symbol);
        // Only "US" and "HK" get their own icons; any other market, null included, gets the blank
        // icon.
        if ("US".equals(market)) {
            marketView.setImageResource(R.drawable.option_type_us);
        } else if ("HK".equals(market)) {
            marketView.setImageResource(R.drawable.option_type_hk);
        } else {
            marketView.setImageResource(R.drawable.option_type_blank);
        }
        // The icon is worked out again on every bind, so a recycled row shows the follow state of
        // its current item.
        if (imoneyData.isFollowed(info.getApiKey())) {
            addButton.setImageResource(R.drawable.search_add_completed);
        } else {
            addButton.setImageResource(R.drawable.search_add_image);
        }
        // Widens the button's touch area by 10 dp on each side.
        int px = DisplayUtil.dp2px(10);
        ViewUtils.expandViewTouchDelegate(addButton, px, px, px, px);
        RxBindingUtils.click(addButton, this);
        // The button tag is reset on every bind, so a recycled button acts on the current row's
        // item when clicked.
        addButton.setTag(info);
        return convertView;
    }

    private void followStock(final ImageButton button, final StockSearchInfo info) {
        // The follow state is read at click time: a followed stock goes to deleteImoney, any other
        // stock goes to followImoney.
        if (imoneyData.isFollowed(info.getApiKey())) {
            // Page id 0 is passed here rather than a screen's page id.
            RxImoney.getInstance().deleteImoney(0, info.getApiKey(), new NESubscriber<Map<String, Object>>() {

                @Override
                public void onSubscriberEnd(Object response) {
                    super.onSubscriberEnd(response);
                    // Both branches save the item to search history once the request ends,
                    // whichever way it went.
                    StockDao.getInstance().insertOrReplaceHistory(info);
                    button.setImageResource(R.drawable.search_add_image);
                    // DELETE tells list screens to refresh after the unfollow; the follow branch
                    // below posts FOLLOW instead.
                    EventBusUtils.post(new StockListUpdateEvent(StockListUpdateEvent.DELETE));
                    ToastUtil.showToastShort(R.string.imoney_delete);
                }
            });
        } else {

            RxImoney.getInstance().followImoney(0, info, new NESubscriber<Map<String, Object>>() {

                @Override
                public void onSubscriberEnd(Object response) {
                    super.onSubscriberEnd(response);
                    StockDao.getInstance().insertOrReplaceHistory(info);
                    button.setImageResource(R.drawable.search_add_completed);
                    EventBusUtils.post(new StockListUpdateEvent(StockListUpdateEvent.FOLLOW));
                    ToastUtil.showToastShort(R.string.imoney_add);
                }
            });

        }
        // The analytics event is recorded as soon as the request starts, in both branches, before
        // any result arrives.
        AnchorUtil.setEvent("IMONEY_SEARCH_ADD");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the follow button routes clicks here, and it reads its item from the tag set in
            // getView.
            case R.id.item_add_image:
                followStock((ImageButton) v, (StockSearchInfo) v.getTag());
                break;
        }
    }
}
