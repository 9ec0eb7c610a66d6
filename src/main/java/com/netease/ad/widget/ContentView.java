package com.netease.ad.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * One banner's content: the ad's view, its shadow overlay (tagged "shadow") and its frame,
 * stacked.
 */
public class ContentView extends FrameLayout {
    /**
     * Records the last requested state even when no overlay is present.
     */
    public boolean isShadowed = false;

    public ContentView(Context context) {
        super(context);
    }

    /** Shows or hides the shadow overlay. */
    public void setShadow(boolean shadow) {
        isShadowed = shadow;
        // Uses the first descendant tagged "shadow". Without one, only the flag changes.
        View sv = findViewWithTag("shadow");
        if (sv != null) {
            sv.setVisibility(shadow ? View.VISIBLE : View.GONE);
        }
    }
}
