/*
 * Adapter for index tiles: it holds its own list of StockAPI, replaced as a whole by update, and
 * each tile shows name, price, change and percent on a background picked by price direction. The
 * holder is kept under the keyed tag tag_i_int_position because the plain tag is overwritten with
 * the bound StockAPI on every call. The single click listener passed in is attached to every tile
 * and can read that plain tag to learn which index was tapped.
 */
package com.netease.money.i.stock.marketinfo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.dao.StockAPI;
import com.netease.money.i.main.setting.UpDownColorManager;
import com.netease.money.rxjava.RxBindingUtils;
import com.netease.money.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class StockIndexAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<StockAPI> mList;

    private View.OnClickListener mOnItemClickListener;

    class IndexViewHolder {
        TextView nameView;
        TextView priceView;
        TextView updownView;
        TextView percentView;
    }

    public StockIndexAdapter(Context context, View.OnClickListener l) {
        mContext = context;
        mList = new ArrayList<>();
        mInflater = LayoutInflater.from(mContext);
        mOnItemClickListener = l;
    }

    @Override
    public int getCount() {
        return CollectionUtils.hasElement(mList) ? mList.size() : 0;
    }

    @Override
    public Object getItem(int pos) {
        // Positions outside the list give null instead of throwing.
        return pos >= 0 && pos < getCount() ? mList.get(pos) : null;
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        IndexViewHolder holder = null;
        if (convertView == null) {
            holder = new IndexViewHolder();
            convertView = mInflater.inflate(R.layout.marketinfo_index_gridview_item,
                    null);
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            holder.priceView = (TextView) convertView.findViewById(R.id.price);
            holder.updownView = (TextView) convertView.findViewById(R.id.updown);
            holder.percentView = (TextView) convertView.findViewById(R.id.percent);
            convertView.setTag(R.id.tag_i_int_position, holder);
        } else {
            holder = (IndexViewHolder) convertView.getTag(R.id.tag_i_int_position);
        }

        // Set on every bind, so a recycled view also gets the listener.
        RxBindingUtils.click(convertView, mOnItemClickListener);
        StockAPI stockAPI = (StockAPI) getItem(pos);
        convertView.setTag(stockAPI);
        // Keep is checked before up, so an unchanged price gets the keep background; anything
        // neither keep nor up gets the down background.
        if (StockAPI.isPriceKeep(stockAPI)) {
            convertView.setBackgroundResource(UpDownColorManager.keepDrawableResource());
        } else if (StockAPI.isPriceUp(stockAPI)) {
            convertView.setBackgroundResource(UpDownColorManager.upDrawableResource());
        } else {
            convertView.setBackgroundResource(UpDownColorManager.downDrawableResource());
        }
        holder.nameView.setText(stockAPI.getName());
        holder.percentView.setText(StockAPI.getPercentFormatted(stockAPI));
        holder.updownView.setText(StockAPI.getUpdownFormatted(stockAPI));
        holder.priceView.setText(StockAPI.getPriceFormatted(stockAPI));
        return convertView;
    }

    /**
     * A null argument keeps the current list but still notifies; a non-null one is copied into a
     * new ArrayList, so later changes to the caller's collection do not reach the adapter.
     */
    public void update(Collection<StockAPI> indexList) {
        if (indexList != null) {
            mList = new ArrayList<>(indexList);
        }
        notifyDataSetChanged();
    }
}
