/*
 * Adapts a list of FavOrNotice entries to rows that show only each title. Recycled row views are
 * reused through a holder stored as the view's tag.
 */
package com.netease.money.i.info.favorite;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.dao.FavOrNotice;
import com.netease.money.utils.ArrayListAdapter;
import com.netease.money.utils.ViewUtils;

import java.util.List;

/**
 * 资讯和公告收藏Adapter
 */
public class FavOrNoticeListAdapter extends ArrayListAdapter<FavOrNotice> {
    public FavOrNoticeListAdapter(Context context, List<FavOrNotice> list) {
        super(context, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final FavOrNotice item = getItem(position);
        final ViewHolder mViewHolder;
        // A new row is inflated and its title view is looked up once. A recycled row gets its
        // holder back from the tag and skips the lookup.
        if (convertView == null) {
            convertView = ViewUtils.inflate(mContext, R.layout.fav_list_item);
            mViewHolder = new ViewHolder();
            mViewHolder.mTvTitle = (TextView) ViewUtils.find(convertView, R.id.tvTitle);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        mViewHolder.mTvTitle.setText(item.getTitle());
        return convertView;
    }

    /**
     * Caches the title view of one row.
     */
    class ViewHolder {
        TextView mTvTitle;
    }
}
