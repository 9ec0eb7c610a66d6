/*
 * Binds each holdings map to a row that shows the stock name and code, and reuses a recycled row
 * view when the list supplies one. Rows read the STOCK_NAME and STOCK_ID keys that
 * HodingModel.parseHodingData fills.
 */
package com.netease.money.i.transaction.hodings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.BaseListMapAdapter;
import com.netease.money.i.common.util.ModelUtils;

import java.util.List;
import java.util.Map;

public class LeftListAdapter extends BaseListMapAdapter<Map<String, Object>> {
    private Context mContext;
    private LayoutInflater mInflater;

    public LeftListAdapter(Context context, List<Map<String, Object>> data, View.OnClickListener onItemClickListener,
                           View.OnLongClickListener onLongItemClickListener) {
        super(data);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view already holds the inflated layout, so a layout is inflated only for new
        // rows.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.transaction_holdings_left_list_item, null);
        }

        Map<String, Object> m = (Map<String, Object>) getItem(position);
        ImageView mTag = (ImageView) convertView.findViewById(R.id.stock_tag);
        TextView stock_name = (TextView) convertView.findViewById(R.id.shareNameTv);
        TextView stock_code = (TextView) convertView.findViewById(R.id.stock_code);

        // Leading and trailing whitespace is trimmed from the name but not from the code.
        stock_name.setText(ModelUtils.getStringValue(m, HodingModel.STOCK_NAME).trim());
        stock_code.setText(ModelUtils.getStringValue(m, HodingModel.STOCK_ID));

        // The row view carries its data map as its tag.
        convertView.setTag(m);

        return convertView;
    }
}
