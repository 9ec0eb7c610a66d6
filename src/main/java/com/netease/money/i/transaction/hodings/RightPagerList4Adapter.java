/*
 * Binds each holdings map to a row that shows the market value and the market-style field, both as
 * stored text. A recycled view is reused when the list supplies one. Each row is tagged with its
 * map and wired to the click and long-click listeners passed to the constructor, the same pair for
 * every row.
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

public class RightPagerList4Adapter extends BaseListMapAdapter<Map<String, Object>> {
    private Context mContext;
    private LayoutInflater mInflater;
    private View.OnClickListener mOnItemClickListener;
    private View.OnLongClickListener mOnLongItemClickListener;

    public RightPagerList4Adapter(Context context, List<Map<String, Object>> data, View.OnClickListener onItemClickListener,
                                  View.OnLongClickListener onLongItemClickListener) {
        super(data);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mOnItemClickListener = onItemClickListener;
        mOnLongItemClickListener = onLongItemClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new layout is inflated only when no view can be reused; both texts are rewritten on
        // each call, so no old value remains.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.transaction_holdings_pager_list4_item, null);
        }

        Map<String, Object> m = (Map<String, Object>) getItem(position);
        TextView market_value = (TextView) convertView.findViewById(R.id.market_value);
        TextView market_style = (TextView) convertView.findViewById(R.id.market_style);

        market_value.setText(ModelUtils.getStringValue(m, HodingModel.MARKET_VALUE));
        market_style.setText(ModelUtils.getStringValue(m, HodingModel.MARKET_STYLE));

        // The shared listeners identify the tapped holding through this tag.
        convertView.setTag(m);
        convertView.setOnClickListener(mOnItemClickListener);
        convertView.setOnLongClickListener(mOnLongItemClickListener);

        return convertView;
    }
}
