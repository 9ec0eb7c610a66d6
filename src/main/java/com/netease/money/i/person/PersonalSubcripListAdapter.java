/*
 * Adapts a list of InfoPackage objects to subscription rows that show an icon, a name and an end
 * time. getView inflates a row only when no recycled view is passed in. The ViewHolder binds its
 * fields and stores itself as the row's tag, so recycled rows skip the view lookups.
 */
package com.netease.money.i.person;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.i.R;
import com.netease.money.i.common.util.PicLoaderUtils;
import com.netease.money.i.info.pojo.InfoPackage;
import com.netease.money.utils.ArrayListAdapter;

import java.util.List;

public class PersonalSubcripListAdapter extends ArrayListAdapter<InfoPackage> {
    public PersonalSubcripListAdapter(Context context, List<InfoPackage> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        InfoPackage mPackage = getItem(position);
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.person_subcrip_item, null);
            mViewHolder = new ViewHolder(convertView);
        } else {
            // Relies on the ViewHolder constructor having set the tag, so every convertView must
            // come from this adapter.
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        PicLoaderUtils.setPicassoWithHolder(mContext, mViewHolder.mIvPackage, mPackage.getIconUrl(), R.drawable.holder_square_item);
        mViewHolder.mTvPackageName.setText(mPackage.getInfoPackageName());
        mViewHolder.mTvPackageEndtime.setText(mPackage.getEndTime());
        return convertView;
    }
    class ViewHolder {
        @Bind(R.id.ivPackage)
        ImageView mIvPackage;
        @Bind(R.id.tvPackageName)
        TextView mTvPackageName;
        @Bind(R.id.tvPackageEndtime)
        TextView mTvPackageEndtime;

        /**
         * Binding and tagging together here keeps getView's recycled branch valid.
         */
        public ViewHolder(View mView) {
            ButterKnife.bind(this, mView);
            mView.setTag(this);
        }

    }
}
