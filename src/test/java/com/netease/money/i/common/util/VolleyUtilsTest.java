/*
 * Checks which Volley errors make VolleyUtils show a toast: no-connection and timeout errors show
 * the no-connection text, and an auth failure shows nothing.
 */
package com.netease.money.i.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.android.volley.AuthFailureError;
import com.android.volley.NoConnectionError;
import com.android.volley.TimeoutError;
import com.netease.money.i.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VolleyUtilsTest {

    @Before
    public void setUp() {
        // showVolleyError needs VolleyUtils.init to have been given the application context before
        // it can build a toast.
        VolleyUtils.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void connectionErrorsAndTimeoutsToastNoConnection() {
        String expected = RuntimeEnvironment.getApplication().getString(R.string.error_network_no_connection);
        VolleyUtils.showVolleyError(new NoConnectionError());
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
        // Clears the recorded toast so the next assertion sees the toast from the timeout, not the
        // one left by the first call.
        ShadowToast.reset();
        VolleyUtils.showVolleyError(new TimeoutError());
        assertEquals(expected, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherErrorsStayQuiet() {
        VolleyUtils.showVolleyError(new AuthFailureError());
        // getLatestToast stays null, so no toast of any text was shown.
        assertNull(ShadowToast.getLatestToast());
    }
}
