package com.netease.money.i.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Map;

public class ModelUtilsTest {

    @Test
    public void readsTypedValuesFromGsonMaps() {
        Map<String, Object> map = GsonUtils.getMap("{\"n\":12,\"s\":\"3.5\",\"t\":\"x\",\"b\":\"1\",\"l\":[{\"a\":1}]}");
        assertEquals(12, ModelUtils.getIntValue(map, "n", -1));
        assertEquals(3, ModelUtils.getIntValue(map, "s", -1));
        assertEquals(-1, ModelUtils.getIntValue(map, "t", -1));
        assertEquals(3.5, ModelUtils.getDoubleValue(map, "s", 0), 0.0);
        assertTrue(ModelUtils.getBooleanValue(map, "b", false));
        assertEquals("12.0", ModelUtils.getStringValue(map, "n"));
        assertNull(ModelUtils.getStringValue(map, "missing"));
        assertEquals(1, ModelUtils.getListMapValue(map, "l").size());
        assertNull(ModelUtils.getListMapValue(map, "t"));
    }

    @Test
    public void requestStatusIsSuccessOnlyForStatusZero() {
        assertTrue(ModelUtils.getRequestStatus(GsonUtils.getMap("{\"status\":0,\"data\":[]}")));
        assertFalse(ModelUtils.getRequestStatus(GsonUtils.getMap("{\"status\":2,\"msg\":\"login\"}")));
        assertFalse(ModelUtils.getRequestStatus(GsonUtils.getMap("{\"msg\":\"no status\"}")));
        assertFalse(ModelUtils.getRequestStatus(null));
    }
}
