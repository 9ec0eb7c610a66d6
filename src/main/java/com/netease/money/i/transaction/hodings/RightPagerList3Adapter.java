/*
 * Binds each holdings map to a row that shows its current price and cost, read under the
 * MARKET_PRICE and COST keys. Views are recycled, and each row is tagged with its map and given
 * the shared click and long-click listeners from the constructor.
 */
package com.netease.money.i.transaction.hodings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.BaseListMapAdapter;
import com.netease.money.i.common.util.ModelUtils;

import java.util.List;
import java.util.Map;

public class RightPagerList3Adapter extends BaseListMapAdapter<Map<String, Object>> {
    private Context mContext;
    private LayoutInflater mInflater;
    private View.OnClickListener mOnItemClickListener;
    private View.OnLongClickListener mOnLongItemClickListener;

    public RightPagerList3Adapter(Context context, List<Map<String, Object>> data, View.OnClickListener onItemClickListener,
                                  View.OnLongClickListener onLongItemClickListener) {
        super(data);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mOnItemClickListener = onItemClickListener;
        mOnLongItemClickListener = onLongItemClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.transaction_holdings_pager_list3_item, null);
        }

        Map<String, Object> m = (Map<String, Object>) getItem(position);
        TextView market_price = (TextView) convertView.findViewById(R.id.market_price);
        TextView cost = (TextView) convertView.findViewById(R.id.cost);

        // Both values are shown exactly as stored in the map, with no formatting or coloring.
        market_price.setText(ModelUtils.getStringValue(m, HodingModel.MARKET_PRICE));
        cost.setText(ModelUtils.getStringValue(m, HodingModel.COST));


        // The tag is how the shared listeners learn which holding a tapped row belongs to.
        convertView.setTag(m);
        convertView.setOnClickListener(mOnItemClickListener);
        convertView.setOnLongClickListener(mOnLongItemClickListener);

        return convertView;
    }
}
