/*
 * Supplies the list rows for saved entries, one row per entry, each showing the entry's title in a
 * text view taken from a row layout. Rows are recycled: a holder kept in the view's tag stores the
 * text view, so the lookup by id runs only when a row is first inflated.
 */
package com.netease.money.i.main.info.favorite;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.dao.FavOrNotice;
import com.netease.money.utils.ArrayListAdapter;
import com.netease.money.utils.ViewUtils;

import java.util.List;

public class FavOrNoticeListAdapter extends ArrayListAdapter<FavOrNotice> {

	public FavOrNoticeListAdapter(Context context,
								  List<FavOrNotice> items) {
		super(context,items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FavOrNotice item = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = ViewUtils.inflate(mContext,
					R.layout.fav_list_item);
			holder = new ViewHolder();
			holder.title = (TextView) ViewUtils.find(convertView, R.id.tvTitle);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder from the branch above, so this cast finds
			// the stored text view.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.title.setText(item.getTitle());
		return convertView;
	}

	class ViewHolder {
		TextView title;

	}
}
