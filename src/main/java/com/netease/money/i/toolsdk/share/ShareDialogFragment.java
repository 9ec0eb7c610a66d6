/*
 * A dialog that lists share destinations and a screenshot entry. It reports the tapped item to an
 * OnSelectPlate callback and then dismisses itself. showDailog finds or creates the dialog by tag,
 * shows it if needed, then sets the display state and the callback. A state set before the views
 * exist is applied later, when setupViews calls updateShowState. The state decides whether the
 * screenshot row or the table of destinations is hidden.
 */
package com.netease.money.i.toolsdk.share;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;

import com.netease.money.i.R;
import com.netease.money.ui.base.widget.BaseDailogFragment;
import com.netease.money.utils.ViewUtils;

public class ShareDialogFragment extends BaseDailogFragment implements android.view.View.OnClickListener {

    public static final String Tag_fragment = "Tag_fragment";

    /**
     * Callback for the host. onSelect gets the chosen destination type, and getScreenShot is
     * called for the screenshot entry.
     */
    public static interface OnSelectPlate {

        public abstract void onSelect(IShareChannels.ShareType type);

        public abstract void getScreenShot();
    }

    /**
     * Every use checks for null, so with no callback set a tap only dismisses the dialog.
     */
    OnSelectPlate mOnSelectPlate = null;
    /**
     * STATE_DEFAULT shows both parts, STATE_NOT_SHOW_BOTTOM hides the destination table, and
     * STATE_NOT_SHOW_SHOT hides the screenshot row. Any other value shows both.
     */
    public static final int STATE_DEFAULT = 1;
    public static final int STATE_NOT_SHOW_BOTTOM = 2;
    public static final int STATE_NOT_SHOW_SHOT = 3;

    int mShowState = STATE_DEFAULT;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    public static void showDailog(FragmentManager manager, OnSelectPlate onSelectPlate, String tag) {
        showDailog(manager, onSelectPlate, tag, STATE_DEFAULT);
    }

    /**
     * An existing dialog with the same tag is reused and only gets the new state and callback. The
     * state is stored in the field even when the views do not exist yet, and setupViews applies it
     * later.
     */
    public static void showDailog(FragmentManager manager, OnSelectPlate onSelectPlate, String tag, int state) {
        ShareDialogFragment dialogFragment = (ShareDialogFragment) manager.findFragmentByTag(tag);
        if (dialogFragment == null) {
            dialogFragment = new ShareDialogFragment();
            dialogFragment.show(manager, tag);
        } else if (!dialogFragment.isAdded()) {
            dialogFragment.show(manager, tag);
        }
        dialogFragment.setShowState(state);
        dialogFragment.setOnSelectPlate(onSelectPlate);
    }

    public void setShowState(int state) {
        this.mShowState = state;
        updateShowState();
    }

    /**
     * Does nothing while rootView is null. The stored state is applied when setupViews runs.
     */
    private void updateShowState() {
        if (rootView != null) {
            ViewUtils.find(rootView, R.id.rlScreenShot).setVisibility(mShowState == STATE_NOT_SHOW_SHOT ? View.GONE : View.VISIBLE);
            ViewUtils.find(rootView, R.id.table).setVisibility(mShowState == STATE_NOT_SHOW_BOTTOM ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected int getRootViewId() {
        return R.layout.share_select_view;
    }

    @Override
    protected void setupViews(View rootView, Bundle savedInstanceState) {
        super.setupViews(rootView, savedInstanceState);
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // share_bg gets clicks but has no case in onClick, so tapping it only dismisses the
        // dialog.
        rootView.findViewById(R.id.share_bg).setOnClickListener(this);
        updateShowState();
        ViewUtils.find(rootView, R.id.rlScreenShot).setOnClickListener(this);
        ViewUtils.find(rootView, R.id.yixin_layout).setOnClickListener(this);
        ViewUtils.find(rootView, R.id.yixin_friend_layout).setOnClickListener(this);
        ViewUtils.find(rootView, R.id.weixin_layout).setOnClickListener(this);
        ViewUtils.find(rootView, R.id.weixin_friend_layout).setOnClickListener(this);
        ViewUtils.find(rootView, R.id.weibo_sina_layout).setOnClickListener(this);


    }

    @Override
    public void onClick(View view) {
        // Every click, including one with no matching case, ends in dismiss after the callback has
        // run.
        switch (view.getId()) {
            case R.id.rlScreenShot:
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
        dismiss();
    }

    private void goToScreenShot() {
        if (mOnSelectPlate != null) {
            mOnSelectPlate.getScreenShot();
        }
    }

    /**
     * Public, so the host can trigger a destination directly. It also does nothing without a
     * callback.
     */
    public void sharePlate(IShareChannels.ShareType shareType) {
        if (mOnSelectPlate != null) {
            mOnSelectPlate.onSelect(shareType);
        }
    }

    public OnSelectPlate getOnSelectPlate() {
        return mOnSelectPlate;
    }

    public ShareDialogFragment setOnSelectPlate(OnSelectPlate onSelectPlate) {
        this.mOnSelectPlate = onSelectPlate;
        return this;
    }
}
