package com.netease.money.i.main.live;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;

import com.netease.money.i.R;
import com.netease.money.i.main.MainActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServers;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Screen.await;
import static testsupport.Screen.shows;

/**
 * The expert search, opened from the live tab: a part of a nickname lists the matching experts from the experts server;
 * a name nobody has empties the list, and the next search lists its experts again.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpertSearchActivityTest {

    @BeforeClass
    public static void servers() {
        // The servers run once for the whole class, before any screen sends its first request.
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    /** The live tab's search button, as a user opens the search. */
    private static ExpertSearchActivity openFromTheLiveTab() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The icon exists before it is shown. Clicking it earlier would start nothing.
        await(() -> main.findViewById(R.id.iv_search_icon) != null && main.findViewById(R.id.iv_search_icon).isShown());
        // getNextStartedActivity removes each intent it returns, so this empties the queue. The
        // intent read after the click is then the search screen.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start opened (guides) is set aside
        }
        main.findViewById(R.id.iv_search_icon).performClick();
        return Robolectric.buildActivity(ExpertSearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void aNameListsItsExpertsAndAnUnknownNameEmptiesTheList() throws Exception {
        final ExpertSearchActivity search = openFromTheLiveTab();
        final RecyclerView list = (RecyclerView) search.findViewById(R.id.orv_expert_search_list);
        search.search("价值");
        // Results arrive asynchronously, and the adapter may still be null until the first answer.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && shows(list, "价值猎手"));
        assertTrue(!shows(list, "老K看盘"));
        // the results lie on the screen, under the search box
        assertTrue(list.getChildAt(0).getGlobalVisibleRect(new Rect()));

        search.search("老K");
        await(() -> shows(list, "老K看盘"));
        assertTrue(!shows(list, "价值猎手"));

        // the empty answer tells the list, so the last rows go
        final int[] told = {0};
        // The observer is registered before the empty search, so it counts only that answer's
        // notification. A count of 0 alone would not show that the list was told.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                told[0]++;
            }
        });
        search.search("无此人");
        await(() -> list.getAdapter().getItemCount() == 0 && told[0] > 0);
        // Rows leave the screen only after the next layout, so this waits on its own.
        await(() -> !shows(list, "老K看盘"));

        // A search after an empty answer still fills the list.
        search.search("价值");
        await(() -> shows(list, "价值猎手"));
    }
}
