/*
 * Binds each holdings map to a row of three share counts: usable, frozen and total. The view is
 * recycled when possible, tagged with its map and given the click and long-click listeners passed
 * at construction. Taps on any row therefore reach the same handlers.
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

public class RightPagerList1Adapter extends BaseListMapAdapter<Map<String, Object>> {
    private Context mContext;
    private LayoutInflater mInflater;
    private View.OnClickListener mOnItemClickListener;
    private View.OnLongClickListener mOnLongItemClickListener;

    public RightPagerList1Adapter(Context context, List<Map<String, Object>> data, View.OnClickListener onItemClickListener,
                                  View.OnLongClickListener onLongItemClickListener) {
        super(data);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mOnItemClickListener = onItemClickListener;
        mOnLongItemClickListener = onLongItemClickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A layout is inflated only when there is no recycled view to reuse; the texts of a reused
        // view are all overwritten below.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.transaction_holdings_pager_list1_item, null);
        }

        Map<String, Object> m = (Map<String, Object>) getItem(position);
        TextView can_use = (TextView) convertView.findViewById(R.id.can_use);
        TextView freeze = (TextView) convertView.findViewById(R.id.freeze);
        TextView holding_number = (TextView) convertView.findViewById(R.id.holding_number);

        can_use.setText(ModelUtils.getStringValue(m, HodingModel.CAN_USE));
        freeze.setText(ModelUtils.getStringValue(m, HodingModel.FREEZE));
        // The holding column shows the TOTAL count.
        holding_number.setText(ModelUtils.getStringValue(m, HodingModel.TOTAL));

        // The tag carries the row's map so the shared listeners can tell which holding was tapped.
        convertView.setTag(m);
        convertView.setOnClickListener(mOnItemClickListener);
        convertView.setOnLongClickListener(mOnLongItemClickListener);

        return convertView;
    }
}
