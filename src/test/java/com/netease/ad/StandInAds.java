package com.netease.ad;

import com.netease.ad.listener.AdUpdateListner;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import standin.server.StandInServers;
import testsupport.Screen;

/**
 * The ad SDK of an app id set up for each test against the stand-in ad server (the ad routes of
 * StandInServers, at the SDK's own address), and torn down after it with the servers.
 */
public class StandInAds extends ExternalResource {

    private final String appId;

    public StandInAds(String appId) {
        this.appId = appId;
    }

    @Override
    protected void before() {
        // Servers start first, so the SDK's first calls during init find them up.
        StandInServers.start();
        AdManager.getInstance().init(RuntimeEnvironment.getApplication(), appId);
    }

    @Override
    protected void after() {
        // The order is reversed: the SDK is torn down while the servers still answer, then the
        // servers stop.
        AdManager.getInstance().destroy();
        StandInServers.stop();
    }

    /** The params of an ad slot. */
    public static HashMap<String, String> slot(String category, String location) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("category", category);
        params.put("location", location);
        return params;
    }

    /** A controller of the slot, once the server's answer has reached it. */
    public static AdController answered(String category, String location) throws Exception {
        // An array, so that the anonymous listener can set it.
        final boolean[] updated = {false};
        // The listener is attached after creation, so the answer must arrive later, off this
        // thread. The wait below polls for it.
        AdController controller = AdManager.getInstance().creatAdController(slot(category, location));
        controller.setAdUpdateListener(new AdUpdateListner() {
            @Override
            public void onAdUpdate(AdController c) {
                updated[0] = true;
            }
        });
        Screen.await(() -> updated[0]);
        return controller;
    }
}
