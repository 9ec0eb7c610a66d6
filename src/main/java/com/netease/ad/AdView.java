package com.netease.ad;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import com.netease.ad.document.AdItem;
import com.netease.ad.document.AdViewData;
import com.netease.ad.document.ContentViewFactory;
import com.netease.ad.document.ImageManager;
import com.netease.ad.listener.AdUpdateListner;
import com.netease.ad.listener.RequestImageListener;
import com.netease.ad.pic.tool.GifFrame;

import java.util.HashMap;

/**
 * A banner of one category and location: it shows the ad its controller gives, once the ad's
 * image is there, counts the show, and runs the ad's action on a click. It shows the next ad each
 * time the server answers and on refreshAd; with no ad it is hidden.
 */
public class AdView extends FrameLayout implements AdUpdateListner {
    private final AdController controller;
    private AdItem item;
    private int bgColor = Color.BLACK;
    private int textColor = Color.WHITE;

    public AdView(Context context, HashMap<String, String> params) {
        super(context);
        controller = AdManager.getInstance().creatAdController(params);
        controller.setAdUpdateListener(this);
    }

    @Override
    public void onAdUpdate(AdController c) {
        refreshAd();
    }

    /**
     * With no ad the banner is cleared and item becomes null, so getAdItem then returns null.
     */
    public void refreshAd() {
        final AdInfo ai = controller.getAd();
        if (ai == null) {
            item = null;
            ContentViewFactory.ChangeView(this, null, -1);
            return;
        }
        final AdItem next = ai.getAdItem();
        // Shown at once when the image is already decoded, or when the ad has no image URL at all.
        if (next.getGifFrame() != null || next.getImgURL() == null || next.getImgURL().length() == 0) {
            show(ai);
            return;
        }
        next.setImageListener(new RequestImageListener() {
            @Override
            public void onRecievedImage(GifFrame frame) {
                // The listener is removed on the first delivery, so one request shows the ad at
                // most once.
                next.setImageListener(null);
                // A failed image leaves the current ad on screen and counts no show.
                if (frame != null) {
                    show(ai);
                }
            }
        });
        ImageManager.getImage(next.getImgURL(), next);
    }

    /**
     * A show is counted only once the ad is actually put on screen.
     */
    private void show(AdInfo ai) {
        item = ai.getAdItem();
        ContentViewFactory.ChangeView(this, new AdViewData(item), -1);
        ai.addShow();
    }

    public AdItem getAdItem() {
        return item;
    }

    public int getBgColor() {
        return bgColor;
    }

    public int getTextColor() {
        return textColor;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The controller is stopped when the banner leaves the window and is not restarted on a
        // later attach.
        controller.destroy();
    }
}
