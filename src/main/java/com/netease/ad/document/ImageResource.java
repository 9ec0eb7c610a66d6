/*
 * Draws four white icons on transparent bitmaps when init is called; the getters return null
 * before that. Both arrows come from one triangle helper with base and tip swapped, refresh is a
 * stroked ring and exit is a cross.
 */
package com.netease.ad.document;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * The landing page's navigation icons (back, forward, refresh, close), drawn at a given size.
 */
public class ImageResource {
    private Bitmap back;
    private Bitmap forward;
    private Bitmap refresh;
    private Bitmap exit;

    public void init(int size) {
        // Sizes under 8 become 8; the stroke is an eighth of the size, so 32 gives a 4-pixel line.
        size = Math.max(size, 8);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.WHITE);
        p.setStrokeWidth(size / 8f);

        // Back has its base at 75% and its tip at 25% of the width, so it points left; forward
        // mirrors it.
        back = arrow(size, p, 0.75f, 0.25f);
        forward = arrow(size, p, 0.25f, 0.75f);

        refresh = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // The copy in stroke style draws the circle as a ring, while p stays filled for the
        // triangles.
        Paint ring = new Paint(p);
        ring.setStyle(Paint.Style.STROKE);
        new Canvas(refresh).drawCircle(size / 2f, size / 2f, size * 0.35f, ring);

        exit = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(exit);
        c.drawLine(size * 0.2f, size * 0.2f, size * 0.8f, size * 0.8f, p);
        c.drawLine(size * 0.8f, size * 0.2f, size * 0.2f, size * 0.8f, p);
    }

    /** A triangle from a base at x = from to a tip at x = to, as fractions of the size. */
    private static Bitmap arrow(int size, Paint p, float from, float to) {
        Bitmap bm = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Path path = new Path();
        path.moveTo(size * from, size * 0.1f);
        path.lineTo(size * to, size * 0.5f);
        path.lineTo(size * from, size * 0.9f);
        path.close();
        new Canvas(bm).drawPath(path, p);
        return bm;
    }

    public Bitmap getIBackImg() {
        return back;
    }

    public Bitmap getIForwardImg() {
        return forward;
    }

    public Bitmap getIRefreshImg() {
        return refresh;
    }

    public Bitmap getIExitImg() {
        return exit;
    }
}
