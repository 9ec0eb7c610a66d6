package com.netease.money.i.main.live;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.money.i.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import standin.server.StandInServers;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The expert search: a part of a nickname lists the matching experts from the experts server;
 * a name nobody has empties the list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.netease.money.i.LiveTestApp.class)
public class ExpertSearchActivityTest {

    @BeforeClass
    public static void servers() {
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    private static void await(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aNameListsItsExpertsAndAnUnknownNameEmptiesTheList() throws Exception {
        final ExpertSearchActivity search = Robolectric.buildActivity(ExpertSearchActivity.class).setup().get();
        final RecyclerView list = (RecyclerView) search.findViewById(R.id.orv_expert_search_list);
        search.search("价值");
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 && shows(list, "价值猎手"));
        assertTrue(!shows(list, "老K看盘"));

        search.search("无此人");
        await(() -> list.getAdapter().getItemCount() == 0);
    }
}
