/*
 * Binds each holdings map to a row holding every numeric column: profit amount and percent, total,
 * usable and frozen counts, current price and cost. The profit amount's text picks the color of
 * both profit fields. Each row is tagged with its map and wired to the click and long-click
 * listeners given at construction, which all rows share.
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

public class RightListAdapter extends BaseListMapAdapter<Map<String, Object>> {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Shared by every row; a listener can read the clicked row's data from the view's tag.
     */
    private View.OnClickListener mOnItemClickListener;
    private View.OnLongClickListener mOnLongItemClickListener;

    public RightListAdapter(Context context, List<Map<String, Object>> data, View.OnClickListener onItemClickListener,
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
            convertView = mInflater.inflate(R.layout.transaction_holdings_right_list_item, null);
        }

        Map<String, Object> m = (Map<String, Object>) getItem(position);
        TextView profit_loss_num = (TextView) convertView.findViewById(R.id.profit_loss_num);
        TextView profit_loss_percent = (TextView) convertView.findViewById(R.id.profit_loss_percent);
        TextView holding_number = (TextView) convertView.findViewById(R.id.holding_number);
        TextView can_use = (TextView) convertView.findViewById(R.id.can_use);
        TextView freeze = (TextView) convertView.findViewById(R.id.freeze);
        TextView market_price = (TextView) convertView.findViewById(R.id.market_price);
        TextView cost = (TextView) convertView.findViewById(R.id.cost);

        String profit_loss_num_str = ModelUtils.getStringValue(m, HodingModel.PROFIT_LOSS_AMOUNT);
        profit_loss_num.setText(profit_loss_num_str);
        // Only the display gets the "%" suffix; the value in the map stays as parsed.
        profit_loss_percent.setText(ModelUtils.getStringValue(m, HodingModel.PROFIT_LOSS_PRECENT) + "%");
        // This column shows the TOTAL value, unlike can_use below.
        holding_number.setText(ModelUtils.getStringValue(m, HodingModel.TOTAL));
        can_use.setText(ModelUtils.getStringValue(m, HodingModel.CAN_USE));
        freeze.setText(ModelUtils.getStringValue(m, HodingModel.FREEZE));
        market_price.setText(ModelUtils.getStringValue(m, HodingModel.MARKET_PRICE));
        cost.setText(ModelUtils.getStringValue(m, HodingModel.COST));
        // The sign is read from the text, not parsed as a number: "-1.20" and "-0.00" take the
        // down color, "0.00" (after trimming) takes the neutral list text color, and anything
        // else, including "0" or "0.0", takes the up color. Every branch sets both views, so a
        // recycled row never keeps the color of the row it last showed.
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


        // Tagging the view with its map lets the shared listeners find which holding was tapped.
        convertView.setTag(m);
        convertView.setOnClickListener(mOnItemClickListener);
        convertView.setOnLongClickListener(mOnLongItemClickListener);

        return convertView;
    }
}
