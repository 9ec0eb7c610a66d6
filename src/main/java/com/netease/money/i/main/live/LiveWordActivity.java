/*
 * Text-only live screen: launch hides the player container. refreshHVP hides the header, after
 * measuring it, when mExpertInfo is absent; otherwise it shows the header with expert info and no
 * video list.
 */
package com.netease.money.i.main.live;

import android.os.Bundle;
import android.view.View;

import com.netease.money.utils.DisplayUtil;

/**
 * 文件：LiveWordActivity
 * 描述：文字直播
 */
public class LiveWordActivity extends LiveBaseActivity {


    @Override
    public void launch(Bundle savedInstanceState) {
        super.launch(savedInstanceState);
        rlPlayer.setVisibility(View.GONE);
    }

    @Override
    public void refreshHVP() {
        if (mExpertInfo == null) {
            DisplayUtil.measureWH(llLiveBaseHeader);
            llLiveBaseHeader.setVisibility(View.GONE);
        } else {
            llLiveBaseHeader.setVisibility(View.VISIBLE);
            llLiveBaseExpertInfo.setVisibility(View.VISIBLE);
            hlvLiveVideos.setVisibility(View.GONE);
        }

    }



}
