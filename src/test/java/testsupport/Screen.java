package testsupport;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What a user sees: the main thread runs until a condition holds, and the texts shown on screen. */
public final class Screen {

    private Screen() {
    }

    /** Runs the main thread, its clock going with real time, until done holds, or fails after 20 s. */
    public static void await(Callable<Boolean> done) throws Exception {
        // A 20000 ms budget on the wall clock, not the looper clock, so a condition that never
        // holds still fails.
        long end = System.currentTimeMillis() + 20000;
        // done is checked before any idling, so a condition already true returns at once without
        // running the main thread.
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
            // Idles by the same 20 ms just slept, so the main-thread clock keeps pace with real
            // time and delayed posts fall due as they would on a device.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Whether a view shown under view has a text that contains text. */
    public static boolean shows(View view, String text) {
        return find(view, text) != null;
    }

    /** The shown text view under view whose text contains text, or null. */
    public static TextView find(View view, String text) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row of a list on screen that shows text, as a finger does. */
    public static void tapRow(View screen, String text) {
        // The text must be shown inside a ListView; otherwise row or an ancestor ends up null or
        // not a View, and this throws.
        View row = find(screen, text);
        View parent = row;
        while (!(parent instanceof ListView)) {
            parent = (View) parent.getParent();
        }
        ListView list = (ListView) parent;
        int position = list.getPositionForView(row);
        // getChildAt counts only rows laid out, so the adapter position is shifted by the first
        // visible one: position 12 with 10 first is child 2.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, list.getItemIdAtPosition(position));
    }

    /** The last screen of that type which from started (what else it started is set aside), running. */
    public static <T extends Activity> T opened(Activity from, Class<T> type) {
        Intent next;
        do {
            // Each call takes one intent off Robolectric's record, so those of other types met
            // first are gone for later calls; with none of this type, next is null and this
            // throws.
            next = shadowOf(from).getNextStartedActivity();
        } while (!type.getName().equals(next.getComponent().getClassName()));
        return Robolectric.buildActivity(type, next).setup().get();
    }
}
