/*
 * Parses three messages with Gson and counts the distinct ones through a HashSet, so the result
 * rests on PushModel's equals and hashCode.
 */
package com.netease.money.i.toolsdk.push.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The receiver drops a message it gets twice (the push service resends until acknowledged). */
public class PushModelTest {

    @Test
    public void aMessageResentLaterIsKeptOnce() {
        String json = "[{\"msgId\":\"m1\",\"timestamp\":1,\"message\":{\"alert\":\"a\",\"content\":\"{}\"}},"
                + "{\"msgId\":\"m1\",\"timestamp\":2,\"message\":{\"alert\":\"a\",\"content\":\"{}\"}},"
                + "{\"msgId\":\"m2\",\"timestamp\":2,\"message\":{\"alert\":\"b\",\"content\":\"{}\"}}]";
        List<PushModel> received = new Gson().fromJson(json, new TypeToken<List<PushModel>>() {}.getType());
        // The two m1 entries differ only in timestamp yet collapse into one, leaving m1 and m2: 3
        // parsed, 2 kept.
        assertEquals(2, new HashSet<PushModel>(received).size());
    }
}
