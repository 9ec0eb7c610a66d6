/*
 * Renders expert record rows for a list view: avatar, nickname, package description and a
 * percentage rounded to one decimal. Rows reuse their child views through a holder stored in the
 * row view's tag.
 */
package com.netease.money.i.stockplus.experts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.util.PicLoader;
import com.netease.money.i.common.view.CircleImageView;
import com.netease.money.i.stockplus.experts.pojo.ExpertHomeRecordInfo;
import com.netease.money.utils.ArrayListAdapter;

import java.util.List;

public class ExpertHomeRecordAdapter extends ArrayListAdapter<ExpertHomeRecordInfo> {
    /**
     * Caches a row's child views so that recycled rows skip findViewById.
     */
    class RecordViewHolder {
        CircleImageView avatar;
        TextView nickName;
        TextView record;
        TextView viewPackageDesc;
    }

    public ExpertHomeRecordAdapter(Context context, List<ExpertHomeRecordInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecordViewHolder holder = null;
        // A new row is inflated and its holder attached as the tag. A recycled row recovers the
        // holder from that tag.
        if (convertView == null) {
            holder = new RecordViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_expert_home_record_item, null);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.civ_record_image);
            holder.nickName = (TextView) convertView.findViewById(R.id.tv_record_nickname);
            holder.record = (TextView) convertView.findViewById(R.id.tv_record_record);
            holder.viewPackageDesc = (TextView) convertView.findViewById(R.id.tv_record_viewPageDesc);
            convertView.setTag(holder);
        } else {
            holder = (RecordViewHolder) convertView.getTag();
        }
        ExpertHomeRecordInfo expertHomeRecordInfo = mList.get(position);
        PicLoader.loadImage(holder.avatar, expertHomeRecordInfo.getImage(), R.drawable.setting_no_photo);
        holder.nickName.setText(expertHomeRecordInfo.getNickName());
        holder.viewPackageDesc.setText(expertHomeRecordInfo.getViewPackageDesc());
        String record = expertHomeRecordInfo.getRecord();
        // The record must be numeric once % is removed, or parseDouble throws
        // NumberFormatException. Example: "12.345%" becomes 12.345, times 10 rounds to 123, and
        // dividing by 10.00 gives "12.3". "5%" gives "5.0", which the next line turns into "5"
        // before % is added back.
        record = record.replace("%", "");
        String tmp = String.valueOf(Math.round(Double.parseDouble(record) * 10) / 10.00);
        tmp = tmp.replace(".0", "");
        holder.record.setText(tmp + "%");
        return convertView;
    }
}
