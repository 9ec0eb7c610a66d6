/*
 * Binds ranking rows, each a map keyed by RankListMode constants, to list items showing code,
 * name, change percent and price. Rows reuse a ViewHolder kept under the rank_code tag key, while
 * the plain view tag holds the row's map so the one shared click listener can tell which row was
 * tapped. Price and percent take the up color when the percent is zero or positive and the down
 * color otherwise, and HK rows take their name from a different field than the other markets.
 */
package com.netease.money.i.marketinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.BaseListMapAdapter;
import com.netease.money.i.common.api.ApiStock;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.setting.UpDownColorManager;
import com.netease.money.utils.ViewUtils;

import java.util.List;
import java.util.Map;

public class RankListAdapter extends BaseListMapAdapter<Map<String, Object>> {

    private LayoutInflater mInflater;

    private View.OnClickListener mOnItemClickListener;

    private Context mContext;
    
    /**
     * Market code of the list; only "HK" changes behaviour, choosing the name field.
     */
    private String market;

    class ViewHolder {
        public View mItemView;

        public TextView name;

        public TextView percent;

        public TextView code;

        public TextView price;
    }

    public RankListAdapter(Context context, String market, List<Map<String, Object>> list,
            View.OnClickListener onItemClickListener) {
        super(list);
        this.mContext = context;
        this.market = market;
        this.mInflater = LayoutInflater.from(mContext);
        this.mOnItemClickListener = onItemClickListener;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            // Inflated without a parent, so the item's root layout params from XML are not
            // applied.
            convertView = mInflater.inflate(R.layout.marketinfo_rank_listview_item, null);
            mViewHolder.mItemView = convertView;
            mViewHolder.name = (TextView)ViewUtils.find(convertView, R.id.rank_name);
            mViewHolder.percent = (TextView)ViewUtils.find(convertView, R.id.rank_percent);
            mViewHolder.code = (TextView)ViewUtils.find(convertView, R.id.rank_code);
            mViewHolder.price = (TextView)ViewUtils.find(convertView, R.id.rank_price);
            // Stored under a key so the plain setTag(map) below does not overwrite the holder on
            // reused views.
            convertView.setTag(R.id.rank_code, mViewHolder);
        } else {
            mViewHolder = (ViewHolder)convertView.getTag(R.id.rank_code);
        }

        // The same listener is set on every row; it finds the clicked row through the view's plain
        // tag set just after.
        convertView.setOnClickListener(mOnItemClickListener);

        Map<String, Object> map = (Map<String, Object>)getItem(position);
        convertView.setTag(map);

        // A missing percent reads as 0.0 and, by the rule below, is shown in the up color.
        double percent = ModelUtils.getDoubleValue(map, RankListMode.PERCENT, 0.0);

        if (percent >= 0) {
            mViewHolder.price.setTextColor(UpDownColorManager.upColor());
            mViewHolder.percent.setTextColor(UpDownColorManager.upColor());
        } else {
            mViewHolder.price.setTextColor(UpDownColorManager.downColor());
            mViewHolder.percent.setTextColor(UpDownColorManager.downColor());
        }

        mViewHolder.code.setText(ModelUtils.getStringValue(map, RankListMode.SYMBOL));
        
        // 港股名称取SCHIDESP
        if("HK".equals(market)){
            mViewHolder.name.setText(ModelUtils.getStringValue(map, RankListMode.SCHIDESP));
        }else{
            mViewHolder.name.setText(ModelUtils.getStringValue(map, RankListMode.NAME));
        }
        

        mViewHolder.percent.setText(ApiStock.getPercentFormatted(percent));
        // A missing price reads as 0.0 before formatting.
        mViewHolder.price.setText(ApiStock.getPriceFormatted(ModelUtils.getDoubleValue(map, RankListMode.PRICE, 0.0)));

        return convertView;
    }
}
