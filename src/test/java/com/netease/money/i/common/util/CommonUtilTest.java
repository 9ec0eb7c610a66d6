package com.netease.money.i.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonUtilTest {

    private static final String PC = "http://money.163.com/16/0301/12/BHABCDEF00253B0H.html";
    private static final String PAID = "http://info.example/app/api/info/1234.html";

    @Test
    public void desktopNewsLinkOpensTheMobilePageOfTheSameArticle() {
        assertTrue(CommonUtil.isPCInfo(PC));
        String mobile = CommonUtil.getNotAdapter(PC);
        assertEquals("http://m.money.163.com/16/0301/12/BHABCDEF00253B0H.html", mobile);
        assertFalse(CommonUtil.isPCInfo(mobile));
        assertTrue(CommonUtil.isInfoUrl(mobile));
        assertEquals("BHABCDEF00253B0H", CommonUtil.getDocIdFromUrl(mobile));
    }

    @Test
    public void paidInfoAndOtherLinksAreToldApart() {
        assertTrue(CommonUtil.isInfoUrl(PAID));
        assertFalse(CommonUtil.isFreeInfo(PAID));
        assertFalse(CommonUtil.isPCInfo(PAID));
        assertEquals("1234", CommonUtil.getInfoIdFromUrl(PAID));
        assertTrue(CommonUtil.isFreeInfo(PC));
        String other = "http://live.example/room?id=3";
        assertFalse(CommonUtil.isInfoUrl(other));
        assertEquals(other, CommonUtil.getNotAdapter(other));
    }
}
