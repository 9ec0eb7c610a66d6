package com.netease.ad;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.netease.ad.listener.AdUpdateListner;
import com.netease.ad.listener.RequestImageListener;
import com.netease.ad.pic.tool.GifFrame;
import com.netease.ad.tool.AppLog;

import java.util.HashMap;

/**
 * The start-up ad screen. Extras: "category" and "location" of the slot, "splash_timeout" (ms to
 * wait for an ad, 3000 if absent) and "bottom_draw" (the text of a drawable id shown under the
 * ad). It asks for the slot's ad and shows its image for the ad's show time, counts the show, runs
 * the ad's action on a tap, and finishes when the time is up or when no ad came in time.
 */
public class AdSplashActivity extends Activity implements AdUpdateListner, RequestImageListener {
    /**
     * The handler is made on the main thread, so finisher runs there. The same runnable serves as
     * the wait timeout and as the show time, so one removeCallbacks cancels whichever is pending.
     */
    private final Handler handler = new Handler();
    private final Runnable finisher = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };
    private AdController controller;
    private com.netease.ad.widget.AdFullPicView picView;
    private AdInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        picView = new com.netease.ad.widget.AdFullPicView(this);
        setContentView(picView.getView());
        // A bottom_draw that is not a number only loses the bottom image; the screen still opens.
        try {
            String bottom = getIntent().getStringExtra("bottom_draw");
            if (bottom != null) {
                picView.setBottomResID(Integer.parseInt(bottom));
            }
        } catch (NumberFormatException e) {
            AppLog.w("AdSplashActivity bottom_draw is no id");
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("category", getIntent().getStringExtra("category"));
        params.put("location", getIntent().getStringExtra("location"));
        controller = AdManager.getInstance().creatAdController(params);
        controller.setAdUpdateListener(this);
        // Finishes the screen if no ad image arrives within the wait; the default is 3000 ms.
        handler.postDelayed(finisher, getIntent().getIntExtra("splash_timeout", 3000));
    }

    @Override
    public void onAdUpdate(AdController c) {
        // Only the first answer is used; later rotations of the controller, or answers arriving
        // while finishing, are ignored.
        if (info != null || isFinishing()) {
            return;
        }
        info = c.getAd();
        if (info == null) {
            finish();
        } else {
            info.getImgReq(this);
        }
    }

    @Override
    public void onRecievedImage(GifFrame frame) {
        if (isFinishing()) {
            return;
        }
        if (frame == null || frame.image == null) {
            finish();
            return;
        }
        // The wait timeout is cancelled first, so the ad stays the full getShowMills from the
        // moment its image appears.
        handler.removeCallbacks(finisher);
        picView.showAd(frame.image, true);
        info.addShow();
        picView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info.onClick(true);
                finish();
            }
        });
        handler.postDelayed(finisher, info.getShowMills());
    }

    @Override
    protected void onDestroy() {
        // Keeps a pending finish from running after destroy; controller.destroy stops further
        // updates to this activity.
        handler.removeCallbacks(finisher);
        controller.destroy();
        super.onDestroy();
    }
}
