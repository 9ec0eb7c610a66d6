package com.netease.money.i.main.setting.login;

import android.widget.EditText;

import com.netease.loginapi.NEConfig;
import com.netease.money.i.R;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.stock.MainLooper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;

import standin.server.StandInServers;

/**
 * Signs a new account in as a user does: registered with the sign-in stand-in, then name and
 * password typed into the login screen, which is done once it closes.
 */
public final class SignIn {

    private SignIn() {
    }

    /** The account's full name, as the login screen completes a bare name. */
    public static String as(String name, String password) throws Exception {
        // This is the completion the login screen applies, so the returned name equals
        // AccountModel.getAccount().
        String account = name + "@portal.example";
        StandInServers.addAccount(account, password);
        ActivityController<LoginActivity> login = openLogin();
        submit(login.get(), name, password);
        // Finishing is the only sign of success here; a refused login never finishes and the wait
        // fails after 30 seconds.
        MainLooper.await(login.get()::isFinishing);
        // closed, as the system closes a finished screen
        login.pause().stop().destroy();
        return account;
    }

    /**
     * The login screen, once the sign-in SDK's start-up with the server (which the screen asks for)
     * is done, as it is by the time a user has typed: a login sent while it runs races it.
     */
    static ActivityController<LoginActivity> openLogin() throws Exception {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // A non-null key marks the SDK's start-up as done.
        MainLooper.await(() -> NEConfig.getKey() != null);
        return login;
    }

    /**
     * What the signed-in account does on a server through another client (the web, another
     * device): a form post with its cookie. Returns the answer's body.
     */
    public static String onServer(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setDoOutput(true);
        // The cookie exists only after a login, so call this after as().
        c.setRequestProperty("Cookie", AccountModel.getCookie());
        c.getOutputStream().write(form.getBytes("UTF-8"));
        try (java.util.Scanner in = new java.util.Scanner(c.getInputStream(), "UTF-8")) {
            // "\\A" makes the whole body one token; an empty body makes next() throw.
            return in.useDelimiter("\\A").next();
        } finally {
            // Runs even when reading throws, so the connection is disconnected either way.
            c.disconnect();
        }
    }

    /**
     * Fills both fields and taps login without waiting; callers wait for the outcome.
     */
    static void submit(LoginActivity activity, String name, String password) {
        ((EditText) activity.findViewById(R.id.login_input_id)).setText(name);
        ((EditText) activity.findViewById(R.id.input_password)).setText(password);
        activity.findViewById(R.id.logintv).performClick();
    }
}
