package com.netease.money.i.main.setting.guess;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.netease.money.i.R;
import com.netease.money.i.common.BaseWebViewFragment;
import com.netease.money.i.common.constant.Constants;
import com.netease.money.i.main.MainActivity;
import com.netease.money.ui.base.swipeback.app.SwipeBackActivity;

/**
 * The guess game: its web page in a {@link BaseWebViewFragment} (the page asks for a login through
 * the JS bridge's guessLogin). Opened from the start guide (FROM_GUIDE), leaving it goes on to the
 * main screen.
 */
public class GuessActivity extends SwipeBackActivity {

    public static final String TAG_FROM_GUIDE = "FROM_GUIDE";

    private BaseWebViewFragment webViewFragment;
    private boolean fromGuide;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, GuessActivity.class));
    }

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
        // Only a caller that sets FROM_GUIDE gets the main screen on leaving; launch never sets
        // it.
        fromGuide = getIntent().getBooleanExtra(TAG_FROM_GUIDE, false);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.guess_activity;
    }

    @Override
    public void setupViews() {
        setToolBar((Toolbar) v(R.id.toolbar));
        setTitle(getString(R.string.main_setting_guess), true);
        webViewFragment = BaseWebViewFragment.newInstance(BaseWebViewFragment.TAG_FROM_GUESS, Constants.GUESS_INDEX_URL);
        // commitAllowingStateLoss lets the fragment be added even after state was saved; such a
        // commit can be lost when the activity is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, webViewFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // back from the login the page asked for: the page is loaded again with the new cookie
        if (requestCode == BaseWebViewFragment.CODE_RECHARGE && resultCode == RESULT_OK
                && webViewFragment != null && webViewFragment.getWebView() != null) {
            webViewFragment.getWebView().reload();
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page's own history first; the screen closes only from the page's first
        // entry.
        if (webViewFragment != null && webViewFragment.getWebView() != null && webViewFragment.getWebView().canGoBack()) {
            webViewFragment.getWebView().goBack();
            return;
        }
        onBack();
    }

    @Override
    protected void onBack() {
        // Coming from the guide, the main screen is started before this one finishes, so leaving
        // the game lands there.
        if (fromGuide) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }
}
