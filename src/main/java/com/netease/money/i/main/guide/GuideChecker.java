/*
 * Keeps guide, hint and first-launch flags in PrefHelper preferences, mostly through static getter
 * and setter pairs. Most one-time guides are marked done by storing the current version code and
 * count as needed while the stored value is still 0. Launch counting, install detection and update
 * detection combine these stored values with the installed versionCode, which getAppVersion reads
 * from the package manager.
 */
package com.netease.money.i.main.guide;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.netease.money.i.IMoneyApp;
import com.netease.money.i.common.util.PrefHelper;
import com.netease.money.i.main.setting.about.VersionUpdater;
import com.netease.money.i.main.setting.account.AccountModel;

public class GuideChecker {



    public static final String GUIDE_GET_YIJUECE = "GUIDE_GET_YIJUECE";

    /**
     * 第一次阅读直播指引
     */
    public static final String FIRST_LIVE_GUIDE = "FIRST_LIVE_GUIDE";
    public static final String FIRST_CHAT_GUIDE = "FIRST_CHAT_GUIDE";

    /**
     * 第一次启动APP
     */
    public static final String APP_FIRST_LAUNCH = "APP_FIRST_LAUNCH";

    /*** 引导结束遮罩 */
    public static final String AFTER_GUICE = "guide_after_finish";

    /**
     * The three states stored under AFTER_GUICE; any other stored int matches neither
     * isAffectGuideFinish nor isAffectGuideFinished.
     */
    public static final int Had_SHOW = 2;// 已经遮罩
    public static final int SHOULD_SHOW = 1;// 需要遮罩
    public static final int NOT_SHOW = 0; // 不需遮罩


    public static final String GREEN_HAND_GUIDE = "GREEN_HAND_GUIDE";



    private static final int HINT_TRANSACTION_MOVE_BUILD = 211;

    public static final int LAUNCHCOUNT_TWO = 2;
    public static final int LAUNCHCOUNT_THREE = 3;


    public static int getAppLaunchCount() {
        return PrefHelper.getInt("APP_LAUNCH_COUNT", 0);
    }

    /**
     * Reads the count and writes back one more; nothing here caps or resets it.
     */
    public static void addAppLaunchCount() {
        int count = getAppLaunchCount()+1;
        PrefHelper.putInt("APP_LAUNCH_COUNT", count);
    }

    public static boolean isLaunchFromAppInstall() {
        // True until setAppLaunched runs, because the flag defaults to true and the stored version
        // defaults to 0.
        return PrefHelper.getBoolean("SETTING_FIRST_START_GUIDE", true)
                && PrefHelper.getInt("LAUNCH_GUIDE_VERSION", 0) <= 0;
    }

    public static boolean isLaunchFromAppUpdate() {
        int latestLaunchVersion = PrefHelper.getInt("LAUNCH_GUIDE_UPDATE_VERSION", 0);
        int newVersion = getAppVersion();

        // A stored 0 means setAppUpdateLaunched has never run, so that launch is never reported as
        // an update. Example: stored 10 and installed 12 give true; once setAppUpdateLaunched
        // stores 12, the result is false.
        if (newVersion > latestLaunchVersion && latestLaunchVersion > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Leaves LAUNCH_GUIDE_UPDATE_VERSION alone, so update detection starts only after
     * setAppUpdateLaunched has stored a version.
     */
    public static void setAppLaunched() {
        PrefHelper.putBoolean("SETTING_FIRST_START_GUIDE", false);
        PrefHelper.putInt("LAUNCH_GUIDE_VERSION", getAppVersion());
    }

    public static void setAppUpdateLaunched() {
        PrefHelper.putInt("LAUNCH_GUIDE_UPDATE_VERSION", getAppVersion());
    }


    public static boolean isNeedXiaoBaiGuide() {
        // Accepts launch counts 0, 1 and 2, one more than isNeedWelfareGuide, which needs a count
        // below 2.
        return getAppLaunchCount() <= LAUNCHCOUNT_TWO
                && PrefHelper.getInt("GUIDE_XIAOBAI_VERSION", 0) == 0;
    }

    public static boolean isTransactionNeedGuide() {
        boolean hasGuide = false;
        hasGuide = PrefHelper.getBoolean("GUIDE_HINT_TRANSACTION_MOVE", false);
        // True only when the running build equals HINT_TRANSACTION_MOVE_BUILD, the hint flag is
        // still false and this launch counts as an update.
        if (VersionUpdater.getBuild() == HINT_TRANSACTION_MOVE_BUILD && !hasGuide && isLaunchFromAppUpdate())
            return true;
        else
            return false;
    }


    public static boolean isAffectGuideFinish() {
        return PrefHelper.getInt(AFTER_GUICE, 0) == SHOULD_SHOW;
    }

    public static boolean isAffectGuideFinished() {
        return PrefHelper.getInt(AFTER_GUICE, 0) == Had_SHOW;
    }

    public static void setXiaoBaiAffectGuideFinish(int state) {
        PrefHelper.putInt(AFTER_GUICE, state);
    }


    public static boolean isChatCover() {
        return PrefHelper.getBoolean(FIRST_CHAT_GUIDE, false);
    }

    public static void setChatCover() {
        PrefHelper.putBoolean(FIRST_CHAT_GUIDE, true);
    }

    public static boolean isFirstLive() {
        return PrefHelper.getBoolean(FIRST_LIVE_GUIDE, false);
    }

    public static void setFirstLive() {
        PrefHelper.putBoolean(FIRST_LIVE_GUIDE, true);
    }

    /**
     * Defaults to true, unlike the neighbouring boolean flags, which default to false.
     */
    public static boolean isFirstLaunch() {
        return PrefHelper.getBoolean(APP_FIRST_LAUNCH, true);
    }

    public static void setFirstLaunchOver() {
        PrefHelper.putBoolean(APP_FIRST_LAUNCH, false);
    }


    public static boolean isShowYijuece() {
        return PrefHelper.getBoolean(GUIDE_GET_YIJUECE, false);
    }

    public static void setShowYijuece(boolean flag) {
        PrefHelper.putBoolean(GUIDE_GET_YIJUECE, flag);
    }

    public static boolean isCreenHandHL() {
        return PrefHelper.getBoolean(GREEN_HAND_GUIDE, false);
    }

    public static void setCreenHandHL(boolean flag) {
        PrefHelper.putBoolean(GREEN_HAND_GUIDE, flag);
    }


    public static boolean isCreenHandClass() {
        return PrefHelper.getBoolean("GUIDE_XIAOBAI_CLASS", false);
    }

    public static void setCreenHandClass(boolean flag) {
        PrefHelper.putBoolean("GUIDE_XIAOBAI_CLASS", flag);
    }


    public static boolean isSearchStock() {
        return PrefHelper.getBoolean("GUIDE_HINT_SEARCH", false);
    }

    public static void setSearchStock(boolean flag) {
        PrefHelper.putBoolean("GUIDE_HINT_SEARCH", flag);
    }

    public static void setXiaoBaiGuideFinish() {
        int newVersion = getAppVersion();
        PrefHelper.putInt("GUIDE_XIAOBAI_VERSION", newVersion);
    }



    public static boolean isNeedWelfareGuide() {
        // Example: launch count 1, no stored welfare version and no logged-in account give true; a
        // count of 2, a finished welfare guide or a login each give false.
        return getAppLaunchCount() < LAUNCHCOUNT_TWO && PrefHelper.getInt("GUIDE_WELFARE_VERSION", 0) == 0 && !AccountModel.isLogged();
    }

    public static void setWelfareGuideFinish() {
        int newVersion = getAppVersion();
        PrefHelper.putInt("GUIDE_WELFARE_VERSION", newVersion);
    }

    public static boolean canShowHintInMain() {
        return isNeedWelfareGuide();
    }

    public static boolean isNeedGiftDialog() {
        return PrefHelper.getInt("GIFT_DIALOG_VERSION", 0) == 0;
    }


    public static void setGiftDialogFinish() {
        int newVersion = getAppVersion();
        PrefHelper.putInt("GIFT_DIALOG_VERSION", newVersion);
    }

    /**
     * Returns 0 if the package lookup throws; a finish setter then stores 0, which its matching
     * check still reads as not done.
     */
    private static int getAppVersion() {
        PackageManager pm = IMoneyApp.getInstance().getPackageManager();
        int version = 0;
        try {
            PackageInfo info = pm.getPackageInfo(IMoneyApp.getInstance().getPackageName(), 0);
            version = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return version;
    }






}
