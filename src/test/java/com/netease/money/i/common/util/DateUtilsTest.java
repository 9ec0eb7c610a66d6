package com.netease.money.i.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import java.util.Date;

public class DateUtilsTest {

    @After
    public void resetDelta() {
        DateUtils.setDelta(0);
    }

    @Test
    public void daySpaceCountsChinaCalendarDays() {
        // 2016-03-01 23:30 and 2016-03-02 00:30 in China (UTC+8)
        long lateEvening = 1456846200000L;
        long afterMidnight = lateEvening + 60 * 60 * 1000L;
        assertEquals(1, DateUtils.daySpaceInChina(afterMidnight, lateEvening));
        assertEquals(-1, DateUtils.daySpaceInChina(lateEvening, afterMidnight));
        assertEquals(0, DateUtils.daySpaceInChina(lateEvening, lateEvening - 60 * 60 * 1000L));
    }

    @Test
    public void parsesServerTextsAndReformats() {
        Date date = DateUtils.parse("2016-03-01 09:30:05");
        assertEquals("2016-03-01 09:30:05", DateUtils.format(date));
        assertEquals("2015-12-31", DateUtils.formatDate("2015-12-31 18:00:00"));
        assertEquals(date.getTime(), DateUtils.dateToUnixTimestamp("2016-03-01 09:30:05"));
        assertEquals(0, DateUtils.dateToUnixTimestamp("not a date"));
        assertNull(DateUtils.parse(""));
        assertEquals("soon", DateUtils.format("soon", "yyyy-MM-dd"));
    }

    @Test
    public void nowFollowsServerClockAndDrivesPrettyTimes() {
        DateUtils.setDelta(60 * 60 * 1000L);
        long now = DateUtils.now();
        assertTrue(now - System.currentTimeMillis() >= 60 * 60 * 1000L - 1000);
        assertEquals("刚刚", DateUtils.getPretty(now - 10 * 1000L));
        assertEquals("5分钟前", DateUtils.getPretty(now - 5 * 60 * 1000L - 500));
        assertEquals(3, DateUtils.getHourSub(new Date(0), new Date(3 * 60 * 60 * 1000L + 59 * 60 * 1000L)));
    }
}
