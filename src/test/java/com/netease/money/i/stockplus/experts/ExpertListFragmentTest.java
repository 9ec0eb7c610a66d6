/*
 * Hosts ExpertListFragment inside ToolBarActivity, which is given the fragment's class name
 * through the "class" extra. It then polls the adapter until the expert request has filled it.
 * Nicknames are compared as a set, so row order and repeated rows do not affect the result.
 */
package com.netease.money.i.stockplus.experts;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.netease.money.i.R;
import com.netease.money.i.stockplus.experts.pojo.ExpertInfo;
import com.netease.money.i.ui.ToolBarActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import standin.server.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The earlier expert home page against the stand-in expert server: opened, it lists the experts.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpertListFragmentTest {

    @BeforeClass
    public static void servers() {
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    @Test
    public void listsTheExperts() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ToolBarActivity.class)
                .putExtra("class", ExpertListFragment.class.getName());
        ToolBarActivity activity = Robolectric.buildActivity(ToolBarActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.list);
        // The adapter is read once; the loop below watches it fill in place.
        ExpertListAdapter adapter = (ExpertListAdapter) list.getAdapter();
        // Polls for up to 20 s, idling the main looper every 50 ms so a response posted from
        // another thread gets delivered. On timeout the loop simply ends, and the set comparison
        // fails showing whatever arrived.
        long end = System.currentTimeMillis() + 20000;
        while (adapter.getRealCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Set<String> names = new HashSet<String>();
        for (ExpertInfo expert : adapter.getList()) {
            names.add(expert.getNickName());
        }
        assertEquals(new HashSet<String>(Arrays.asList("老K看盘", "价值猎手", "环球视野", "趋势小新")), names);
    }
}
