/*
 * Keeps first-launch, update and per-guide state in preferences via PrefHelper and answers whether
 * each onboarding guide, dialog or hint should appear. Most guides are gated either by a boolean
 * flag or by a stored app versionCode. For those, 0 means never finished, and a finish call writes
 * the current versionCode. Launch-based checks combine that version state with a launch counter,
 * which callers bump with addAppLaunchCount. Each query has a matching setter that a screen calls
 * once its guide is shown or closed.
 */
package com.netease.money.i.guide;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.netease.money.i.common.util.PrefHelper;
import com.netease.money.i.setting.about.VersionUpdater;
import com.netease.money.i.setting.account.AccountModel;

public class GuideChecker {
    /**
     * Launch-count limits: isNeedXiaoBaiGuide allows up to 2 recorded launches, and
     * isNeedWelfareGuide allows fewer than 2.
     */
    public static final int LAUNCHCOUNT_TWO = 2;
    public static final int LAUNCHCOUNT_THREE = 3;

    private static final String APP_LAUNCH_COUNT = "APP_LAUNCH_COUNT";

    private static final String GUIDE_XIAOBAI_VERSION = "GUIDE_XIAOBAI_VERSION";

    private static final String GUIDE_WELFARE_VERSION = "GUIDE_WELFARE_VERSION";

    private static final String GUIDE_HINT_TRANSACTION_MOVE = "GUIDE_HINT_TRANSACTION_MOVE";

    public static final String GUIDE_GET_YIJUECE = "GUIDE_GET_YIJUECE";

    public static final String GUIDE_XIAOBAI_CLASS = "GUIDE_XIAOBAI_CLASS";

    public static final String GUIDE_HINT_SEARCH = "GUIDE_HINT_SEARCH";

    public static final String GIFT_DIALOG_VERSION = "GIFT_DIALOG_VERSION";

    //版本启动标识
    private static final String SETTING_FIRST_START_GUIDE = "SETTING_FIRST_START_GUIDE";
    private static final String LAUNCH_GUIDE_VERSION = "LAUNCH_GUIDE_VERSION";
    private static final String LAUNCH_GUIDE_UPDATE_VERSION = "LAUNCH_GUIDE_UPDATE_VERSION";

    public static final String AFTER_GUICE = "guide_after_finish";

    public static final String GREEN_HAND_GUIDE = "GREEN_HAND_GUIDE";

    public static final String FIRST_CHAT_GUIDE = "FIRST_CHAT_GUIDE";

    public static final String FIRST_LIVE_GUIDE = "FIRST_LIVE_GUIDE";

    public static final String APP_FIRST_LAUNCH = "APP_FIRST_LAUNCH";

    /**
     * Values stored under AFTER_GUICE. isAffectGuideFinish tests for SHOULD_SHOW and
     * isAffectGuideFinished tests for Had_SHOW, while NOT_SHOW is the value read when nothing is
     * stored.
     */
    public static final int NOT_SHOW = 0;
    public static final int SHOULD_SHOW = 1;
    public static final int Had_SHOW = 2;

    /**
     * Build number at which isTransactionNeedGuide can return true; on any other build that hint
     * never shows.
     */
    private final static int HINT_TRANSACTION_MOVE_BUILD = 211;

    /**
     * 获取应用启动次数
     */
    public static int getAppLaunchCount(final Context context) {
        return PrefHelper.getInt(context, APP_LAUNCH_COUNT, 0);
    }

    public static void addAppLaunchCount(final Context context) {
        // Read, increment, write back: a missing key reads as 0, so the first call stores 1.
        int count = getAppLaunchCount(context);
        count++;
        PrefHelper.putInt(context, APP_LAUNCH_COUNT, count);
    }

    public static boolean isLaunchFromAppInstall(final Context context) {
        // Both keys default to the never-launched state, so this stays true until setAppLaunched
        // clears the flag or a positive launch version is stored.
        boolean isFirstTimeLaunched = PrefHelper.getBoolean(context, SETTING_FIRST_START_GUIDE, true);
        int launchVersion = 0;
        if (isFirstTimeLaunched) {
            launchVersion = PrefHelper.getInt(context, LAUNCH_GUIDE_VERSION, 0);
            if (launchVersion <= 0) {
                return true;
            }
        }
        return false;
    }

    public static boolean isLaunchFromAppUpdate(final Context context) {
        int lastVersion = PrefHelper.getInt(context, LAUNCH_GUIDE_UPDATE_VERSION, 0);
        int appVersion = getAppVersion(context);
        // A lastVersion of 0 means no update launch was ever recorded, so a fresh install does not
        // count as an update. For example, stored 210 with installed 211 gives true, while stored
        // 211 gives false.
        if (appVersion > lastVersion && lastVersion > 0) {
            return true;
        }
        return false;
    }

    public static void setAppLaunched(final Context context) {
        // Clearing the first-start flag alone is enough to make isLaunchFromAppInstall false from
        // now on.
        PrefHelper.putBoolean(context, SETTING_FIRST_START_GUIDE, false);
        PrefHelper.putInt(context, LAUNCH_GUIDE_VERSION, getAppVersion(context));
    }

    public static void setAppUpdateLaunched(final Context context) {
        // Stores the current versionCode as the baseline for the next isLaunchFromAppUpdate
        // comparison.
        PrefHelper.putInt(context, LAUNCH_GUIDE_UPDATE_VERSION, getAppVersion(context));
    }

    /**
     * 是否需要小白导航
     *
     * @param context 获取上下文
     * @return 是否继续导航
     * @content 首先先判断导航次数，然后检测版本信息
     */

    public static boolean isNeedXiaoBaiGuide(final Context context) {
        // Launch counts 0 to 2 still qualify: a count of 2 passes and 3 does not. After that the
        // guide never shows, even if it was never finished.
        if (getAppLaunchCount(context) <= LAUNCHCOUNT_TWO) {
            final int guideVersion = PrefHelper.getInt(context, GUIDE_XIAOBAI_VERSION, 0);
            if (guideVersion == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否显示交易后移除的提示
     * @return true，显示；false不显示
     */
    public static boolean isTransactionNeedGuide(final Context context) {
        final boolean guideHit = PrefHelper.getBoolean(context, GUIDE_HINT_TRANSACTION_MOVE, false);
        // All three must hold: the running build is HINT_TRANSACTION_MOVE_BUILD, the hint flag is
        // unset, and this launch is an update over a recorded older versionCode.
        if (VersionUpdater.getBuild() == HINT_TRANSACTION_MOVE_BUILD && !guideHit && isLaunchFromAppUpdate(context)) {
            return true;
        } else {
            return false;
        }
    }


    public static boolean isAffectGuideFinish(final Context context) {
        // Only SHOULD_SHOW counts; a stored Had_SHOW and the NOT_SHOW default both give false.
        if (PrefHelper.getInt(context, AFTER_GUICE, NOT_SHOW) == SHOULD_SHOW) {
            return true;
        }

        return false;
    }

    public static boolean isAffectGuideFinished(final Context context){
        return  PrefHelper.getInt(context, AFTER_GUICE, NOT_SHOW) == Had_SHOW;
    }

    public static void setXiaoBaiAffectGuideFinish(final Context context, int finish) {
        // Expects NOT_SHOW, SHOULD_SHOW or Had_SHOW; any other value makes both AFTER_GUICE
        // queries return false.
        PrefHelper.putInt(context, AFTER_GUICE, finish);
    }

    public static boolean isChatCover(Context context) {
        return PrefHelper.getBoolean(context, FIRST_CHAT_GUIDE, false);
    }

    public static void setChatCover(Context context) {
        PrefHelper.putBoolean(context, FIRST_CHAT_GUIDE, true);
    }

    /**
     * 是否是第一次使用牛人点
     */
    public static boolean isFirstLive(Context context) {
        return PrefHelper.getBoolean(context, FIRST_LIVE_GUIDE, false);
    }

    /**
     * 设置启动过牛人点，以后不在展示
     */
    public static void setFirstLive(Context context) {
        PrefHelper.putBoolean(context, FIRST_LIVE_GUIDE, true);
    }

    /**
     * 应用是否第一次启动
     */
    public static boolean isFirstLaunch(Context context) {
        return PrefHelper.getBoolean(context, APP_FIRST_LAUNCH, true);
    }

    /**
     * 设置应用启动过，以后不在第一次
     */
    public static void setFirstLaunchOver(Context context) {
        PrefHelper.putBoolean(context, APP_FIRST_LAUNCH, false);
    }

    /**
     * 是否首次登陆后弹出添加自选 提示框
     */
    public static boolean isShowYijuece(Context context) {
        return PrefHelper.getBoolean(context, GUIDE_GET_YIJUECE, false);
    }

    public static void setShowYijuece(Context context, boolean finish) {
        // GreenHandGiftDialogFragment sets this to true when its views are built.
        PrefHelper.putBoolean(context, GUIDE_GET_YIJUECE, finish);
    }

    /**
     * 新手炒股神器 是否点击进行过加红
     */
    public static boolean isCreenHandHL(Context context) {
        return PrefHelper.getBoolean(context, GREEN_HAND_GUIDE, false);
    }

    public static void setCreenHandHL(Context context, boolean finish) {
        PrefHelper.putBoolean(context, GREEN_HAND_GUIDE, finish);
    }

    /**
     * 我的添加自选，如果空态，首次点击 是否进行过加红
     */
    public static boolean isCreenHandClass(Context context) {
        return PrefHelper.getBoolean(context, GUIDE_XIAOBAI_CLASS, false);
    }

    public static void setCreenHandClass(Context context, boolean finish) {
        PrefHelper.putBoolean(context, GUIDE_XIAOBAI_CLASS, finish);
    }

    /**
     * 点击搜索 进行toast提示
     */
    public static boolean isSearchStock(Context context) {
        return PrefHelper.getBoolean(context, GUIDE_HINT_SEARCH, false);
    }

    /**
     * 点击搜索 进行toast提示
     */
    public static void setSearchStock(Context context, boolean finish) {
        PrefHelper.putBoolean(context, GUIDE_HINT_SEARCH, finish);
    }


    /**
     * 小白导航结束
     */
    public static void setXiaoBaiGuideFinish(final Context context) {
        // Any nonzero stored value ends the guide, so a versionCode of 0 from getAppVersion would
        // leave it looking unfinished.
        PrefHelper.putInt(context, GUIDE_XIAOBAI_VERSION, getAppVersion(context));
    }

    /**
     * 福利导航是否需要
     */
    public static boolean isNeedWelfareGuide(final Context context) {
        // Stricter than the XiaoBai check: only launch counts 0 and 1 pass, and a logged-in user
        // never gets the welfare guide.
        if (getAppLaunchCount(context) < LAUNCHCOUNT_TWO) {
            int guideVersion = PrefHelper.getInt(context, GUIDE_WELFARE_VERSION, 0);
            if (guideVersion == 0 && !AccountModel.isLogged(context)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 福利导航结束
     */
    public static void setWelfareGuideFinish(final Context context) {
        PrefHelper.putInt(context, GUIDE_WELFARE_VERSION, getAppVersion(context));
    }

    /**
     * MainActivity是否展示导航提示
     */
    public static boolean canShowHintInMain(final Context context) {
        // Main-screen hints follow the welfare guide rule exactly.
        return isNeedWelfareGuide(context);
    }

    /**
     * 最新活动礼包是否需要展示
     */
    public static boolean isNeedGiftDialog(final Context context) {
        // Unlike the launch-gated guides this has no launch limit; it shows until
        // setGiftDialogFinish stores a nonzero version.
        int guideVersion = PrefHelper.getInt(context, GIFT_DIALOG_VERSION, 0);
        if (guideVersion == 0) {
            return true;
        }
        return false;
    }

    /**
     * 设置礼包弹窗点击关闭
     */
    public static void setGiftDialogFinish(final Context context) {
        PrefHelper.putInt(context, GIFT_DIALOG_VERSION, getAppVersion(context));
    }

    /**
     * 获取应用版本，可用作标识
     */
    private static int getAppVersion(final Context context) {
        // Falls back to 0 when the package lookup throws or returns null, the same value the
        // version keys read as not done.
        int version = 0;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            if (pi != null) {
                return pi.versionCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }
}
