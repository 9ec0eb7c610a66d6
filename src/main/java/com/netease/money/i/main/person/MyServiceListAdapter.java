/*
 * Renders each purchased live-service row: goods info, the expert's nickname, and from the live
 * info a start time, an end time and a play-type icon. When the live info's current_time is past
 * its end time, the icon and end time are hidden. Otherwise the end time appears after a dash and
 * the icon follows the live type.
 */
package com.netease.money.i.main.person;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.common.util.PicLoader;
import com.netease.money.i.main.live.pojo.LiveInfo;
import com.netease.money.i.main.person.pojo.MyServiceLive;
import com.netease.money.utils.ArrayListAdapter;
import com.netease.money.utils.CommonViewHolder;

import java.util.List;

public class MyServiceListAdapter extends ArrayListAdapter<MyServiceLive> {

    private View.OnClickListener mOnClickListener;

    public MyServiceListAdapter(Context context, List<MyServiceLive> dataList) {
        super(context, dataList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.get(mContext, convertView, parent, R.layout.person_service_list_item, position);
        TextView tvName = (TextView) holder.find(R.id.tvLiveName);
        ImageView iv_play_type = (ImageView) holder.find(R.id.iv_play_type);
        TextView tv_user_nick = (TextView) holder.find(R.id.tv_user_nick);
        TextView tv_start_time = (TextView) holder.find(R.id.tv_start_time);
        TextView tv_end_time = (TextView) holder.find(R.id.tv_end_time);
        MyServiceLive myServiceLive = getItem(position);

        tvName.setText(myServiceLive.getGoods_info());
        tv_user_nick.setText(myServiceLive.getExpertsInfo().getNickName());
        if (myServiceLive.getLiveInfo() != null) {
            LiveInfo liveInfo = myServiceLive.getLiveInfo();
            tv_start_time.setText(DateUtils.getDDHHMMUnWithYear(liveInfo.getLive_starttime()));

            // Compares against current_time carried in the live info, not the device clock; equal
            // times count as not yet ended.
            if ( liveInfo.getCurrent_time() > liveInfo.getLive_endtime()) {
                iv_play_type.setVisibility(View.GONE);
                tv_end_time.setVisibility(View.GONE);

            } else {
                iv_play_type.setVisibility(View.VISIBLE);
                tv_end_time.setVisibility(View.VISIBLE);
                tv_end_time.setText(" - " + DateUtils.getDDHHMMUnWithYear(liveInfo.getLive_endtime()));
                // Type 1 uses the text icon and types 2 and 3 share the video icon. Any other
                // value hides the icon while the end time stays visible.
                switch (myServiceLive.getLiveInfo().getType()) {
                    case 1:
                        PicLoader.loadImage(iv_play_type, R.drawable.expert_home_field_item_play_word);
                        break;
                    case 2:
                        PicLoader.loadImage(iv_play_type, R.drawable.expert_home_field_item_play_video);
                        break;
                    case 3:
                        PicLoader.loadImage(iv_play_type, R.drawable.expert_home_field_item_play_video);
                        break;
                    default:
                        iv_play_type.setVisibility(View.GONE);
                }
            }

        } else {
            // With no live info, tv_start_time is cleared and tv_end_time hidden, so a recycled
            // row does not show the previous item's text.
            tv_start_time.setText("");
            tv_end_time.setVisibility(View.GONE);
            iv_play_type.setVisibility(View.GONE);
        }
        return holder.getConvertView();
    }

    /**
     * Stores the listener and returns the adapter for chaining.
     */
    public MyServiceListAdapter setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        return this;
    }
}
