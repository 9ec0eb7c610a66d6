package com.netease.money.i.main.live;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.money.i.R;
import com.netease.money.i.main.MainActivity;

import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screen.await;
import static testsupport.Screen.find;
import static testsupport.Screen.opened;
import static testsupport.Screen.shows;

/** The way a user goes into an expert's live room: from the main screen, by the screens the app starts. */
public final class LivePath {

    private LivePath() {
    }

    /**
     * The expert's room, running: MainActivity opens on the live tab, the expert's row there is
     * tapped, and LivePreActivity opens the room it picks for the expert's live.
     */
    public static LiveWordActivity room(String expert) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The experts list lives in the fragment tagged "expert", the live tab.
        final View experts = main.getSupportFragmentManager().findFragmentByTag("expert").getView().findViewById(R.id.viewPager);
        await(() -> shows(experts, expert));
        View row = find(experts, expert);
        // The climb goes from the matched text up to the RecyclerView's direct child, the row that
        // handles the click.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        final LivePreActivity pre = opened(main, LivePreActivity.class);
        final Intent[] next = new Intent[1];
        // LivePreActivity starts the room only after its lookup answers, so this polls. It keeps
        // the intent because reading it removes it.
        await(() -> (next[0] = shadowOf(pre).getNextStartedActivity()) != null);
        return Robolectric.buildActivity(LiveWordActivity.class, next[0]).setup().get();
    }
}
