/*
 * Checks TacticsParser. parseRules maps the snake_case keys under ret.rules onto TacticsRules
 * fields, leaves absent ones at 0, and marks the result enabled and not fromString. It returns
 * null for a code other than 200 or for a null answer. parseRulesString reads rules sent as a JSON
 * string and sets fromString.
 */
package com.netease.neliveplayer.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

public class TacticsParserTest {

    @Test
    public void rulesAreReadOnlyFromAnAnswerWithCode200() throws Exception {
        JSONObject answer = new JSONObject("{\"code\":200,\"ret\":{\"rules\":{\"launch_delay\":300,"
                + "\"buffer_time\":3000,\"jitter_buffer_max\":8000,\"a_flush_buffer_duration_l\":6000}}}");
        TacticsRules rules = TacticsParser.parseRules(answer);
        assertEquals(300, rules.launchDelay);
        assertEquals(3000, rules.bufferTime);
        assertEquals(8000, rules.jitterBufferMax);
        assertEquals(6000, rules.aFlushBufferDurationL);
        assertEquals(0, rules.jitterBufferMin);
        assertTrue(rules.enabled);
        assertFalse(rules.fromString);

        assertNull(TacticsParser.parseRules(new JSONObject("{\"code\":500,\"ret\":{\"rules\":{}}}")));
        assertNull(TacticsParser.parseRules(null));
    }

    @Test
    public void rulesSentAsAStringAreMarkedSo() throws Exception {
        JSONObject answer = new JSONObject();
        answer.put("code", 200);
        // Here rules is a string holding JSON rather than an object, the form parseRulesString is
        // expected to handle.
        answer.put("ret", new JSONObject().put("rules", "{\"buffer_time\":2500}"));
        TacticsRules rules = TacticsParser.parseRulesString(answer);
        assertEquals(2500, rules.bufferTime);
        assertTrue(rules.fromString);
    }
}
