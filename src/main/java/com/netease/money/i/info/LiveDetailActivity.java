/*
 * Shows the message list of one live room in a swipe-back activity and lets the user share a link
 * to that room. launch packs the room id and title into the intent. onCreate reads them, falling
 * back to id 0 and a string-resource title, and places a LiveListFragment for that room in
 * R.id.content. The share menu item opens a share dialog, which calls back onSelect with the
 * chosen channel. onSelect then builds the share model from the title, a fixed description and the
 * formatted room link.
 */
package com.netease.money.i.info;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.netease.money.i.R;
import com.netease.money.i.common.IntentUtils;
import com.netease.money.i.info.live.LiveListFragment;
import com.netease.money.i.share.CommonShareModel;
import com.netease.money.i.share.IShareChannels;
import com.netease.money.i.share.ScreenShotShareModel;
import com.netease.money.i.share.ShareDialogFragment;
import com.netease.money.i.share.ShareManager;
import com.netease.money.ui.base.swipeback.app.SwipeBackActivity;
import com.netease.money.utils.StringUtils;

public class LiveDetailActivity extends SwipeBackActivity implements ShareDialogFragment.OnSelectPlate {
    /**
     * The %s placeholder is filled with liveId in onSelect; for example, a room id of 42 is
     * written as "42".
     */
    public final static String SHARE_URL = "http://share.example/special/seventlive.html?roomid=%s";
    public static final String TAG_LIVEID = "TAG_LIVEID";
    public static final String TAG_LIVETITLE = "TAG_LIVETITLE";
    private int liveId;
    private String liveTitle;
    private String strDigest;

    public static void launch(Context mContext, int mLiveId, String title) {
        Bundle mBundle = new Bundle();
        mBundle.putInt(TAG_LIVEID, mLiveId);
        mBundle.putString(TAG_LIVETITLE, title);
        IntentUtils.startActivityWithBundle(mContext, LiveDetailActivity.class, mBundle);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives room id 0, which is still passed to the list and to the share
        // link.
        liveId = getIntent().getIntExtra(TAG_LIVEID, 0);
        liveTitle = getIntent().getStringExtra(TAG_LIVETITLE);
        // A null, empty or blank title falls back to the shared live string resource.
        if (!StringUtils.hasText(liveTitle)) {
            liveTitle = getString(R.string.live_global);
        }
        strDigest = "7*24小时泛财经类直播";
        showBackIcon();
        setTitle(liveTitle);
        // replace swaps out any fragment already in R.id.content, so the container holds a single
        // list.
        getSupportFragmentManager().beginTransaction().replace(
                R.id.content, LiveListFragment.newInstance(liveId, true)).commitAllowingStateLoss();
    }

    @Override
    public void setContentView() {
        // Installs the layout's Toolbar as the support action bar, which is where the title and
        // the share item are shown.
        setContentView(R.layout.activity_live_detail);
        Toolbar mToolbar = (Toolbar) v(R.id.toolbar);
        setSupportActionBar(mToolbar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            share();
        }
        // super still runs after sharing, so the base activity also sees every selected item.
        return super.onOptionsItemSelected(item);
    }

    private void share() {
        ShareDialogFragment.showDailog(getSupportFragmentManager(), this, getNeTag());
    }

    @Override
    public void onSelect(IShareChannels.ShareType mType) {
        CommonShareModel mModel = new CommonShareModel();
        String title = liveTitle;
        // String.format turns the int id into text through the %s placeholder.
        String url = String.format(SHARE_URL, liveId);

        mModel.setUrl(url).setDes(strDigest).setTitle(title);
        ShareManager.getInstance().share(this, mModel, mType);
    }

    @Override
    public ScreenShotShareModel getScreenShot() {
        return null;
    }
}
