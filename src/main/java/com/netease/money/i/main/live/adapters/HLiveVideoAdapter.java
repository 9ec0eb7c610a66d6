/*
 * Shows a horizontal row of video thumbnails and puts an overlay mark on the one at index current.
 * current is a public field, set through setCurrent or directly. Changing it does not redraw the
 * list, so the caller must refresh the list for the mark to move.
 */
package com.netease.money.i.main.live.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.money.i.R;
import com.netease.money.i.common.BaseListMapAdapter;
import com.netease.money.i.common.util.PicLoader;
import com.netease.money.i.main.live.pojo.VideoOndemandItemInfo;

import java.util.List;

public class HLiveVideoAdapter extends BaseListMapAdapter<VideoOndemandItemInfo> {
    private Context mContext;
    /**
     * Defaults to 0, so the first thumbnail carries the mark until another index is set.
     */
    public int current;


    public HLiveVideoAdapter(Context mContext, List<VideoOndemandItemInfo> mMapDataList) {
        super(mMapDataList);
        this.mContext = mContext;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder caches both image views so that recycled rows skip findViewById.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.live_video_horizontal_item,null);
            holder = new ViewHolder();
            holder.videoImage= (ImageView) convertView.findViewById(R.id.iv_horizontal_live_video_item);
            holder.currentMark = (ImageView) convertView.findViewById(R.id.iv_horizontal_live_video_current);
            convertView.setTag(holder);
        }else{
            holder =(ViewHolder) convertView.getTag();
        }
        // Both branches set visibility, so a recycled view drops a mark left from its earlier row.
        if(current ==position){
            holder.currentMark.setVisibility(View.VISIBLE);
        }else{
            holder.currentMark.setVisibility(View.GONE);
        }
        PicLoader.loadImage(holder.videoImage,getItem(position).getImageUrl());
        return convertView;
    }

    class ViewHolder{
        ImageView videoImage;
        ImageView currentMark;
    }

    public void setCurrent(int current){
        this.current = current;
    }
}
