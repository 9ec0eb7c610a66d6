/*
 * Live room screen on top of LiveBaseFragment that takes its room id and expert info from the
 * shared RxLive singleton instead of from arguments. launch reads that state, asks RxLive to
 * refresh it, and starts gift-list, user-count and counter requests when an expert is known.
 * NELiveUpdateEvent rereads the same state and repeats those requests. Subscriptions from forced
 * refreshes are passed to add with the page id, and onStop calls remove with that same id.
 */
package com.netease.money.i.main.live.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.netease.money.base.BaseActivity;
import com.netease.money.i.appservice.rxmethod.RxLive;
import com.netease.money.i.common.util.StringHandler;
import com.netease.money.i.events.NELiveUpdateEvent;
import com.netease.money.i.events.UserChangeEvent;
import com.netease.money.i.toolsdk.share.ShareDialogFragment;
import com.netease.money.utils.StringUtils;

import rx.Subscription;

/**
 * 直播间
 *
 */
public class CMSLiveRoomFragment extends LiveBaseFragment {


    @Override
    protected void launch(Bundle savedInstanceState) {
        // Reads whatever RxLive currently holds, so the expert check below depends on this running
        // first.
        updateLiveIdAndExpertInfo();
        // Unlike requestLiveId and the UserChangeEvent handler, this passes false, and the
        // returned Subscription is not registered with add.
        RxLive.getInstance().refreshLiveIdAndExpertInfo(false);
        if (mExpertInfo != null) {
            addCount();//增加数字
            barrageHelper.startQueryExpertGiftList(mExpertInfo.getExperts_id(), 1);
            requestUserCount();
        }
        // info_live defaults to false; when true, the toolbar is not installed as the action bar,
        // header and toolbar are hidden, and no title is set.
        boolean isInfoLive =getIntent().getBooleanExtra("info_live", false);
        if (!isInfoLive){
            ((BaseActivity) getNeActivity()).setSupportActionBar(mToolbar);
        }
        title = getIntent().getStringExtra("KEY_TITLE");
        if (isInfoLive){
            mTopHeader.setVisibility(View.GONE);
            mToolbar.setVisibility(View.GONE);
        }else{
            // Posted so the toolbar has been measured first; run directly, getMeasuredHeight could
            // still be 0.
            mTopHeader.post(new Runnable() {
                @Override
                public void run() {
                    mTopHeader.getLayoutParams().height = mToolbar.getMeasuredHeight();
                }
            });
            mIvHeader.setVisibility(View.GONE);
            getNeActivity().invalidateOptionsMenu();
            // Falls back to the fixed 直播 title when KEY_TITLE has no text.
            if (!StringUtils.hasText(title)){
                title="直播";
            }
        }
        if (!isInfoLive){
            ((BaseActivity) getNeActivity()).setTitle(title, true);
        }
        // Runs after roomId, mExpertInfo, toolbar and title are set above; llMore is hidden only
        // once the base launch returns.
        super.launch(savedInstanceState);
        llMore.setVisibility(View.GONE);
    }

    @Override
    protected void reqLiveInfo() {
        // Instead of a network request, redraws from the current fields after a 400 ms delay
        // posted on mPagerWrapper.
        mPagerWrapper.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshUI();
            }
        }, 400);
    }

    protected void updateLiveIdAndExpertInfo(){
        roomId= RxLive.getInstance().getLiveId4NERoom();
        mExpertInfo= RxLive.getInstance().getExpertInfo4NERoom();
    }


    @Override
    protected void refreshButtons() {
        if (isDestroyView){
            return;
        }
        // Chat icon shows only when mRoomMsg is set, and gift icon only when an expert is known.
        mIvChat.setVisibility((mRoomMsg != null ? View.VISIBLE:View.GONE));
        mIvGift.setVisibility((mExpertInfo != null ? View.VISIBLE:View.GONE));
    }
    @Override
    public void onStop() {
        remove(getPageId());
        super.onStop();
    }
    @Override
    protected void share() {
        // 2 without a room id, 1 with one
        int shareType = (TextUtils.isEmpty(roomId) ? 2 : 1);
        ShareDialogFragment.showDailog(getChildFragmentManager(), this, getNeTag() + "-----", shareType);
    }

    /**
     * Fixed answers for this room: permission is always granted and the start time is always 0.
     */
    @Override
    protected boolean getPermission() {
        return true;
    }

    @Override
    protected long getStartTime() {
        return 0;
    }

    @Override
    public void roomCount(final long pCount) {
        if(pCount > 0){
            StringHandler.getUinit(pCount, 2);
            if (getView() != null){
            }
        }
    }

    /**
     * A user change forces a refresh (true), and its Subscription is registered under the page id,
     * matching the remove in onStop.
     */
    public void onEventMainThread(UserChangeEvent pEvent) {
        Subscription subscription = RxLive.getInstance().refreshLiveIdAndExpertInfo(true);
        add(getPageId(),subscription);
    }
    public void onEventMainThread(NELiveUpdateEvent pEvent) {
        // On success, rereads RxLive state, repeats launch's requests if an expert exists, then
        // redraws; on failure, it redraws only when the event is forced.
        if (pEvent.isSuccess()) {
            updateLiveIdAndExpertInfo();
            if (mExpertInfo != null) {
                barrageHelper.startQueryExpertGiftList(mExpertInfo.getExperts_id(), 1);
                requestUserCount();
                addCount();
            }
            refreshUI();
        }else if(pEvent.isForce()){
            refreshUI();
        }
    }
    @Override
    public void requestLiveId(int pIndex) {
        // Stores the tab index before starting a forced refresh, registered like the
        // UserChangeEvent one.
        this.curTabIndex=pIndex;
        Subscription listItemsResponseCall = RxLive.getInstance().refreshLiveIdAndExpertInfo(true);
        add(getPageId(),listItemsResponseCall);
    }
}
