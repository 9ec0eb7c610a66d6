/*
 * Live-room fragment for important-info consulting that takes its room id from the intent and its
 * expert info from RxLive's NE room.
 */
package com.netease.money.i.main.live.fragment;

import com.netease.money.i.appservice.rxmethod.RxLive;

/**
 * 重要信息咨询-获取直播详情的fragment
 */
public class ImportantInfoLiveFragment extends CMSLiveRoomFragment {
    /**
     * The room id comes from the "room_id" intent extra; no other source is read here.
     */
    @Override
    protected void updateLiveIdAndExpertInfo() {

        roomId = getActivity().getIntent().getStringExtra("room_id");
        mExpertInfo = RxLive.getInstance().getExpertInfo4NERoom();
    }

}
