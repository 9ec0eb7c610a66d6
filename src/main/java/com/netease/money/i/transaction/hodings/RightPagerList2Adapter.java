/*
 * Binds each holdings map to a row with the profit or loss amount and its percentage. The amount's
 * text decides one color for both fields: the up or down color from UpDownColorManager, or a
 * neutral color resource for exactly zero. Rows are recycled, tagged with their map and wired to
 * the listeners passed in.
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
import com.netease.money.i.main.setting.UpDownColorManager;

import java.util.List;
import java.util.Map;

public class RightPagerList2Adapter extends BaseListMapAdapter<Map<String, Object>> {
    private Context mContext;
    private LayoutInflater mInflater;
    private View.OnClickListener mOnItemClickListener;
    private View.OnLongClickListener mOnLongItemClickListener;

    public RightPagerList2Adapter(Context context, List<Map<String, Object>> data, View.OnClickListener onItemClickListener,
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
            convertView = mInflater.inflate(R.layout.transaction_holdings_pager_list2_item, null);
        }

        Map<String, Object> m = (Map<String, Object>) getItem(position);
        TextView profit_loss_num = (TextView) convertView.findViewById(R.id.profit_loss_num);
        TextView profit_loss_percent = (TextView) convertView.findViewById(R.id.profit_loss_percent);

        String profit_loss_num_str = ModelUtils.getStringValue(m, HodingModel.PROFIT_LOSS_AMOUNT);
        profit_loss_num.setText(profit_loss_num_str);
        // Only the display gets the "%" suffix; the value in the map stays as parsed.
        profit_loss_percent.setText(ModelUtils.getStringValue(m, HodingModel.PROFIT_LOSS_PRECENT) + "%");
        // The test is on text: "-3.10" or "-0.00" gets the down color, "0.00" or " 0.00 " gets the
        // neutral color, and "0" or "12.5" gets the up color. Setting a color in every branch
        // keeps recycled rows from showing a stale color.
        if (profit_loss_num_str.startsWith("-")) {
            profit_loss_num.setTextColor(UpDownColorManager.downColor());
            profit_loss_percent.setTextColor(UpDownColorManager.downColor());
        } else if (profit_loss_num_str.trim().equals("0.00")){
            profit_loss_num.setTextColor(mContext.getResources().getColor(R.color.transaction_list_text_color));
            profit_loss_percent.setTextColor(mContext.getResources().getColor(R.color.transaction_list_text_color));
        } else {
            profit_loss_num.setTextColor(UpDownColorManager.upColor());
            profit_loss_percent.setTextColor(UpDownColorManager.upColor());
        }

        // The listeners are shared across rows and read the holding from this tag.
        convertView.setTag(m);
        convertView.setOnClickListener(mOnItemClickListener);
        convertView.setOnLongClickListener(mOnLongItemClickListener);

        return convertView;
    }
}
