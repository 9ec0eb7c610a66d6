package com.netease.ucloud1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MUASTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void prefValuesAreStoredEncryptedAndAnEmptyValueRemovesThem() {
        MUAS.putPrefValue(context, "uid", "alice");
        assertEquals("alice", MUAS.getPrefValue(context, "uid"));
        String raw = Tools.getSharePre(context).getString("muas_pref_key_uid", null);
        assertFalse("stored as cipher text", "alice".equals(raw));

        MUAS.putPrefValue(context, "uid", "");
        assertNull(MUAS.getPrefValue(context, "uid"));
        assertFalse(Tools.getSharePre(context).contains("muas_pref_key_uid"));
        assertNull(MUAS.getPrefValue(context, ""));
    }

    @Test
    public void actionsWriteTaggedLinesSkippingEmptyValues() {
        MUAS.setMUASCallback(new MUAS.MUASCallback() {
            public String getDeviceId(Context c) { return "dev1"; }
            public String getAccount(Context c) { return "bob"; }
            public String getAppKey(Context c) { return "nc"; }
        });
        new UGAction(context, "av", "a", "", null, "b").run();
        new UGAction(context, "", "dropped").run();
        assertEquals("dev1_bob\tav\ta;b\n", MUAS.getCache(context, "muas_generalbody"));

        new UAction(context, "click", "x").run();
        String line = MUAS.getCache(context, "muas_actionbody");
        assertTrue(line, line.matches("\\d{4}-\\d\\d-\\d\\d\t\\d\\d:\\d\\d:\\d\\d\tdev1_bob\tclick\tx\n"));

        // a cleared token is made anew from the callback
        new ClearTokenAction(context).run();
        assertNull(MUAS.getPrefValue(context, "token"));
        MUAS.setMUASCallback(null);
    }

    @Test
    public void cacheReadsUpToALimitAndDeletesFromTheFront() {
        for (String s : new String[]{"l1", "l2", "l3"}) {
            Action.appendToCahce(context, s, "c");
        }
        assertEquals(Arrays.asList("l1", "l2"), Action.getCache(context, "c", 2));
        assertTrue(Action.deleteCache(context, "c", 2));
        assertEquals(Arrays.asList("l3"), Action.getCache(context, "c", 0));
        MUAS.deleteCache(context, "c");
        List<String> none = Action.getCache(context, "c", 0);
        assertTrue(none.isEmpty());
        assertEquals("", MUAS.getCache(context, "c"));
    }
}
