/*
 * Each answer builds a fresh FullScreenActivity that hosts the fragment named in the "class"
 * extra, clicks one button and idles the looper. The test then checks whether the screen is
 * finishing, its result code, and the RxLive singleton's agreed flag. The order matters: the flag
 * must start false and must stay false after a refusal, and only the later agreement may set it.
 */
package com.netease.money.i.main.live.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxLive;
import com.netease.money.i.ui.FullScreenActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live-room protocol, as MainActivity opens it in the full screen before the live tab:
 * disagreeing closes it unagreed, agreeing answers OK and is kept (MainActivity reads it before
 * asking again).
 */
@RunWith(RobolectricTestRunner.class)
public class LiveProtocolFragmentTest {

    @BeforeClass
    public static void servers() {
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    /**
     * The same intent builds a new screen on each call, so the two answers do not share state
     * apart from RxLive.
     */
    private static FullScreenActivity answer(Intent protocol, int button) {
        FullScreenActivity screen = Robolectric.buildActivity(FullScreenActivity.class, protocol).setup().get();
        screen.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void disagreeingLeavesTheProtocolOpenAndAgreeingIsKept() {
        Intent protocol = new Intent(RuntimeEnvironment.getApplication(), FullScreenActivity.class);
        protocol.putExtra("class", LiveProtocolFragment.class.getName());
        // This precondition needs no earlier agreement in this process, because the flag is read
        // from a shared instance.
        assertFalse(RxLive.getInstance().isProtocolAgreed());

        FullScreenActivity refused = answer(protocol, R.id.tv_disagree);
        assertTrue(refused.isFinishing());
        // RESULT_CANCELED is also an activity's default result, so this holds as long as refusing
        // sets no other code.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).getResultCode());
        assertFalse(RxLive.getInstance().isProtocolAgreed());

        FullScreenActivity agreed = answer(protocol, R.id.tv_agree);
        assertTrue(agreed.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(agreed).getResultCode());
        // After an OK, the agreement can be read back through isProtocolAgreed, the same way the
        // class comment says MainActivity reads it.
        assertTrue(RxLive.getInstance().isProtocolAgreed());
    }
}
