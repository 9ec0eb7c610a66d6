/*
 * Launches PersonalSubcriDetailListActivity the way the subscription list does, with a package
 * parsed from JSON. It then checks that the package name becomes the action bar title and that the
 * news list fills from StandInServers.
 */
package com.netease.money.i.info.paid;

import android.widget.ListView;

import com.google.gson.Gson;
import com.netease.money.i.R;
import com.netease.money.i.info.pojo.InfoPackage;
import com.netease.money.i.main.info.NewsTestSupport;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import standin.server.StandInServers;

import static org.junit.Assert.assertEquals;

/**
 * A subscribed package opened from the older subscription list: its name heads the screen and its
 * news list comes from the stand-in app server.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalSubcriDetailListActivityTest {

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
    public void showsThePackageNewsUnderItsName() throws Exception {
        // as the subscription list hands it over
        InfoPackage pack = new Gson().fromJson("{\"infoPackageId\":201,\"infoPackageName\":\"主力动向\"}", InfoPackage.class);
        // A plain activity serves only as the caller, so the intent that launch builds can be
        // captured.
        android.app.Activity list = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        PersonalSubcriDetailListActivity.launch(list, pack);
        // Takes the intent launch recorded. The activity is then built with it, so its extras
        // carry the package.
        android.content.Intent started = org.robolectric.Shadows.shadowOf(list).getNextStartedActivity();

        final PersonalSubcriDetailListActivity activity = Robolectric
                .buildActivity(PersonalSubcriDetailListActivity.class, started).setup().get();
        assertEquals("主力动向", activity.getActionBarTitle());
        NewsTestSupport.waitFor("the package news", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListView list = (ListView) activity.findViewById(R.id.lvContent);
                // Subtracting header and footer views leaves the number of news rows; the wait
                // ends once there is at least one.
                return list != null && list.getAdapter() != null
                        && list.getAdapter().getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount() > 0;
            }
        });
    }
}
