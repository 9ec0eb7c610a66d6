package com.netease.money.i.main.setting.account;

import android.text.TextUtils;

import com.netease.loginapi.NEConfig;
import com.netease.money.i.common.util.PrefHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The logged-in account: its name, nickname, avatar and the cookie that the app's requests carry.
 * Logged in means an account name is stored. The cookie is made from the token the login service
 * hands out ({@link #tokenToCookie()}). Listeners hear of login, logout and profile changes.
 */
public class AccountModel {

    private static final String PREF_NAME = "account";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_HISTORY_ACCOUNT = "history_account";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_HEAD_IMG = "head_img";
    private static final String KEY_COOKIE = "cookie";

    /**
     * Name of the cookie that carries the login token.
     */
    public static final String COOKIE_NAME = "URS_TOKEN";

    private static final List<AccountChangedListener> accountChangedListeners = new ArrayList<AccountChangedListener>();
    private static final List<RegisterSuccessListener> registerSuccessListeners = new ArrayList<RegisterSuccessListener>();

    public interface AccountChangedListener {
        void login(String loginAccount);

        void logout();

        void updateNickname(String nickname);

        void updateHeadImg(String imgUrl);
    }

    public interface RegisterSuccessListener {
        void register(String account);
    }

    public static boolean isLogged() {
        // Only the account name decides; a stored cookie or nickname without an account name does
        // not count as logged in.
        return !TextUtils.isEmpty(getAccount());
    }

    public static String getAccount() {
        return PrefHelper.getString(PREF_NAME, KEY_ACCOUNT, "");
    }

    /**
     * The last account that logged in; it stays after logout so the login form can offer it.
     */
    public static String getHistoryAccount() {
        return PrefHelper.getString(PREF_NAME, KEY_HISTORY_ACCOUNT, "");
    }

    public static String getNickname() {
        return PrefHelper.getString(PREF_NAME, KEY_NICKNAME, "");
    }

    public static String getHeadImg() {
        return PrefHelper.getString(PREF_NAME, KEY_HEAD_IMG, "");
    }

    /**
     * The cookie made at the last login; empty when logged out.
     */
    public static String getCookie() {
        return PrefHelper.getString(PREF_NAME, KEY_COOKIE, "");
    }

    /**
     * The cookie as a request header ("Cookie"), for requests that take a header map; empty when
     * logged out.
     */
    public static Map<String, String> getCookieHeader() {
        Map<String, String> headers = new HashMap<String, String>();
        String cookie = getCookie();
        if (!TextUtils.isEmpty(cookie)) {
            headers.put("Cookie", cookie);
        }
        return headers;
    }

    /**
     * Turns the login service's current token into the account cookie ("URS_TOKEN=token;"),
     * stores it and returns it. Without a token the cookie is empty.
     */
    public static String tokenToCookie() {
        String token = NEConfig.getToken();
        // Token "abc" gives "URS_TOKEN=abc;". An empty token stores an empty cookie over the old
        // one, so getCookieHeader then adds no header.
        String cookie = TextUtils.isEmpty(token) ? "" : COOKIE_NAME + "=" + token + ";";
        PrefHelper.putString(PREF_NAME, KEY_COOKIE, cookie);
        return cookie;
    }

    /**
     * Marks the account as logged in and tells the listeners.
     */
    public static void saveAccount(String account) {
        PrefHelper.putString(PREF_NAME, KEY_ACCOUNT, account);
        // The history account is written together with the account, so it survives clearAccount.
        PrefHelper.putString(PREF_NAME, KEY_HISTORY_ACCOUNT, account);
        // Listeners are walked on a copy, so a listener can unregister itself from its callback
        // without breaking the loop.
        for (AccountChangedListener listener : new ArrayList<AccountChangedListener>(accountChangedListeners)) {
            listener.login(account);
        }
    }

    /**
     * notify false stores the nickname without telling the listeners.
     */
    public static void saveNickname(String nickname, boolean notify) {
        PrefHelper.putString(PREF_NAME, KEY_NICKNAME, nickname);
        if (notify) {
            for (AccountChangedListener listener : new ArrayList<AccountChangedListener>(accountChangedListeners)) {
                listener.updateNickname(nickname);
            }
        }
    }

    public static void saveHeadImg(String imgUrl, boolean notify) {
        PrefHelper.putString(PREF_NAME, KEY_HEAD_IMG, imgUrl);
        if (notify) {
            for (AccountChangedListener listener : new ArrayList<AccountChangedListener>(accountChangedListeners)) {
                listener.updateHeadImg(imgUrl);
            }
        }
    }

    /**
     * Logs out: the account, its profile, its cookie and the login service's token are dropped
     * (the history account stays), and the listeners are told.
     */
    public static void clearAccount() {
        // The stored keys and the login service's data are both gone before logout is called, so
        // inside logout isLogged is false and getCookie is empty.
        PrefHelper.removeKeys(PREF_NAME, new String[]{KEY_ACCOUNT, KEY_NICKNAME, KEY_HEAD_IMG, KEY_COOKIE});
        NEConfig.clearLoginData();
        for (AccountChangedListener listener : new ArrayList<AccountChangedListener>(accountChangedListeners)) {
            listener.logout();
        }
    }

    public static void reigsterAccountChangedListener(AccountChangedListener listener) {
        // Null and duplicate listeners are ignored, so each listener hears each change once.
        if (listener != null && !accountChangedListeners.contains(listener)) {
            accountChangedListeners.add(listener);
        }
    }

    public static void unreigsterAccountChangedListener(AccountChangedListener listener) {
        accountChangedListeners.remove(listener);
    }

    public static void reigsterSuccessListener(RegisterSuccessListener listener) {
        if (listener != null && !registerSuccessListeners.contains(listener)) {
            registerSuccessListeners.add(listener);
        }
    }

    public static void unreigsterSuccessListener(RegisterSuccessListener listener) {
        registerSuccessListeners.remove(listener);
    }
}
