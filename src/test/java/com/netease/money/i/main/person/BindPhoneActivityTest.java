/*
 * Drives the phone-binding screens under Robolectric against servers that StandInServers starts
 * once for the class. Each test signs in through SignIn, reaches BindPhoneActivity or
 * UpdateBindPhoneActivity by tapping the settings' phone entry (fromSettings) or by a hand-built
 * intent, fills number and code through enterCode, and taps bind or unbind. Outcomes are read from
 * the latest toast and from the account centre's bind-info answer fetched with SignIn.onServer, so
 * the server's state is checked as well as the screen. MainLooper.await runs the main thread until
 * the asynchronous requests have landed.
 */
package com.netease.money.i.main.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.netease.money.i.R;
import com.netease.money.i.main.setting.SettingActivity;
import com.netease.money.i.main.setting.login.SignIn;
import com.netease.money.i.stock.MainLooper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Phone binding from the settings: a number is bound with the SMS code the account centre sends
 * (a wrong code refused); a bound number is changed after the password is asked again; a number
 * is unbound with its code.
 */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {

    /**
     * The bind-info answer is searched for a number to tell whether the signed-in account holds
     * it.
     */
    private static final String BIND_INFO = "http://account.finportal.example/api/user/mobile/get_user_bind_info.json";

    /**
     * The servers live for the whole class, so accounts and bindings made by one test stay on
     * them; each test signs in as its own user.
     */
    @BeforeClass
    public static void startServers() {
        StandInServers.start();
    }

    @AfterClass
    public static void stopServers() {
        StandInServers.stop();
    }

    /**
     * The screen the settings' phone entry opens, once the settings have the binding state; the
     * settings then go to the background, as under the opened screen.
     */
    private static Intent fromSettings(Class<? extends Activity> expected) throws Exception {
        // The settings screen gets its binding state asynchronously, so one tap may open a
        // different screen; the loop below keeps tapping until the expected one starts.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = controller.get();
        // Gives up after 15 s of wall time by throwing, never returning an intent for the wrong
        // screen.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs queued main-thread work, including any answer that has arrived, before each
            // tap.
            shadowOf(Looper.getMainLooper()).idle();
            settings.findViewById(R.id.npBinderPhone).performClick();
            // getNextStartedActivity removes the intent it returns, so a tap that opened another
            // screen is dropped and the next round taps again.
            Intent next = shadowOf(settings).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(expected.getName())) {
                // Pausing and stopping mirror what Android does to the settings once the opened
                // screen covers it.
                controller.pause().stop();
                return next;
            }
            // The message carries the last intent seen, null when the tap started nothing.
            if (System.currentTimeMillis() > end) throw new AssertionError("settings open " + next);
            // a tap is taken once a second
            Thread.sleep(500);
        }
    }

    /** Types the number, asks for the SMS code and types the code the account centre sent. */
    private static void enterCode(BindPhoneActivity screen, final String mobile) throws Exception {
        ((EditText) screen.findViewById(R.id.et_phone)).setText(mobile);
        // The tap asks the account centre for an SMS; StandInServers keeps the code per number,
        // and await runs the main thread until it is there.
        screen.findViewById(R.id.tv_verification).performClick();
        MainLooper.await(() -> StandInServers.smsCode(mobile) != null);
        ((EditText) screen.findViewById(R.id.et_verification)).setText(StandInServers.smsCode(mobile));
    }

    @Test
    public void aNumberIsBoundWithItsSmsCodeAndNotWithAWrongOne() throws Exception {
        SignIn.as("ivy", "pw");
        final BindPhoneActivity screen = Robolectric.buildActivity(BindPhoneActivity.class, fromSettings(BindPhoneActivity.class)).setup().get();

        // The real code is requested first so the server holds one for the number, then
        // overwritten with a wrong value, so the refusal comes from the code check alone.
        enterCode(screen, "13800000001");
        ((EditText) screen.findViewById(R.id.et_verification)).setText("wrong");
        screen.findViewById(R.id.tv_bind).performClick();
        MainLooper.await(() -> "绑定失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // A refused code keeps the screen open for another try.
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.et_verification)).setText(StandInServers.smsCode("13800000001"));
        // The code the server keeps for the same number is typed back, so this tap differs from
        // the first only in a valid code.
        screen.findViewById(R.id.tv_bind).performClick();
        // The screen finishes on success; the toast is read only after that.
        MainLooper.await(screen::isFinishing);
        assertEquals("恭喜您已绑定手机！", ShadowToast.getTextOfLatestToast());
        // The bind-info request goes out under ivy's session and its answer must now name the
        // number.
        assertTrue(SignIn.onServer(BIND_INFO, "").contains("13800000001"));
    }

    @Test
    public void aBoundNumberIsChangedOnceThePasswordIsGivenAgain() throws Exception {
        SignIn.as("jon", "pw");
        // jon gets a bound number straight on the account centre, an SMS sent and its code posted
        // to bind.json, before any screen opens.
        SignIn.onServer("http://account.finportal.example/api/user/mobile/short_message_send.json", "bind_flag=1&mobile_no=13800000002");
        SignIn.onServer("http://account.finportal.example/api/user/mobile/bind.json",
                "mobile_no=13800000002&code=" + StandInServers.smsCode("13800000002"));

        // With a number bound, the settings entry must open UpdateBindPhoneActivity rather than
        // the bind screen.
        final Activity verify = Robolectric.buildActivity(UpdateBindPhoneActivity.class, fromSettings(UpdateBindPhoneActivity.class)).setup().get();
        ((EditText) verify.findViewById(R.id.et_verification)).setText("pw");
        // The field with the verification id takes the password here; the right one finishes this
        // screen and starts the bind screen.
        verify.findViewById(R.id.tv_bind).performClick();
        MainLooper.await(verify::isFinishing);
        Intent next = shadowOf(verify).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), next.getComponent().getClassName());

        // The started intent is reused so the bind screen gets whatever extras the password screen
        // put on it.
        final BindPhoneActivity screen = Robolectric.buildActivity(BindPhoneActivity.class, next).setup().get();
        enterCode(screen, "13900000003");
        screen.findViewById(R.id.tv_bind).performClick();
        MainLooper.await(screen::isFinishing);
        String bound = SignIn.onServer(BIND_INFO, "");
        // The whole answer is the message, to show which number is bound if the new one is not.
        assertTrue(bound, bound.contains("13900000003"));
    }

    @Test
    public void aNumberIsUnboundWithItsCode() throws Exception {
        SignIn.as("kim", "pw");
        SignIn.onServer("http://account.finportal.example/api/user/mobile/short_message_send.json", "bind_flag=1&mobile_no=13800000004");
        SignIn.onServer("http://account.finportal.example/api/user/mobile/bind.json",
                "mobile_no=13800000004&code=" + StandInServers.smsCode("13800000004"));

        // PHONE_BIND_FLAG 0 must open the screen with its unbind button shown, as the next line
        // checks.
        Intent unbind = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), BindPhoneActivity.class)
                .putExtra(BindPhoneActivity.PHONE_BIND_FLAG, 0);
        BindPhoneActivity screen = Robolectric.buildActivity(BindPhoneActivity.class, unbind).setup().get();
        assertTrue(screen.findViewById(R.id.tv_unbind).isShown());
        enterCode(screen, "13800000004");
        // The valid code is saved before the field is overwritten, so it can be typed again for
        // the second try.
        String code = ((EditText) screen.findViewById(R.id.et_verification)).getText().toString();
        ((EditText) screen.findViewById(R.id.et_verification)).setText("wrong");
        screen.findViewById(R.id.tv_unbind).performClick();
        MainLooper.await(() -> "解除绑定失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // After the refused try the number is still bound on the server.
        assertTrue(SignIn.onServer(BIND_INFO, "").contains("13800000004"));

        ((EditText) screen.findViewById(R.id.et_verification)).setText(code);
        screen.findViewById(R.id.tv_unbind).performClick();
        MainLooper.await(() -> "已解除绑定手机！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // After the accepted code the bind info no longer names the number.
        assertFalse(SignIn.onServer(BIND_INFO, "").contains("13800000004"));
    }
}
