package com.netease.ad.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

/**
 * A half-dark overlay laid over a banner once it has been clicked (a download ad asks for a
 * second click).
 */
public class ShadowView extends View {

    public ShadowView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Alpha 0x99 is 153 of 255, roughly 60% opaque black.
        canvas.drawColor(0x99000000);
    }
}
