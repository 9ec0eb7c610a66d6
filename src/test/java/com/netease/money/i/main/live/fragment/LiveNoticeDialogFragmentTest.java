/*
 * Each round shows the dialog through the static showDailog with the fragment's tag constant, runs
 * the pending transactions so the fragment can be found by that tag, and idles the looper so the
 * dialog has its views before its text is read. There are three rounds: a first show, a show after
 * dismissing, and a show while the dialog is still up.
 */
package com.netease.money.i.main.live.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.netease.money.i.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The live room's notice: the dialog shows the notice it is given, and shown again under the same
 * tag it shows the newer notice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LiveNoticeDialogFragmentTest {

    @Test
    public void showsTheNoticeAndANewerOneWhenShownAgain() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fm = activity.getSupportFragmentManager();

        LiveNoticeDialogFragment.showDailog(fm, LiveNoticeDialogFragment.Tag_fragment, "投资有风险，入市需谨慎。");
        // Fragment transactions are committed asynchronously, so without this findFragmentByTag
        // would not find the dialog yet.
        fm.executePendingTransactions();
        ShadowLooper.idleMainLooper();
        LiveNoticeDialogFragment dialog = (LiveNoticeDialogFragment) fm.findFragmentByTag(LiveNoticeDialogFragment.Tag_fragment);
        TextView content = (TextView) dialog.getDialog().findViewById(R.id.tvLiveContent);
        assertEquals("投资有风险，入市需谨慎。", content.getText().toString());

        // The dismissal is run to completion first, so the tag no longer names a showing dialog
        // when the second notice is shown.
        dialog.dismiss();
        fm.executePendingTransactions();
        LiveNoticeDialogFragment.showDailog(fm, LiveNoticeDialogFragment.Tag_fragment, "明日休市");
        fm.executePendingTransactions();
        ShadowLooper.idleMainLooper();
        dialog = (LiveNoticeDialogFragment) fm.findFragmentByTag(LiveNoticeDialogFragment.Tag_fragment);
        // Both the fragment and the view are looked up again here, because the second show may
        // have made a new dialog.
        content = (TextView) dialog.getDialog().findViewById(R.id.tvLiveContent);
        assertEquals("明日休市", content.getText().toString());

        // shown again while it is still up: the same dialog takes the newer notice
        LiveNoticeDialogFragment.showDailog(fm, LiveNoticeDialogFragment.Tag_fragment, "节后开市");
        // `content` is still the view from the second round, so this checks that the dialog
        // already showing took the newer text rather than a new one being made.
        fm.executePendingTransactions();
        assertEquals("节后开市", content.getText().toString());
    }
}
