/*
 * Plays a live room's video, either a live stream or a list of on-demand clips, taken from
 * mExpertLiveInfo. refreshVideoView sets up the player once, guarded by isInit, and then picks the
 * source; it shows a clip list only when there are two or more clips. Network changes and taps on
 * the fail prompt follow one mobile-network rule. The first non-Wi-Fi case shows a dialog whose
 * answer sets noWifiPlay, and later cases follow that flag. reStart replays mVideoPath only after
 * setup. Lifecycle hooks pause or release the player, and show/hide of the media controller swaps
 * the toolbar with the participant overlay.
 */
package com.netease.money.i.main.live;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.netease.money.datamodel.StatusMsgData;
import com.netease.money.i.IMoneyApp;
import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxLive;
import com.netease.money.i.appservice.rxmethod.RxStcokPlus;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.common.util.NetUtils;
import com.netease.money.i.common.util.PackUtils;
import com.netease.money.i.main.live.adapters.HLiveVideoAdapter;
import com.netease.money.i.main.live.pojo.ExpertLiveInfo;
import com.netease.money.i.main.live.pojo.LiveStatusInfo;
import com.netease.money.i.main.live.pojo.VideoOndemandItemInfo;
import com.netease.money.i.player.NEMediaController;
import com.netease.money.log.ALog;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.ui.base.AppDialog;
import com.netease.money.utils.DisplayUtil;
import com.netease.money.utils.StringUtils;
import com.netease.neliveplayer.NELivePlayer;

/**
 * 文件：LiveVideoActivity
 * 描述：视频播放
 */
public class LiveVideoActivity extends LiveBaseActivity implements NEMediaController.OnHiddenListener, NEMediaController.OnShownListener {


    /**
     * The source currently handed to the player: the live furl, or an on-demand URL after
     * StringUtils.replaceHttps. reStart replays it.
     */
    public String mVideoPath;
    /**
     * Either "livestream" (no on-demand clips) or "videoondemand"; refreshVideoView sets it from
     * the clip list.
     */
    public String mMediaType;
    /**
     * Index into the on-demand clip list. Clip taps update it, and refreshVideoView reuses it.
     */
    public int currentOndemandIndex = 0;
    /**
     * True until the first mobile-network dialog is shown. netChanged and the fail-prompt reload
     * share it, so the dialog appears at most once per activity.
     */
    public boolean isNetDialog = true;
    /**
     * Becomes true after refreshVideoView has attached the controller and listeners. reStart and
     * netChanged only touch the player after that.
     */
    private boolean isInit = false;
    /**
     * The user's answer to the mobile-network dialog. It starts true, so playback runs on mobile
     * data until the user taps Cancel.
     */
    private boolean noWifiPlay = true;

    private HLiveVideoAdapter videoAdapter;
    /**
     * Updated by reqLiveStatus only when the response is OK and carries data; otherwise it keeps
     * its previous value.
     */
    private LiveStatusInfo statusInfo;

    @Override
    public void setupViews() {
        super.setupViews();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // Sets the translucent-status flag on the window's attribute object on API 19 and
            // above.
            attrs.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }

    }

    @Override
    public void launch(Bundle savedInstanceState) {
        super.launch(savedInstanceState);
        // Prepares the player, hides the toolbar and the fail prompt, and makes the prompt
        // clickable so onClick can reload from it.
        mVideoView.initVideoView();
        mToolbar.setVisibility(View.GONE);
        tvLiveBasePlayerFail.setVisibility(View.GONE);
        tvLiveBasePlayerFail.setOnClickListener(this);
    }

    private void reqLiveStatus() {
        // A raw NESubscriber, so onNext casts the value back to StatusMsgData.
        NESubscriber<StatusMsgData<LiveStatusInfo>> subscriber = new NESubscriber() {
            @Override
            public void onNext(Object o) {
                StatusMsgData<LiveStatusInfo> statusMsgData = (StatusMsgData<LiveStatusInfo>) o;
                handleLiveStatus(statusMsgData);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ALog.e(e);
            }

            public void handleLiveStatus(StatusMsgData<LiveStatusInfo> statusMsgData) {
                // Passes the value to the base subscriber first, then keeps the data only if it is
                // present and OK.
                super.onNext(statusMsgData);
                if (statusMsgData != null && statusMsgData.isOK() && statusMsgData.getData() != null) {
                    statusInfo = statusMsgData.getData();
                }
            }
        };
        // Queries status by the live id from mExpertLiveInfo, so that object must already be set.
        RxStcokPlus.reqLiveStatusByLiveId(getPageId(), IMoneyApp.getInstance(), mExpertLiveInfo.getId(), subscriber);
    }

    /**
     * 设置视频播放监听器
     */
    private void setVideoListener() {
        // On a player error: release the player, show the fail prompt and toolbar so the user can
        // retry, and hide the buffering indicator. Returns false.
        mVideoView.setOnErrorListener(new NELivePlayer.OnErrorListener() {
            public boolean onError(NELivePlayer mp, int what, int extra) {
                if (mVideoView != null) {
                    mVideoView.release_resource();
                    tvLiveBasePlayerFail.setVisibility(View.VISIBLE);
                    llLiveVideoToolbar.setVisibility(View.VISIBLE);
                    bufferingPrompt.setVisibility(View.GONE);
                }
                return false;
            }
        });
        mVideoView.setOnCompletionListener(new NELivePlayer.OnCompletionListener() {
            public void onCompletion(NELivePlayer mp) {
            }
        });
        // The buffering indicator is shown before each setVideoPath call; it is hidden once the
        // source is prepared.
        mVideoView.setOnPreparedListener(new NELivePlayer.OnPreparedListener() {
            public void onPrepared(NELivePlayer mp) {
                bufferingPrompt.setVisibility(View.GONE);

            }
        });
    }

    @Override
    protected void netChanged() {
        super.netChanged();
        if (NetUtils.checkNetwork(this)) {
            //第一次，3g网络
            if (isNetDialog && !NetUtils.isWifi(this)) {
                new AppDialog(this).setMessage(R.string.net_3g_msg)
                        .setPositiveButton(R.string.ok, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                noWifiPlay = true;
                                reStart();
                            }
                        })
                        .setNegativeButton(R.string.cancle, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                noWifiPlay = false;
                                mVideoView.release_resource();
                                bufferingPrompt.setVisibility(View.GONE);
                                tvLiveBasePlayerPermission.setText("移动网络，停止视频播放");
                                tvLiveBasePlayerPermission.setVisibility(View.VISIBLE);
                            }
                        })
                        .show();
                // Cleared right after show(), whatever the user answers, so later changes go to
                // the noWifiPlay branches.
                isNetDialog = false;
            } else if (!NetUtils.isWifi(this)) {
                if (noWifiPlay) {
                    reStart();
                } else {
                    mVideoView.release_resource();
                }
            } else {
                reStart();
            }
        } else {
            tvLiveBasePlayerFail.setText("网络异常，加载失败");
            tvLiveBasePlayerFail.setVisibility(View.VISIBLE);
            if (mVideoView != null && isInit) {
                mVideoView.release_resource();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void refreshVideoView() {
        super.refreshVideoView();
        if (!isInit) {
            mHardware = false;
            mMediaController.setVisibilityClick(this);
            mMediaController.setOnHiddenListener(this);
            mMediaController.setOnShownListener(this);
            mVideoView.setMediaController(mMediaController);
            mVideoView.setBufferingIndicator(bufferingPrompt);
            mVideoView.setHardwareDecoder(mHardware);
            mVideoView.setPauseInBackground(pauseInBackground);
            setVideoListener();
            isInit = true;
        }

        videoOndemands = mExpertLiveInfo.getVideo_ondemand();
        if (!getPermission()) {
            tvLiveBasePlayerPermission.setText("购买后可播放");
            tvLiveBasePlayerPermission.setVisibility(View.VISIBLE);
        } else {

            // The clip list appears only with two or more clips; a single clip plays at index 0
            // with no list.
            if (videoOndemands != null && videoOndemands.size() > 1) {
                videoAdapter = new HLiveVideoAdapter(getNeActivity(), videoOndemands);
                hlvLiveVideos.setAdapter(videoAdapter);
                hlvLiveVideos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        tvLiveBasePlayerFail.setVisibility(View.GONE);
                        // A tap stores the position, highlights it in the adapter, and releases
                        // the old stream before setting the new path.
                        currentOndemandIndex = position;
                        videoAdapter.setCurrent(currentOndemandIndex);
                        videoAdapter.notifyDataSetChanged();
                        mVideoPath = StringUtils.replaceHttps(((VideoOndemandItemInfo) videoAdapter
                                .getItem(currentOndemandIndex)).getUrl());
                        bufferingPrompt.setVisibility(View.VISIBLE);
                        mVideoView.release_resource();
                        mVideoView.setVideoPath(mVideoPath);
                        mVideoView
                                .setBackgroundResource(android.R.color.black);

                        // When the user has declined mobile playback, the new path is stored but
                        // the player is released at once; reStart can play that clip later.
                        if (noWifiPlay) {
                            mVideoView.start();
                        } else {
                            mVideoView.release_resource();
                            bufferingPrompt.setVisibility(View.GONE);
                            tvLiveBasePlayerPermission.setText("移动网络，停止视频播放");
                            tvLiveBasePlayerPermission.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            // 设置视频类型
            if ((videoOndemands == null || videoOndemands.size() < 1)) {
                mMediaType = "livestream";
            } else {
                mMediaType = "videoondemand";
            }
            mVideoView.setMediaType(mMediaType);

            // Shows the "no video" message only when there is neither a live stream nor a clip.
            if (mExpertLiveInfo.getVideo_live() == null
                    && (videoOndemands == null || videoOndemands.size() < 1)) {
                tvLiveBasePlayerPermission.setText("暂无视频直播");
                tvLiveBasePlayerPermission.setVisibility(View.VISIBLE);
            } else {
                // This branch is reached only with no clips, so the check above guarantees
                // getVideo_live() is non-null here. Live uses buffer strategy 0 and the furl
                // unchanged; on-demand uses strategy 2 and the clip at currentOndemandIndex.
                if (mMediaType.equals("livestream")) { //直播
                    mVideoView.setBufferStrategy(0);
                    mVideoPath = mExpertLiveInfo.getVideo_live().getFurl();

                } else { // 点播
                    mVideoView.setBufferStrategy(2);
                    mVideoPath = StringUtils.replaceHttps(mExpertLiveInfo
                            .getVideo_ondemand().get(currentOndemandIndex)
                            .getUrl());
                }
                bufferingPrompt.setVisibility(View.VISIBLE);
                mVideoView.setVideoPath(mVideoPath);
                // Starts without checking noWifiPlay; netChanged and the fail prompt enforce the
                // mobile-network rule.
                mVideoView.start();
                mVideoView.setBackgroundResource(android.R.color.black);
                tvLiveBasePlayerPermission.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onResume() {
        // Resumes playback only with permission, while the app is in the foreground, and when
        // mobile playback was not declined. This runs before super.onResume.
        if (getPermission() && !PackUtils.isRunningBackground(this) && noWifiPlay) {
            mVideoView.start();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // Pauses before the base onStop; onResume may start playback again.
        mVideoView.pause();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPowerON() {
        super.onPowerON();
    }

    @Override
    protected void onPowerOFF() {
        super.onPowerOFF();
        // Pauses when the screen turns off; onPowerON leaves restarting to the base class.
        mVideoView.pause();
    }

    @Override
    protected void onHome() {
        super.onHome();
        // isFinish prevents a second finish when this activity is already closing.
        if (!isFinish) {
            finish();
        }
    }

    @Override
    public void finish() {
        // Marks the activity as finishing first. The player is then paused and released on a new
        // thread, while the broadcast unregistration and super.finish run on the calling thread.
        isFinish = true;
        new Thread() {
            @Override
            public void run() {
                if (mVideoView != null) {
                    mVideoView.pause();
                    mVideoView.release_resource();
                }
            }
        }.start();
        mVideoView.unRegisterBroadCast();
        super.finish();
    }

    /**
     * 监听返回键
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 横屏按返回键
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mMediaController.changScreen();
                ret = true;
            } else {
                ret = super.onKeyDown(keyCode, event);
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_live_base_player_fail: //状态提示，点击事件
                // A tap reloads only with a connection. The reply is used only when permission is
                // 1; any other reply leaves the screen unchanged.
                if (NetUtils.checkNetwork(this)) {
                    // A tap on the fail prompt reloads live info by expert id, taken from the live
                    // info when mExpertInfo is null.
                    long expertId = mExpertInfo != null ? mExpertInfo.getExperts_id() : mExpertLiveInfo.getExperts_id();
                    RxLive.getInstance().reqExpertLiveInfoByExpertId(expertId, new NESubscriber<ExpertLiveInfo>() {
                        @Override
                        public void onNext(ExpertLiveInfo mExpertLiveInfo) {
                            handleExpertLiveInfo(mExpertLiveInfo);
                        }

                        public void handleExpertLiveInfo(ExpertLiveInfo mExpertLiveInfo) {
                            super.onNext(mExpertLiveInfo);

                            if (mExpertLiveInfo != null && mExpertLiveInfo.getPermission() == 1) {
                                LiveVideoActivity.this.mExpertLiveInfo = mExpertLiveInfo;
                                // roomId is derived from the channel: for example, channel 110
                                // gives (110 - 100) / 2 = 5.
                                roomId = (LiveVideoActivity.this.mExpertLiveInfo.getChannel() - 100) / 2 + "";

                                // Once now has reached live_endtime, the prompt shows that the
                                // live has ended and stops taking taps, so no further reloads
                                // happen.
                                if (DateUtils.now() >= LiveVideoActivity.this.mExpertLiveInfo.getLive_endtime()) {
                                    tvLiveBasePlayerFail.setText("直播已结束");
                                    tvLiveBasePlayerFail.setClickable(false);
                                } else {
                                    // Same mobile-network rule as netChanged. Here, Cancel only
                                    // releases the player and shows no stop message.
                                    if (!NetUtils.isWifi(LiveVideoActivity.this)) {
                                        if (isNetDialog) {
                                            new AppDialog(LiveVideoActivity.this).setMessage(R.string.net_3g_msg)
                                                    .setPositiveButton(R.string.ok, new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            noWifiPlay = true;
                                                            reStart();
                                                        }
                                                    })
                                                    .setNegativeButton(R.string.cancle, new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            noWifiPlay = false;
                                                            mVideoView.release_resource();
                                                        }
                                                    })
                                                    .show();
                                            isNetDialog = false;
                                        } else if (noWifiPlay) {
                                            reStart();
                                        } else {
                                            mVideoView.release_resource();
                                        }
                                    } else {
                                        reStart();
                                    }
                                }

                            }
                        }
                    });
                }
                break;
            case R.id.iv_live_video_back: //返回
                // The back icon behaves like the back key: in landscape it leaves full screen,
                // otherwise it closes the screen.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mMediaController.changScreen();
                } else {
                    finish();
                }
                break;
            // The expert title and the more icon both open the same popup.
            case R.id.tv_live_video_toolbar_expert_title:
                showPopup();
                break;
            case R.id.iv_live_video_toolbar_more: //更多
                showPopup();
                break;
            case R.id.iv_live_video_share: //分享
                share();
                break;
        }
    }

    /**
     * 继续加载
     */
    private void reStart() {
        // Does nothing until setup has run and a path exists. It does not check noWifiPlay, so
        // each caller checks it first.
        if (isInit && StringUtils.hasText(mVideoPath)) {
            tvLiveBasePlayerFail.setVisibility(View.GONE);
            mVideoView.setVideoPath(mVideoPath);
            mVideoView.setBackgroundResource(android.R.color.black);
            mVideoView.start();
        }
    }

    @Override
    public void refreshHVP() {
        if (mExpertInfo == null) {
            if (videoOndemands != null && videoOndemands.size() > 1) {
                llLiveBaseHeader.setVisibility(View.VISIBLE);
                llLiveBaseExpertInfo.setVisibility(View.GONE);
                hlvLiveVideos.setVisibility(View.VISIBLE);
            } else {
                llLiveBaseExpertInfo.setVisibility(View.GONE);
                hlvLiveVideos.setVisibility(View.GONE);
                DisplayUtil.measureWH(llLiveBaseHeader);
                llLiveBaseHeader.setVisibility(View.GONE);
            }
        } else {
            if (videoOndemands != null && videoOndemands.size() > 1) {
                llLiveBaseHeader.setVisibility(View.VISIBLE);
                llLiveBaseExpertInfo.setVisibility(View.GONE);
                hlvLiveVideos.setVisibility(View.VISIBLE);
            } else {
                llLiveBaseHeader.setVisibility(View.VISIBLE);
                llLiveBaseExpertInfo.setVisibility(View.VISIBLE);
                hlvLiveVideos.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public boolean onHidden() {
        // Leaves the toolbar untouched while the popup is open or the participant views are
        // missing. Returning false reports that nothing was swapped.
        if (tvBaseToolbarParticipants == null || tvLivePlayerParticipants == null || (popupWindow != null && popupWindow.isShowing())) {
            return false;
        }
        // Copies the toolbar's participant count into the overlay, which stays visible while the
        // controls are hidden.
        tvLivePlayerParticipants.setText(tvBaseToolbarParticipants.getText().toString().trim());
        tvLivePlayerParticipants.setVisibility(View.VISIBLE);
        llLiveVideoToolbar.setVisibility(View.GONE);
        return true;
    }

    @Override
    public void onShown() {
        // Reverses onHidden and copies the current title into the video toolbar.
        tvLivePlayerParticipants.setVisibility(View.GONE);
        llLiveVideoToolbar.setVisibility(View.VISIBLE);
        tvLiveVideoToolbarExpertTitle.setText(tvBaseToolbarTitle.getText().toString().trim());
    }

}
