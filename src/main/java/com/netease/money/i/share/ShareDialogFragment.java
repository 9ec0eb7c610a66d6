/*
 * Shows a share picker as a dialog fragment and reports which channel the user tapped to an
 * OnSelectPlate listener supplied by the caller. The static showDailog either reuses the fragment
 * already registered under the given tag or creates and shows a new one, then stores the display
 * state and listener on it. The display state hides or shows the screenshot row and the channel
 * table. Every click forwards the matching ShareType, if there is one, and then dismisses the
 * dialog.
 */
package com.netease.money.i.share;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;

import com.netease.money.i.R;
import com.netease.money.ui.base.widget.BaseDailogFragment;
import com.netease.money.utils.ViewUtils;

/**
 * 分享选择弹出框
 */
public class ShareDialogFragment extends BaseDailogFragment implements
        View.OnClickListener {

    public static final String Tag_fragment = "Tag_fragment";

    /**
     * Display states read by updateShowState: DEFAULT shows both parts, NOT_SHOW_BOTTOM hides the
     * channel table, and NOT_SHOW_SHOT hides the screenshot row.
     */
    public static final int STATE_DEFAULT = 1;
    public static final int STATE_NOT_SHOW_BOTTOM = 2;
    public static final int STATE_NOT_SHOW_SHOT = 3;

    /**
     * May stay null, in which case channel taps only close the dialog.
     */
    OnSelectPlate mOnSelectPlate = null;

    int mShowState = STATE_DEFAULT;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Callback contract: onSelect receives the tapped channel, and getScreenShot is only queried
     * by goToScreenShot.
     */
    public interface OnSelectPlate {
        void onSelect(IShareChannels.ShareType type);

        ScreenShotShareModel getScreenShot();
    }

    /**
     * Same as the four-argument overload with STATE_DEFAULT, so both the screenshot row and the
     * table are visible.
     */
    public static void showDailog(FragmentManager mFragmentManager,
                                  OnSelectPlate mSelectPlate, @NonNull String mTag_fragment) {
        showDailog(mFragmentManager, mSelectPlate, mTag_fragment, STATE_DEFAULT);
    }

    public static void showDailog(FragmentManager mFragmentManager,
                                  OnSelectPlate mSelectPlate, @NonNull String mTag_fragment,
                                  int showState) {
        // The lookup by tag lets repeated calls with the same tag reuse one fragment instead of
        // stacking dialogs.
        ShareDialogFragment mDialogFragment = (ShareDialogFragment) mFragmentManager
                .findFragmentByTag(mTag_fragment);
        if (mDialogFragment == null) {
            mDialogFragment = new ShareDialogFragment();
            mDialogFragment.show(mFragmentManager, mTag_fragment);
        } else if (!mDialogFragment.isAdded()) {
            mDialogFragment.show(mFragmentManager, mTag_fragment);
        }
        // State and listener are set after show on every call, so a reused instance also picks up
        // the caller's newest values. show only commits a transaction, so rootView may still be
        // null here; the stored state is then applied later when setupViews calls updateShowState.
        mDialogFragment.setShowState(showState);

        mDialogFragment.setOnSelectPlate(mSelectPlate);
    }

    public void setShowState(int showState) {
        mShowState = showState;
        updateShowState();
    }

    /**
     * Does nothing until rootView exists. Once it does, each of the two views is made GONE only
     * for its matching state and VISIBLE otherwise.
     */
    private void updateShowState() {
        if (rootView != null) {
            ViewUtils.find(rootView, R.id.rlScreenShot).setVisibility(
                    mShowState == STATE_NOT_SHOW_SHOT ? View.GONE : View.VISIBLE);
            ViewUtils.find(rootView, R.id.table).setVisibility(
                    mShowState == STATE_NOT_SHOW_BOTTOM ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected int getRootViewId() {
        return R.layout.share_select_view;
    }

    @Override
    protected void setupViews(View mContentLayout, Bundle savedInstanceState) {
        super.setupViews(mContentLayout, savedInstanceState);
        // Drops the dialog title bar so only the inflated layout is drawn.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        mContentLayout.findViewById(R.id.share_bg).setOnClickListener(this);
        // Applies any state stored by setShowState before the views were created.
        updateShowState();
        //截图
        ViewUtils.find(mContentLayout, R.id.rlScreenShot).setOnClickListener(this);
        ViewUtils.find(mContentLayout, R.id.yixin_layout).setOnClickListener(this);
        ViewUtils.find(mContentLayout, R.id.yixin_friend_layout).setOnClickListener(this);
        ViewUtils.find(mContentLayout, R.id.weixin_layout).setOnClickListener(this);
        ViewUtils.find(mContentLayout, R.id.weixin_friend_layout).setOnClickListener(this);
        ViewUtils.find(mContentLayout, R.id.weibo_sina_layout).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // share_bg has no case, so tapping the background falls through to the dismiss below.
        switch (v.getId()) {
            case R.id.rlScreenShot://截图
                goToScreenShot();
                break;
            case R.id.yixin_layout:
                sharePlate(IShareChannels.ShareType.YixinSession);
                break;
            case R.id.yixin_friend_layout:
                sharePlate(IShareChannels.ShareType.YixinTimeLine);
                break;
            case R.id.weibo_sina_layout:
                sharePlate(IShareChannels.ShareType.SinaWeibo);
                break;

            case R.id.weixin_layout:
                sharePlate(IShareChannels.ShareType.WeixinSession);
                break;
            case R.id.weixin_friend_layout:
                sharePlate(IShareChannels.ShareType.WeiXinTimeLine);
                break;
        }

        // Runs for every click, including the background and the screenshot row, after the
        // listener has been called.
        dismiss();
    }

    private void goToScreenShot() {
        if (mOnSelectPlate != null && mOnSelectPlate.getScreenShot() != null) {
        }
    }

    /**
     * Safe to call before a listener is set: with none, the selection is silently dropped.
     */
    public void sharePlate(IShareChannels.ShareType mType) {
        if (mOnSelectPlate != null) {
            mOnSelectPlate.onSelect(mType);
        }
    }

    public OnSelectPlate getOnSelectPlate() {
        return mOnSelectPlate;
    }


    /**
     * Returns this so calls can be chained after construction.
     */
    public ShareDialogFragment setOnSelectPlate(OnSelectPlate mOnSelectPlate) {
        this.mOnSelectPlate = mOnSelectPlate;
        return this;
    }
}
