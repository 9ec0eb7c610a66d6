/*
 * Shows one ad screen, chosen by the string extra stored under ADACTIVITY_ACTION. The choices are
 * a web page in an AdWebView, a full-screen portrait AdFullPicView, or a full-screen landscape
 * VideoView with media controls for both video and audio. The address always comes from the "url"
 * extra. onCreate does all the work through CreateUI, which closes the activity when the action is
 * missing or not recognised, or when the picture or media URL is absent. The spot-ad action sets
 * isSpot and finishes, and while isSpot is set onKeyDown swallows the back key. finish() removes
 * the web view's views before the normal finish.
 */
package com.netease.ad;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.netease.ad.tool.AppLog;
import com.netease.ad.widget.AdFullPicView;
import com.netease.ad.widget.AdWebView;

public class AdActivity extends Activity {

    public static final String TAG = "AdActivity";
    /**
     * Intent extra key whose string value selects the branch taken in CreateUI; the four ACTION_*
     * values below and ADACTIVITY_SPOT_AD are the values it recognises.
     */
    public static final String ADACTIVITY_ACTION = "com.netease.ad.action";
    public static final String ADACTIVITY_ACTION_WEB = "com.netease.ad.web";
    public static final String ADACTIVITY_ACTION_FULLPIC = "com.netease.ad.fullpic";
    public static final String ADACTIVITY_ACTION_VIDEO = "com.netease.ad.video";
    public static final String ADACTIVITY_ACTION_AUDIO = "com.netease.ad.audio";

    public static final String ADACTIVITY_SPOT_AD = "com.netease.ad.spot_ad";

    /**
     * Extra key for the page, picture or media address; the id and title keys are not read
     * anywhere in this class.
     */
    public static final String ADACTIVITY_DATA_URL = "url";
    public static final String ADACTIVITY_DATA_ID = "id";
    public static final String ADACTIVITY_DATA_TITLE = "title";

    private AdWebView webView;
    private AdFullPicView fullView;

    /**
     * Turned on only by the spot-ad action; while it is true the back key is consumed in
     * onKeyDown.
     */
    private boolean isSpot = false;

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        AppLog.debug(TAG, "oncreate");
        // Reset before CreateUI so that only a spot action in the current intent turns it on.
        isSpot = false;
        CreateUI();
    }

    private void CreateUI() {

        String action = getIntent().getStringExtra(ADACTIVITY_ACTION);
        // Without an action there is nothing to show, so the activity closes at once.
        if (action == null) {
            finish();
            return;
        }
        if (action.equals(ADACTIVITY_ACTION_WEB)) {
            String url = getIntent().getExtras().getString(ADACTIVITY_DATA_URL);
            if ((url != null) && (url.length() > 0)) {
                setTitle("");
                // Window features must be requested before setContentView, which is why every
                // branch requests them before setting content; FEATURE_PROGRESS adds a progress
                // indicator to the title area.
                requestWindowFeature(Window.FEATURE_PROGRESS);
                webView = new AdWebView(this);
                webView.LoadURL(url);
                setContentView(webView.getView());
            }
        } else if (action.equals(ADACTIVITY_ACTION_FULLPIC)) {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The picture is shown full screen without a title and locked to portrait, whatever
            // the device orientation.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            String str = getIntent().getExtras().getString(ADACTIVITY_DATA_URL);
            if ((str != null) && (str.length() > 0)) {
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                fullView = new AdFullPicView(this);
                setContentView(fullView.getView());
                // RequestFullPic is called only after the view is set as content, and only with a
                // non-empty URL.
                RequestFullPic(str);
            } else {
                finish();
            }
        } else {
            // Spot mode marks the back key as consumed (see onKeyDown); the activity is finished
            // at the end of this branch unless the video or audio player is shown.
            if (ADACTIVITY_SPOT_AD.equals(action)) {
                isSpot = true;
            } else if (ADACTIVITY_ACTION_VIDEO.equals(action) || ADACTIVITY_ACTION_AUDIO.equals(action)) {
                VideoView v = new VideoView(this);
                this.requestWindowFeature(Window.FEATURE_NO_TITLE);
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                String path = getIntent().getExtras().getString(ADACTIVITY_DATA_URL);
                // Only null is rejected here; an empty path is still parsed to a Uri and handed to
                // the player.
                if (null == path) {
                    finish();
                    return;
                }
                v.setVideoURI(Uri.parse(path));
                MediaController mc = new MediaController(this);
                v.setMediaController(mc);
                setContentView(v);
                v.start();
                // Returning here skips the finish() at the end of the branch, so the player stays
                // on screen.
                return;
            }
            // Reached for the spot action and for any action string that matches none of the known
            // values.
            finish();
        }
    }

    @Override
    public void finish() {
        // webView is assigned only in the web branch, so the other modes skip this cleanup.
        if (webView != null) {
            webView.removeViews();
        }
        super.finish();
    }

    private void RequestFullPic(String url) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (isSpot && keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true marks the event as handled, so back cannot close a spot-ad screen.
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                AdWebView view = this.webView;
            }
            catch (Exception e) {
            }
        }
        // Keys other than back, and back outside spot mode, get the default Activity handling.
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
