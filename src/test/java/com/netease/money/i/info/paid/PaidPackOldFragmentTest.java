/*
 * Opens MainActivity with a pushed jump to paid package 201 already in its intent, adds
 * PaidPackOldFragment and waits. The test expects the activity's pending jump to be cleared once
 * the fragment has loaded that package from StandInServers.
 */
package com.netease.money.i.info.paid;

import android.os.Looper;

import com.netease.money.i.common.JumpInfo;
import com.netease.money.i.main.MainActivity;
import com.netease.money.i.main.info.NewsTestSupport;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.Callable;

import standin.server.StandInServers;

import static org.robolectric.Shadows.shadowOf;

/**
 * The older paid-package tab against the stand-in app server: a pushed jump to a paid package
 * stays pending until the tab has loaded that package, then it is done.
 */
@RunWith(RobolectricTestRunner.class)
public class PaidPackOldFragmentTest {

    @BeforeClass
    public static void servers() {
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    @After
    public void endProcess() throws Exception {
        NewsTestSupport.forgetAppHooks();
    }

    @Test
    public void aJumpToTheLoadedPackageIsDone() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        JumpInfo jump = new JumpInfo();
        // Jump type 4 with a packageId extra is the shape this test gives a jump to a paid
        // package. It goes into the intent before the fragment is added so the fragment finds it
        // when it starts.
        jump.setJumpType(4);
        HashMap<String, Object> extra = new HashMap<>();
        extra.put("packageId", 201);
        jump.setExtra(extra);
        activity.getIntent().putExtra("JUMP_INFO", jump);

        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new PaidPackOldFragment()).commit();
        // Idling the main looper runs the fragment commit, which starts the tab's loading.
        shadowOf(Looper.getMainLooper()).idle();
        // A null jump on the activity means the jump has been carried out.
        NewsTestSupport.waitFor("the jump to be done", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.getJumpInfo() == null;
            }
        });
    }
}
