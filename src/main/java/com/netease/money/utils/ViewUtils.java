package com.netease.money.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * View helpers: typed lookups, show/hide, measuring text, enlarging a touch area, and drawing a
 * view or the whole activity into a bitmap.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View parent, int id) {
        // The cast is unchecked: a wrong T fails with ClassCastException where the result is
        // assigned, not here.
        return (T) parent.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T inflate(Context context, int layoutId) {
        // With a null root, the layout's own root layout_ attributes are not applied.
        return (T) LayoutInflater.from(context).inflate(layoutId, null);
    }

    /** Makes the views visible. */
    public static void view(View... views) {
        for (View v : views) {
            if (v != null) {
                v.setVisibility(View.VISIBLE);
            }
        }
    }

    /** Hides the views (GONE). */
    public static void gone(View... views) {
        for (View v : views) {
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }
    }

    /** The trimmed text of a text view. */
    public static String getString(TextView textView) {
        // A null text view throws.
        return textView.getText().toString().trim();
    }

    public static int dp2px(Context context, float dp) {
        return DisplayUtil.dp2px(context, dp);
    }

    /** The width the text takes when drawn with the text view's paint. */
    public static float getTextWidth(TextView textView, String text) {
        if (text == null) {
            return 0;
        }
        // Uses the view's current paint, so its text size and typeface count.
        return textView.getPaint().measureText(text);
    }

    /** {x, y} of the view's top-left corner on screen. */
    public static int[] getViewLocationOnScreen(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    /** Enlarges the touch area of the view by the given pixels on each side, through its parent. */
    public static void expandViewTouchDelegate(final View view, final int top, final int bottom,
                                               final int left, final int right) {
        // A view with no parent gets nothing; the parent must be a View.
        final View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }
        // Posted so the hit rect is read after the parent's layout; before layout it would be
        // empty.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                view.setEnabled(true);
                view.getHitRect(bounds);
                // Each side grows outward: hit rect (10,10,50,50) with 5 on every side becomes
                // (5,5,55,55).
                bounds.top -= top;
                bounds.bottom += bottom;
                bounds.left -= left;
                bounds.right += right;
                // A parent holds one delegate, so this replaces any delegate set there for a
                // sibling.
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }

    /** Gives the touch area back to the view's own bounds. */
    public static void restoreViewTouchDelegate(final View view) {
        final View parent = (View) view.getParent();
        if (parent == null) {
            return;
        }
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect bounds = new Rect();
                // The delegate's empty rect takes no touch, so only the view's own bounds receive
                // touches.
                bounds.setEmpty();
                parent.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }

    /** Sets a list view's height to the sum of its rows, for a list inside a scroll view. */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        // Every row is made and measured, so the cost grows with the adapter. measure(0,0) sets no
        // limit on width or height.
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers go only between rows: 3 rows of 40 px with a 1-px divider give 122.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /** Draws the view into a new bitmap of the given size; laid out first when asked to. */
    public static Bitmap capture(View view, int width, int height, boolean scroll, Bitmap.Config config) {
        // Returns null here because createBitmap throws for a size that is not positive.
        if (width <= 0 || height <= 0) {
            return null;
        }
        if (scroll) {
            // Laid out at exactly width by height, so content longer than the screen is drawn
            // whole.
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        // draw() does not apply the view's own scroll, so the canvas is shifted by it to show what
        // is scrolled into view.
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        view.draw(canvas);
        return bitmap;
    }

    /** A picture of what the activity shows, without the status bar. */
    public static Bitmap captureActivity(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        Rect frame = new Rect();
        // frame.top is where the visible area begins, below the status bar.
        decor.getWindowVisibleDisplayFrame(frame);
        int width = decor.getWidth();
        int height = decor.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap full = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(full));
        // Clamped so at least one row remains; createBitmap needs a positive height.
        int top = Math.max(0, Math.min(frame.top, height - 1));
        Bitmap shown = Bitmap.createBitmap(full, 0, top, width, height - top);
        // The cut may be the source bitmap itself, and recycling it would free the result.
        if (shown != full) {
            full.recycle();
        }
        return shown;
    }
}
