package com.netease.money.i.main.setting.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.netease.loginapi.NEConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The account: the login token becomes the cookie the app's requests carry, saving the account
 * logs in, clearing it logs out, and listeners hear of each change.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountModelTest {

    @Test
    public void tokenBecomesTheCookieAndSavingTheAccountLogsIn() {
        final List<String> heard = new ArrayList<String>();
        AccountModel.AccountChangedListener listener = new AccountModel.AccountChangedListener() {
            public void login(String account) { heard.add("login " + account); }
            public void logout() { heard.add("logout"); }
            public void updateNickname(String nickname) { heard.add("nick " + nickname); }
            public void updateHeadImg(String url) { heard.add("head " + url); }
        };
        AccountModel.reigsterAccountChangedListener(listener);
        try {
            assertFalse(AccountModel.isLogged());
            NEConfig.setToken("t0k3n");
            assertEquals("URS_TOKEN=t0k3n;", AccountModel.tokenToCookie());
            assertEquals("URS_TOKEN=t0k3n;", AccountModel.getCookie());
            assertFalse("a cookie alone is no login", AccountModel.isLogged());

            AccountModel.saveAccount("user@portal.example");
            AccountModel.saveNickname("小白", true);
            AccountModel.saveHeadImg("http://img.example/a.png", false);
            assertTrue(AccountModel.isLogged());
            assertEquals("user@portal.example", AccountModel.getAccount());
            assertEquals("http://img.example/a.png", AccountModel.getHeadImg());

            AccountModel.clearAccount();
            assertFalse(AccountModel.isLogged());
            assertEquals("", AccountModel.getCookie());
            assertEquals("", AccountModel.getNickname());
            assertEquals("the form still offers the last account", "user@portal.example", AccountModel.getHistoryAccount());
            assertEquals("", AccountModel.tokenToCookie());
            assertEquals("[login user@portal.example, nick 小白, logout]", heard.toString());
        } finally {
            AccountModel.unreigsterAccountChangedListener(listener);
        }
    }
}
