/*
 * Stores per-user counters and settings as strings in the KVDao key-value store, with a get and a
 * set method for each key. Numbers and booleans are written by string concatenation and parsed
 * back on read. An absent or empty value maps to a default: -1 for the coin and follow counts,
 * true for each push, auto-refresh and colour flag, and 0 for the user version.
 */
package com.netease.money.i.main.person;

import android.text.TextUtils;

import com.netease.money.i.dao.KVDao;
import com.netease.money.i.main.setting.account.AccountModel;

public class UserInfoDao {

    public static final String KEY_VERSION = "_KEY_VERSION";
    public static final String KEY_COIN_COUNT = "coin_count";
    public static final String KEY_MY_FOLLOW_EXPERT_COUNT = "my_follow_expert_count";
    public static final String SETTING_STOCKCOLOR_UPDOWM = "setting_stock_color_updowm_color";
    public static final String SETTING_PUSH_FREE = "setting_push_freeinfo";
    public static final String SETTING_PUSH_SUBSCRIPT = "setting_push_subscript";
    public static final String SETTING_PUSH_AUTO_REFREASH = "setting_push_auto_refreash4mobile";
    public static final String SETTING_PUSH_LIVE = "setting_push_live";
    public static final String SETTING_PUSH_EXPERT = "setting_expert";
    public static final String SETTING_VERSION = "setting_version";

    public static final int VERSION = 1;


    /**
     * Returns the logged-in account, or the literal "none" when nobody is logged in.
     */
    public static String getUserId() {
        return AccountModel.isLogged() ? AccountModel.getAccount() : "none";
    }

    public static int getCoin() {
        String value = KVDao.getInstance().getV(KEY_COIN_COUNT);
        // Integer.valueOf throws NumberFormatException if the stored text is not a number; for
        // example, a stored "12" returns 12 and nothing stored returns -1.
        return TextUtils.isEmpty(value) ? -1 : Integer.valueOf(value);
    }
    public static void putCoin(int coin) {
        // Concatenating with an empty string stores the decimal text, for example 5 becomes "5",
        // which getCoin parses back.
        KVDao.getInstance().updateKV(KEY_COIN_COUNT, coin + "");
    }

    public static int getFollow() {
        String value = KVDao.getInstance().getV(KEY_MY_FOLLOW_EXPERT_COUNT);
        return TextUtils.isEmpty(value) ? -1 : Integer.valueOf(value);
    }
    public static void putFollow(int followCount) {
        KVDao.getInstance().updateKV(KEY_MY_FOLLOW_EXPERT_COUNT, followCount + "");
    }
    public static boolean isPush4FreeInfo() {
        String value = KVDao.getInstance().getV(SETTING_PUSH_FREE);
        // Boolean.valueOf yields true only for "true" in any letter case, so other non-empty text
        // reads as false, while empty reads as the default true.
        return TextUtils.isEmpty(value) ? true : Boolean.valueOf(value);
    }
    public static void setPush4FreeInfo(boolean isPush) {
        KVDao.getInstance().updateKV(SETTING_PUSH_FREE, isPush + "");
    }
    public static boolean isPush4SubcriInfo() {
        String value = KVDao.getInstance().getV(SETTING_PUSH_SUBSCRIPT);
        return TextUtils.isEmpty(value) ? true : Boolean.valueOf(value);
    }
    public static void setPush4SubcriInfo(boolean isPush) {
        KVDao.getInstance().updateKV(SETTING_PUSH_SUBSCRIPT, isPush + "");
    }
    public static void setPush4Expert(boolean isPush) {
        KVDao.getInstance().updateKV(SETTING_PUSH_EXPERT, isPush + "");
    }
    public static boolean isPush4Expert() {
        String value = KVDao.getInstance().getV(SETTING_PUSH_EXPERT);
        return TextUtils.isEmpty(value) ? true : Boolean.valueOf(value);
    }
    public static boolean isPush4Live() {
        String value = KVDao.getInstance().getV(SETTING_PUSH_LIVE);
        return TextUtils.isEmpty(value) ? true : Boolean.valueOf(value);
    }
    public static void setPush4Live(boolean isPush) {
        KVDao.getInstance().updateKV(SETTING_PUSH_LIVE, isPush + "");
    }
    public static boolean isAutoreFreshMobile() {
        String value = KVDao.getInstance().getV(SETTING_PUSH_AUTO_REFREASH);
        return TextUtils.isEmpty(value) ? true : Boolean.valueOf(value);
    }
    public static void setAutoreFreashMobile(boolean isAuto) {
        KVDao.getInstance().updateKV(SETTING_PUSH_AUTO_REFREASH, isAuto + "");
    }
    public static boolean isUpRed() {
        String value = KVDao.getInstance().getV(SETTING_STOCKCOLOR_UPDOWM);
        // Reads true until setUpDownColor has stored a value.
        return TextUtils.isEmpty(value) ? true : Boolean.valueOf(value);
    }
    public static void setUpDownColor(boolean isUpRed) {
        KVDao.getInstance().updateKV(SETTING_STOCKCOLOR_UPDOWM, isUpRed + "");
    }

    public static int getUserVersion() {
        String value = KVDao.getInstance().getV(SETTING_VERSION);
        // Returns 0 when setUserVersion has never been called.
        return TextUtils.isEmpty(value) ? 0 : Integer.valueOf(value);
    }
    public static void setUserVersion(int version) {
        KVDao.getInstance().updateKV(SETTING_VERSION, version + "");
    }
}
