/*
 * Lists watch-list entries in edit mode, where each row offers delete, note-edit and alert
 * actions. setList stores the caller's list and triggers a redraw; getCount and getItem tolerate a
 * null list and out-of-range positions. getView inflates or reuses a row, keeps its
 * ButterKnife-bound holder under a keyed tag and calls bindView. bindView sets the texts and
 * market badge, decides per market whether the alert icon is shown, and tags the action views with
 * the entry so the single shared click listener can tell which row and action was tapped.
 */
package com.netease.money.i.stock.imoney.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.i.R;
import com.netease.money.i.common.util.PicLoader;
import com.netease.money.i.dao.StockInfo;
import com.netease.money.i.main.setting.account.AccountModel;

import java.util.ArrayList;
import java.util.List;

public class ImoneyEditAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Replaced by reference in setList, so later changes the caller makes to that list show at the
	 * next redraw; it can become null.
	 */
	private List<StockInfo> mList = new ArrayList<>();
	private Context mContext;
	private View.OnClickListener mOnClickListener;
	private boolean isLogin;

	class ViewHolder {
	    View rootView;
		@Bind(R.id.share_name)TextView nameView;
		@Bind(R.id.share_code)TextView symbolView;
		@Bind(R.id.share_type)ImageView marketView;
		@Bind(R.id.ivEditNote)ImageView mIvEditNote;
		@Bind(R.id.edit_alert) ImageView alertIconView;
		@Bind(R.id.edit_delete)
		ImageView delete;

		public ViewHolder(View view) {
            ButterKnife.bind(this, view);
            rootView = view;
		}
	}

	public ImoneyEditAdapter(Context context, View.OnClickListener clickListener) {
		mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		mOnClickListener = clickListener;
	}

	/**
	 * Also refreshes the login flag each time a new list is set.
	 */
	public void setList(List<StockInfo> list) {
		mList = list;
		isLogin = AccountModel.isLogged();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
	    return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for any position outside 0 to getCount()-1.
		return position >= 0 && position < getCount() ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StockInfo stockInfo = (StockInfo) getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			// Passing the parent with attachToRoot false applies the layout's params without
			// adding the row to the parent.
			convertView = mInflater.inflate(R.layout.optional_shares_edit_item, parent, false);
			holder= new ViewHolder(convertView);
			// The holder is kept under a keyed tag because bindView sets the root view's default
			// tag to the StockInfo entry.
			convertView.setTag(R.id.share_code, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(R.id.share_code);
		}

		bindView(holder, stockInfo);

		return convertView;
	}

    private void bindView(ViewHolder holder, StockInfo stockInfo) {
        holder.nameView.setText(stockInfo.getName());
        holder.symbolView.setText(stockInfo.getSymbol());

        String market = stockInfo.getMarket();
        // US and HK rows hide the alert icon and clear its listener, so a recycled row does not
        // keep a listener from an earlier entry.
        if ("US".equals(market)) {
            holder.marketView.setImageResource(R.drawable.option_type_us);
            holder.alertIconView.setVisibility(View.INVISIBLE);
            holder.alertIconView.setOnClickListener(null);
        } else if ("HK".equals(market)) {
            holder.marketView.setImageResource(R.drawable.option_type_hk);
            holder.alertIconView.setVisibility(View.INVISIBLE);
            holder.alertIconView.setOnClickListener(null);
        } else {
        	PicLoader.loadImage(holder.marketView, R.drawable.option_type_blank);

			// Only non-index entries outside the US and HK markets get a visible, clickable alert
			// icon.
			if (stockInfo.isIndex()) {
				holder.alertIconView.setVisibility(View.INVISIBLE);
				holder.alertIconView.setOnClickListener(null);
			} else {
				holder.alertIconView.setVisibility(View.VISIBLE);
				holder.alertIconView.setOnClickListener(mOnClickListener);
			}
        }

        holder.delete.setImageResource(R.drawable.edit_delete);
        
        // The alert icon is tagged even when hidden, so its tag always matches the current entry.
        holder.alertIconView.setTag(R.id.tag_i_item_position, stockInfo);

        holder.rootView.setTag(stockInfo);
        holder.delete.setOnClickListener(mOnClickListener);
        holder.delete.setTag(R.id.tag_i_item_position, stockInfo);
        // Delete carries both the entry and the row view, so the listener can act on the row as
        // well as the data.
        holder.delete.setTag(R.id.tag_i_item_parent_view, holder.rootView);

        holder.mIvEditNote.setTag(R.id.tag_i_item_position, stockInfo);
        holder.mIvEditNote.setOnClickListener(mOnClickListener);

    }

}
