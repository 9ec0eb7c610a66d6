/*
 * Shows four push switches, loads each one's state from UserInfoDao and writes every flip straight
 * back. A flip also sets the changed flag and clears the push update flag, so on close the bind
 * service is started once to send the new settings.
 */
package com.netease.money.i.main.setting;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.netease.money.i.R;
import com.netease.money.i.common.view.preference.SwitchPreference;
import com.netease.money.i.main.person.UserInfoDao;
import com.netease.money.i.toolsdk.push.server.PushBindService;
import com.netease.money.i.toolsdk.push.server.PushUtil;
import com.netease.money.ui.base.swipeback.app.SwipeBackActivity;

/**
 * The push switches: free news, subscribed news, lives and experts. Each change is kept in
 * {@link UserInfoDao} and marks the push settings as not yet sent; on leaving, PushBindService is
 * started so it sends them.
 */
public class PushSettingActivity extends SwipeBackActivity implements SwitchPreference.SwitchPreferenceListener {

    /**
     * Set by the first handled switch flip and never cleared, so onDestroy starts the bind service
     * at most once per visit, and not at all when nothing was flipped.
     */
    private boolean mChanged = false;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, PushSettingActivity.class));
    }

    @Override
    protected int getRootViewId() {
        return R.layout.setting_push_activity;
    }

    @Override
    public void setupViews() {
        setToolBar((Toolbar) v(R.id.toolbar));
        setTitle(getString(R.string.setting_push_title), true);
        initSwitch(R.id.spPushFree, UserInfoDao.isPush4FreeInfo());
        initSwitch(R.id.spPushSubscript, UserInfoDao.isPush4SubcriInfo());
        initSwitch(R.id.spPushLive, UserInfoDao.isPush4Live());
        initSwitch(R.id.spPushExpert, UserInfoDao.isPush4Expert());
    }

    /**
     * Sets the stored state before the listener is attached, so loading the saved value does not
     * go through onSwitch as a change.
     */
    private void initSwitch(int id, boolean on) {
        SwitchPreference preference = v(id);
        preference.setSwitchOn(on);
        preference.setListener(this);
    }

    @Override
    public void onSwitch(View view, boolean on) {
        switch (view.getId()) {
            case R.id.spPushFree:
                UserInfoDao.setPush4FreeInfo(on);
                break;
            case R.id.spPushSubscript:
                UserInfoDao.setPush4SubcriInfo(on);
                break;
            case R.id.spPushLive:
                UserInfoDao.setPush4Live(on);
                break;
            case R.id.spPushExpert:
                UserInfoDao.setPush4Expert(on);
                break;
            // A view that is not one of the four switches returns here, so it neither marks the
            // screen as changed nor clears the update flag.
            default:
                return;
        }
        mChanged = true;
        // Runs after every handled flip, so several flips in one visit each clear the same flag
        // again.
        PushUtil.setUpdateFlag(this, false);
    }

    @Override
    protected void onDestroy() {
        if (mChanged) {
            startService(new Intent(this, PushBindService.class));
        }
        super.onDestroy();
    }
}
