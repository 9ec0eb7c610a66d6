package com.netease.money.i.main.setting.login;

import android.webkit.CookieManager;
import android.widget.EditText;

import com.netease.loginapi.NEConfig;
import com.netease.money.i.R;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.stock.MainLooper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Login with a URS account and password through the sign-in stand-in: the account, its profile
 * and the token cookie are kept; a wrong password or an empty field is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void startServers() {
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    @Test
    public void anAccountAndItsPasswordLogInAndKeepTheTokenCookie() throws Exception {
        // "alice" is typed without a domain; the returned account name has "@portal.example"
        // appended.
        String account = SignIn.as("alice", "s3cret");

        assertTrue(AccountModel.isLogged());
        assertEquals("alice@portal.example", account);
        assertEquals(account, AccountModel.getAccount());
        // the profile was fetched: the stand-in's "no nickname" placeholder is kept as none
        assertEquals("", AccountModel.getNickname());
        assertFalse(NEConfig.getToken().isEmpty());
        // The cookie is built from the token, e.g. token "abc" gives "URS_TOKEN=abc;".
        assertEquals("URS_TOKEN=" + NEConfig.getToken() + ";", AccountModel.getCookie());
        // The token must also reach CookieManager for the API host, so web content loaded there
        // carries it.
        assertTrue(CookieManager.getInstance().getCookie("http://api.portal.example").contains(NEConfig.getToken()));
    }

    @Test
    public void aWrongPasswordIsRefusedAndCleared() throws Exception {
        // Registered with a different password, so only the password is wrong.
        StandInServers.addAccount("bob@portal.example", "right");
        final LoginActivity activity = SignIn.openLogin().get();
        final EditText password = (EditText) activity.findViewById(R.id.input_password);

        SignIn.submit(activity, "bob", "wrong");
        // An emptied password field is the sign that the server's refusal has been handled on the
        // main looper.
        MainLooper.await(() -> password.getText().length() == 0);

        assertEquals(activity.getString(R.string.login_failed_user_pass), ShadowToast.getTextOfLatestToast());
        // A waiting dialog was shown during the request and must be closed afterwards.
        assertFalse("the waiting dialog is closed", ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
        assertFalse(AccountModel.isLogged());
    }

    @Test
    public void anEmptyFieldIsRefusedWithoutAsking() throws Exception {
        LoginActivity activity = SignIn.openLogin().get();

        SignIn.submit(activity, "carol", "");

        assertEquals(activity.getString(R.string.login_failed_user_pass), ShadowToast.getTextOfLatestToast());
        // A refused submit keeps the typed name.
        assertEquals("carol", ((EditText) activity.findViewById(R.id.login_input_id)).getText().toString());
        // No dialog at all means the empty password was refused before any request was sent.
        assertNull("no login under way", ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
        assertFalse(AccountModel.isLogged());
    }
}
