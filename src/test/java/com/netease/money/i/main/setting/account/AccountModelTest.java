package com.netease.money.i.main.setting.account;

import com.netease.loginapi.NEConfig;
import com.netease.testsupport.AppUnderTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The session: the login token becomes the cookie the requests carry; logout drops it but keeps the last account for the form. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppUnderTest.class)
public class AccountModelTest {

    @Test
    public void tokenBecomesTheCookieAndLogoutDropsTheSession() {
        com.netease.loginapi.NELoginAPIFactory.createAPI(org.robolectric.RuntimeEnvironment.getApplication(), "imoney_client");
        NEConfig.setToken("tok123");
        assertEquals("URS_TOKEN=tok123;", AccountModel.tokenToCookie());
        AccountModel.saveAccount("trader@163.com");
        AccountModel.saveNickname("老股民", false);
        assertTrue(AccountModel.isLogged());
        assertEquals("URS_TOKEN=tok123;", AccountModel.getCookie());

        AccountModel.clearAccount();
        assertFalse(AccountModel.isLogged());
        assertEquals("", AccountModel.getCookie());
        assertEquals("", AccountModel.getNickname());
        assertEquals("trader@163.com", AccountModel.getHistoryAccount());
        // without a token there is no cookie
        assertEquals("", AccountModel.tokenToCookie());
    }
}
