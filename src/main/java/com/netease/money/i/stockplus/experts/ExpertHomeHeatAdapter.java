package com.netease.money.i.stockplus.experts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.util.PicLoader;
import com.netease.money.i.common.view.CircleImageView;
import com.netease.money.i.stockplus.experts.pojo.ExpertHeatAndStarInfo;
import com.netease.money.i.stockplus.experts.pojo.ExpertInfo;
import com.netease.money.utils.ArrayListAdapter;

import java.util.List;

/**
 * The 7-day heat strip of the experts' home: avatar, nickname and heat of each expert.
 */
public class ExpertHomeHeatAdapter extends ArrayListAdapter<ExpertHeatAndStarInfo> {
    class HeatViewHolder {
        CircleImageView avatar;
        TextView nickName;
        TextView heat;
    }

    public ExpertHomeHeatAdapter(Context context, List<ExpertHeatAndStarInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HeatViewHolder holder;
        if (convertView == null) {
            holder = new HeatViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_expert_home_heat_item, null);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.civ_heat_image);
            holder.nickName = (TextView) convertView.findViewById(R.id.tv_heat_nickname);
            holder.heat = (TextView) convertView.findViewById(R.id.tv_heat_count);
            convertView.setTag(holder);
        } else {
            holder = (HeatViewHolder) convertView.getTag();
        }
        ExpertHeatAndStarInfo info = mList.get(position);
        ExpertInfo expert = info.getExperts();
        if (expert != null) {
            PicLoader.loadImage(holder.avatar, expert.getImage(), R.drawable.setting_no_photo);
            holder.nickName.setText(expert.getNickName());
        }
        holder.heat.setText(info.getHeatCount() + "");
        return convertView;
    }
}
