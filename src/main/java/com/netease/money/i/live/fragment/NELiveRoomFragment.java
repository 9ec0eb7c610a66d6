/*
 * Sets up a standalone live room screen on top of LiveBaseFragment. launch reads the live id and
 * expert info cached in LiveController and asks the controller to refresh them. It then lays out
 * the toolbar, header and pager according to the "info_live" intent flag, and only then runs the
 * base launch. Later changes come through event-bus handlers: a user change or a
 * RequestLiveIDEvent forces a refresh, and a successful NELiveUpdateEvent reloads the id and
 * expert, restarts the gift and user count queries and refreshes the buttons. The remaining
 * overrides fix share, permission and start-time behaviour for this room.
 */
package com.netease.money.i.live.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.money.base.BaseActivity;
import com.netease.money.i.R;
import com.netease.money.i.controller.LiveController;
import com.netease.money.i.events.NELiveUpdateEvent;
import com.netease.money.i.events.UserChangeEvent;
import com.netease.money.i.common.util.StringHandler;
import com.netease.money.i.live.event.RequestLiveIDEvent;
import com.netease.money.i.share.ShareDialogFragment;
import com.netease.money.utils.StringUtils;

/**
 * 独立直播间
 */
public class NELiveRoomFragment extends LiveBaseFragment {


    @Override
    protected void launch(Bundle savedInstanceState) {
        // The screen starts from the values the controller already holds; the refresh passes false
        // here, unlike the forced true used by the event handlers below.
        liveId = LiveController.getInstance().getLiveId4NERoom();
        mExpertInfo = LiveController.getInstance().getExpertInfo4NERoom();
        LiveController.getInstance().refreshLiveIdAndExpertInfo(false);

        // The gift list and user count both need an expert id, so they wait for expert info; if it
        // is missing now, the success branch of the NELiveUpdateEvent handler starts them.
        if (mExpertInfo != null) {
            barrageHelper.startQueryExpertGiftList(mExpertInfo.getExperts_id());
            requestUserCount();
        }


        // The "info_live" flag selects an embedded mode: no toolbar as action bar, no title, and
        // header and toolbar hidden.
        boolean isInfoLive = getIntent().getBooleanExtra("info_live", false);
        if (!isInfoLive) {
            ((BaseActivity) getNeActivity()).setSupportActionBar(mToolbar);
        }

        title = getIntent().getStringExtra("KEY_TITLE");
        if (isInfoLive) {
            mPagerWrapper.setPadding(0, tabLayoutHeight, 0, 0);
            mTopHeader.setVisibility(View.GONE);
            mToolbar.setVisibility(View.GONE);
        } else {
            // Outside embedded mode the pager sits below both the tab layout and the action bar,
            // so both heights are added to the top padding.
            mPagerWrapper.setPadding(0, tabLayoutHeight
                    + getActionBarSize(getNeActivity()), 0, 0);
            // Posting defers the resize until after layout, when the toolbar has a measured
            // height; read earlier it would still be 0.
            mTopHeader.post(new Runnable() {
                @Override
                public void run() {
                    mTopHeader.getLayoutParams().height = mToolbar.getMeasuredHeight();
                }
            });
            mIvHeader.setVisibility(View.GONE);
            getNeActivity().invalidateOptionsMenu();

            // A missing or blank KEY_TITLE extra falls back to "直播"; in embedded mode the title is
            // kept as given, since it is never shown.
            if (!StringUtils.hasText(title)) {
                title = "直播";
            }
        }

        if (!isInfoLive) {
            ((BaseActivity) getNeActivity()).setTitle(title, true);
        }

        // The base launch runs last, after liveId, mExpertInfo, the title and the layout have been
        // set.
        super.launch(savedInstanceState);
    }


    @Override
    protected void refreshButtons() {
        // Event callbacks can arrive after the view is destroyed, so view changes are skipped
        // then.
        if (!isDestroyView) {
            // The follow button and its divider are always hidden in this room, even when rlFollow
            // itself is shown.
            v(rlFollow, R.id.llPayAttention).setVisibility(View.GONE);
            v(rlFollow, R.id.line).setVisibility(View.GONE);
            mIvChat.setVisibility(mRoomMsg != null ? View.VISIBLE : View.GONE);
            rlFollow.setVisibility(isExpertExist ? View.VISIBLE : View.GONE);
            mIvGift.setVisibility(mExpertInfo == null ? View.GONE : View.VISIBLE);

        }
    }


    /**
     * 分享
     */
    @Override
    protected void share() {
        // With no live id the dialog hides its channel table; with one it shows both parts.
        int showState = TextUtils.isEmpty(liveId) ? ShareDialogFragment.STATE_NOT_SHOW_BOTTOM : ShareDialogFragment.STATE_DEFAULT;
        ShareDialogFragment.showDailog(getChildFragmentManager(), this, getNeTag() + "-----", showState);
    }

    @Override
    public void roomCount(long mRoomCount) {
        // A count of zero or less leaves the label as it was; otherwise the count is formatted by
        // StringHandler with argument 2 and placed into live_user_count.
        if (mRoomCount > 0) {
            String mUser = StringHandler.getUinit(mRoomCount, 2);
            // The count may arrive while no view exists, and findViewById would then have nothing
            // to search.
            if (null != getView()) {
                getView().findViewById(R.id.tv_user_count).setVisibility(View.VISIBLE);
                ((TextView) getView().findViewById(R.id.tv_user_count)).setText(getString(R.string.live_user_count, mUser));
            }
        }
    }

    @Override
    protected boolean getPermission() {
        // This room always grants permission, whatever the base class checks elsewhere.
        return true;
    }

    @Override
    protected long getStartTime() {
        // A start time of 0 is reported for every live in this room.
        return 0;
    }


    public void onEventMainThread(UserChangeEvent mEvent) {
        // A login or logout forces a refresh of the live id and expert info.
        LiveController.getInstance().refreshLiveIdAndExpertInfo(true);
    }

    public void onEventMainThread(NELiveUpdateEvent event) {
        // On success both values are re-read from the controller and the dependent queries and
        // buttons are redone; a failed forced refresh only redraws the buttons, and a failed
        // unforced one changes nothing.
        if (event.isSuccess()) {
            liveId = LiveController.getInstance().getLiveId4NERoom();
            mExpertInfo = LiveController.getInstance().getExpertInfo4NERoom();
            barrageHelper.startQueryExpertGiftList(mExpertInfo.getExperts_id());
            requestUserCount();
            addCount();
            refreshButtons();
        } else if (event.isForce()) {
            refreshButtons();
        }
    }


    public void onEvent(RequestLiveIDEvent mEvent) {
        // The tab index from the event is stored before the forced refresh is requested.
        curTabIndex = mEvent.getIndex();
        LiveController.getInstance().refreshLiveIdAndExpertInfo(true);
    }
}
