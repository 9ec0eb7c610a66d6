/*
 * Loads the live-room info for the id passed in the intent, then opens the matching live screen.
 * The lookup uses the expert id when isExpert is set and the live id otherwise. Success and
 * failure both become a LivePreBundleEvent posted through EventBusUtils, and onEventMainThread
 * handles it. An event with no bundle shows a toast and closes this screen after 1000 ms. An event
 * with a bundle starts LiveWordActivity or LiveVideoActivity and schedules this screen to close
 * after 5000 ms. Stopping cancels the pending close and finishes at once.
 */
package com.netease.money.i.main.live;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.netease.money.base.ActivityManager;
import com.netease.money.base.BaseActivity;
import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxLive;
import com.netease.money.i.common.EventBusUtils;
import com.netease.money.i.common.util.ActivityUtil;
import com.netease.money.i.common.util.GsonUtils;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.i.main.live.event.LivePreBundleEvent;
import com.netease.money.i.main.live.pojo.ExpertLiveInfo;
import com.netease.money.log.ALog;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.ui.base.LoadStateHelper;

import java.io.Serializable;

/**
 * 预播Activity
 */
public class LivePreActivity extends BaseActivity {

    /**
     * Holds an expert id when isExpert is true and a live id otherwise; setupViews picks the
     * request to match.
     */
    private long id;
    private Bundle arguments;
    private boolean isExpert;
    /**
     * Passed on to the live screen under KEY_EXPERT, but only when the intent carried a value.
     */
    private Serializable mExpertInfo;
    private int jumpType;
    private int requestCode = 65535;
    private LoadStateHelper loadStateHelper;
    private Handler handler;
    /**
     * Only calls finish(). The error path posts it with a 1000 ms delay and goLive with a 5000 ms
     * delay; onStop removes it.
     */
    private Runnable endRun;

    private boolean isFromHistory;

    /**
     * Set in handleLiveInfo before the event is posted, so goLive can read its type when the event
     * arrives.
     */
    private ExpertLiveInfo mExpertLiveInfo;

    protected int getRootViewId() {
        return R.layout.fragment_live_pre;
    }

    public void setupViews() {
        super.setupViews();
        setTitle("", false);
        EventBusUtils.registere(this);

        handler = new Handler();
        endRun = new Runnable() {
            @Override
            public void run() {
                finish();
            }
        };


        if (loadStateHelper == null) {
            loadStateHelper = LoadStateHelper.getInstance(getNeActivity(), null, R.id.loadContainer, true);
        }

        findViewById(R.id.iv_live_pre_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Missing keys fall back to the Bundle defaults: id 0, isExpert false, jumpType 0,
        // mExpertInfo null. from_history defaults to false explicitly.
        arguments = getIntent().getExtras();
        id = arguments.getLong("id");
        isExpert = arguments.getBoolean("isExpert");
        isFromHistory = arguments.getBoolean("from_history", false);
        jumpType = arguments.getInt("jumpType");
        mExpertInfo = arguments.getSerializable("mExpertInfo");
        // Turns every outcome into a LivePreBundleEvent, so all the screen's reactions happen in
        // onEventMainThread.
        NESubscriber<ExpertLiveInfo> subscriber = new NESubscriber<ExpertLiveInfo>() {
            @Override
            public void onNext(ExpertLiveInfo expertLiveInfo) {
                handleLiveInfo(expertLiveInfo);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Event with a message and no bundle: the handler shows the toast and closes the
                // screen.
                EventBusUtils.post(new LivePreBundleEvent("网络异常，请稍候重试"));
            }

            public void handleLiveInfo(ExpertLiveInfo expertLiveInfo) {
                // A null result is handled like an empty room: the event carries only the message.
                if (expertLiveInfo == null) {
                    EventBusUtils.post(new LivePreBundleEvent("暂无直播"));
                } else {
                    ALog.json(1, GsonUtils.INSTANCE.toJson(expertLiveInfo));
                    Bundle bundle = new Bundle();
                    // Stored before the event is posted, because goLive branches on this object's
                    // type.
                    LivePreActivity.this.mExpertLiveInfo = expertLiveInfo;
                    bundle.putSerializable(LiveBaseActivity.KEY_EXPERT_LIVE_INFO, expertLiveInfo);
                    bundle.putInt(LiveBaseActivity.KEY_EXPERT_TIPS_TAB, jumpType);
                    bundle.putString(LiveBaseActivity.KEY_TITLE, expertLiveInfo.getTitle());
                    bundle.putBoolean(LiveBaseActivity.KEY_FORM_HISTORY, isFromHistory);
                    if (mExpertInfo != null) {
                        bundle.putSerializable(LiveBaseActivity.KEY_EXPERT, mExpertInfo);
                    }
                    EventBusUtils.post(new LivePreBundleEvent(bundle));
                }

                super.onNext(expertLiveInfo);
            }
        };

        // Chooses the request by isExpert; both feed the same subscriber.
        if (isExpert) {
            RxLive.getInstance().reqExpertLiveInfoByExpertId(id, subscriber);
        } else {
            RxLive.getInstance().reqExpertLiveInfoByLiveId(id, subscriber);
        }


    }

    /**
     * A null bundle marks an error or empty room (it carries only the str message); otherwise the
     * bundle holds the extras for the live screen.
     */
    public void onEventMainThread(LivePreBundleEvent event) {
        if (event.bundle == null) {
            ToastUtil.showToastShort(event.str);
            handler.postDelayed(endRun, 1000);
        } else {
            goLive(event.bundle);
        }
    }

    /**
     * Finishes any running instance of the target class before starting a new one with the bundle.
     * Types 0 and 1 go to LiveWordActivity, and types 2 and 3 both go to LiveVideoActivity. Any
     * other type starts nothing, but the delayed close is still scheduled.
     */
    private void goLive(Bundle bundle) {
        // 文字直播
        if (mExpertLiveInfo.getType() == 1 || mExpertLiveInfo.getType() == 0) {
            ActivityManager.getInstance().finishActivity(LiveWordActivity.class);
            ActivityUtil.goActivity(getNeActivity(), LiveWordActivity.class, bundle);
        } else if (mExpertLiveInfo.getType() == 2) {
            ActivityManager.getInstance().finishActivity(LiveVideoActivity.class);
            ActivityUtil.goActivity(getNeActivity(), LiveVideoActivity.class, bundle);
        } else if (mExpertLiveInfo.getType() == 3) {
            ActivityManager.getInstance().finishActivity(LiveVideoActivity.class);
            ActivityUtil.goActivity(getNeActivity(), LiveVideoActivity.class, bundle);
        }
        handler.postDelayed(endRun, 5000);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        ALog.w();
        super.onStop();
        // Removes the pending close so it cannot call finish a second time after this direct
        // finish().
        handler.removeCallbacks(endRun);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler = null;
        endRun = null;
        // Cancels the shared toast so an error message does not stay on screen after this
        // activity.
        if (ToastUtil.toast != null) {
            ToastUtil.toast.cancel();
        }
        EventBusUtils.unregistere(this);
    }

}
