/*
 * Shows ShareDialogFragment in a bare FragmentActivity and records, through an OnSelectPlate
 * callback, which share type each click picks and how many screenshot requests arrive. The show
 * helper goes through the static showDailog with the tag "share", then idles the main looper so
 * the fragment transaction commits before the lookup by that tag.
 */
package com.netease.money.i.toolsdk.share;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.netease.money.i.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The share dialog: each platform hands its channel to the page, and the screenshot entry hides where the page is the screenshot. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShareDialogFragmentTest {

    private FragmentActivity activity;
    /**
     * JUnit creates a new test instance for each test, so both records start empty every time.
     */
    private final List<IShareChannels.ShareType> selected = new ArrayList<>();
    private int screenshots;

    private final ShareDialogFragment.OnSelectPlate page = new ShareDialogFragment.OnSelectPlate() {
        @Override
        public void onSelect(IShareChannels.ShareType type) {
            selected.add(type);
        }

        @Override
        public void getScreenShot() {
            screenshots++;
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private ShareDialogFragment show(int state) {
        ShareDialogFragment.showDailog(activity.getSupportFragmentManager(), page, "share", state);
        shadowOf(Looper.getMainLooper()).idle();
        return (ShareDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("share");
    }

    @Test
    public void eachPlatformSelectsItsChannelAndCloses() {
        // Parallel arrays: ids[i] is expected to select types[i].
        int[] ids = {R.id.weixin_layout, R.id.weixin_friend_layout, R.id.yixin_layout, R.id.yixin_friend_layout, R.id.weibo_sina_layout};
        IShareChannels.ShareType[] types = {IShareChannels.ShareType.WeixinSession, IShareChannels.ShareType.WeiXinTimeLine,
                IShareChannels.ShareType.YixinSession, IShareChannels.ShareType.YixinTimeLine, IShareChannels.ShareType.SinaWeibo};
        for (int i = 0; i < ids.length; i++) {
            // The dialog is shown again each round because the click closes it. selected keeps
            // growing, so index i holds the i-th click.
            ShareDialogFragment dialog = show(ShareDialogFragment.STATE_DEFAULT);
            dialog.getView().findViewById(ids[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(types[i], selected.get(i));
            // A null lookup by tag shows the click dismissed the dialog.
            assertNull(activity.getSupportFragmentManager().findFragmentByTag("share"));
        }
        // No platform click triggered a screenshot request.
        assertEquals(0, screenshots);
    }

    @Test
    public void screenshotEntryAsksThePageAndHidesOnTheScreenshotItself() {
        ShareDialogFragment dialog = show(ShareDialogFragment.STATE_DEFAULT);
        dialog.getView().findViewById(R.id.rlScreenShot).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The screenshot entry calls getScreenShot, not onSelect.
        assertEquals(1, screenshots);

        dialog = show(ShareDialogFragment.STATE_NOT_SHOW_SHOT);
        // GONE, so the hidden entry takes no space, while the platform table stays visible.
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.rlScreenShot).getVisibility());
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.table).getVisibility());
    }
}
