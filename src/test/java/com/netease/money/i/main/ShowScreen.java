package com.netease.money.i.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;

import standin.server.StandInServers;

/**
 * The README's start command: plays the device's part for a person to see the app. Starts the
 * stand-in servers, opens the app from its launcher screen, lets the start-up requests answer, and
 * saves what the screen shows to target/screen/: a picture (PNG) and the visible text. Not part of
 * the test run (its name does not end in Test); run it with {@code mvn -B test -Dtest=ShowScreen}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShowScreen {

    /**
     * Named as a string so the screen.activity system property can pick another class.
     */
    private static final String LAUNCHER = "com.netease.money.i.main.MainActivity";

    @BeforeClass
    public static void startServers() {
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    @Test
    public void show() throws Exception {
        // The property may name any class; this cast is not checked at this point.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(
                System.getProperty("screen.activity", LAUNCHER));
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher).setup();
        Activity activity = controller.get();
        // screen.wait is in milliseconds, 8000 by default.
        settle(Long.getLong("screen.wait", 8000L));
        placeTabIndicators(activity);
        // A relative path, so it lands under the directory the run starts in.
        File dir = new File("target/screen");
        dir.mkdirs();
        save(activity.getWindow().getDecorView(), new File(dir, "screen.png"), new File(dir, "screen.txt"));
        System.out.println("screen saved to " + dir.getAbsolutePath());
    }

    /**
     * Robolectric's TabHost keeps each tab's indicator as a child of the host itself; a device's
     * TabHost puts them in its TabWidget, the bar at the bottom. Moves them there before drawing.
     */
    private static void placeTabIndicators(Activity activity) {
        View found = activity.findViewById(android.R.id.tabhost);
        if (!(found instanceof TabHost)) {
            return;
        }
        TabHost host = (TabHost) found;
        TabWidget bar = host.getTabWidget();
        java.util.List<View> indicators = new java.util.ArrayList<>();
        for (int i = 0; i < host.getChildCount(); i++) {
            // Only the indicators carry an Integer tag; the host's other children do not.
            if (host.getChildAt(i).getTag() instanceof Integer) {
                indicators.add(host.getChildAt(i));
            }
        }
        // Collected first, then moved, because removing children while indexing the host would
        // shift the indexes.
        for (View child : indicators) {
            host.removeView(child);
            // Zero width with weight 1 gives each tab an equal share. On 360dp at xhdpi, that is
            // 720 px, so four tabs get 180 px each.
            child.setLayoutParams(new android.widget.LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
            bar.addView(child);
        }
        // Marks the current tab's indicator so it draws as selected.
        bar.getChildTabViewAt(host.getCurrentTab()).setSelected(true);
        View root = activity.getWindow().getDecorView();
        // The moved views have never been laid out, so the whole window is measured and laid out
        // again at its current size.
        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getWidth(), root.getHeight());
    }

    /** Runs the main thread while the start-up requests answer on their own threads. */
    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // One last pass after time runs out, so work posted during the final sleep still runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void save(View root, File png, File txt) throws IOException {
        // Falls back to 1080 × 1920 when the root was never laid out.
        int w = root.getWidth() > 0 ? root.getWidth() : 1080;
        int h = root.getHeight() > 0 ? root.getHeight() : 1920;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (PrintWriter out = new PrintWriter(txt, "UTF-8")) {
            text(root, out);
        }
    }

    /** The text of every shown text view that lies at least partly on the screen, top to bottom in tree order. */
    private static void text(View view, PrintWriter out) {
        // An off-screen or hidden view is skipped along with all its children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence s = ((TextView) view).getText();
            if (s != null && s.toString().trim().length() > 0) {
                out.println(s.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                text(group.getChildAt(i), out);
            }
        }
    }
}
