/*
 * Caches the installed version name and code, compares them with a server build, and downloads a
 * new APK and opens the system installer on it. init must run first; until it succeeds,
 * isInitVersionSuccess is false, version is null and build is 0. showUpdateDialog asks the user
 * and checks for Wi-Fi, asking for confirmation when there is none. startDownloadThread then names
 * a cache file from the url and runs ApkDownloader, which reports progress in one notification
 * and, on success, cancels it and opens the system installer. A per-release preference flag
 * records a cancel when showNoUpdateNextTime is set.
 */
package com.netease.money.i.main.setting.about;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.netease.money.i.R;
import com.netease.money.i.common.util.FileUtils;
import com.netease.money.i.common.util.HttpUtils;
import com.netease.money.i.common.util.NetUtils;
import com.netease.money.i.common.util.PrefHelper;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.i.main.MainActivity;
import com.netease.money.ui.base.AppDialog;
import com.netease.money.utils.Md5Utils;
import com.netease.money.utils.PathUtil;

import java.io.File;

/**
 * app版本更新工具，用于下载新版本的APK
 * 
 */
public class VersionUpdater {

    /**
     * Progress, error and cancel calls all use this one id, so each update replaces the previous
     * notification.
     */
    private static int NOTIFICATION_ID = 10021;

    private static int build;
    private static String version;

    private static boolean isInitVersionSuccess = false;

    public static void init(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            version = packInfo.versionName;
            build = packInfo.versionCode;
            // Set only after both values are read; on failure the exception is printed and the
            // fields keep their previous values.
            isInitVersionSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isInitVersionSuccess() {
        return isInitVersionSuccess;
    }

    /**
     * 提醒，下次可能需要去检查更新
     */
    public static boolean needToCheckUpdateNextTime(String version, int build) {
        // Returns true unless the key for this exact version and build was stored as false by the
        // cancel button in showUpdateDialog, so every new release is checked again.
        return PrefHelper.getBoolean(getPrefKey(version, build), true);
    }

    /**
     * 是否有新的版本
     */
    public static boolean isNewVersion(int build) {
        // Only a strictly larger code counts: server build 121 against installed 120 is new, while
        // 120 is not.
        return build > VersionUpdater.build;
    }

    public static String getVersion() {
        return version;
    }

    public static int getBuild() {
        return build;
    }

    public static void showUpdateDialog(Activity activity, String message,
                                        String url, final String version, final int build,
                                        boolean showNoUpdateNextTime) {
        String title = activity.getString(R.string.about_version_download_title)
                + " V" + version;
        new AppDialog(activity)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(R.string.about_version_download,
                v -> {
                    // On Wi-Fi the download starts at once; otherwise showNotWifi asks for
                    // confirmation first.
                    if (NetUtils.isWifi(activity)) {
                        startDownloadThread(activity, url);
                    } else {
                        showNotWifi(activity, url);
                    }
                })
        .setNegativeButton(R.string.about_version_cancel,
                v -> {
                    // The release is marked as not to be checked again only when the caller allows
                    // it.
                    if (showNoUpdateNextTime) {
                        PrefHelper.putBoolean(getPrefKey(version, build),
                                false);
                    }
                })
        .show();
    }

    private static void showNotWifi(final Activity activity, final String url) {
        new AppDialog(activity)
        .setTitle(activity.getString(R.string.about_download_confirm_title))
        .setMessage(R.string.about_download_confirm_content)
        .setPositiveButton(R.string.about_version_confirm,
                v -> {
                    startDownloadThread(activity, url);
                })
        .setNegativeButton(R.string.about_version_cancel, null)
        .show();
    }

    private static String getPrefKey(String version, int build) {
        // Example: version "2.1.0" and build 210 give
        // SETTING_PREF_NEED_CHECK_UPDATE_NEXT_TIME_2.1.0_210, so each release has its own flag.
        return "SETTING_PREF_NEED_CHECK_UPDATE_NEXT_TIME_" + version + "_"
                + build;
    }

    /**
     * 下载应用
     */
    private static void startDownloadThread(Context context,
            final String url) {
        // The cache file name is derived from the url, so the same url maps to the same file path.
        String md5s = Md5Utils.parseStrToMd5L16(url)
                + "netease_imoney.apk";
        File file = PathUtil.getDiskCacheDir(context, md5s);
        Toast.makeText(context, R.string.about_download_begin, Toast.LENGTH_SHORT).show();
        ApkDownloader apkDownloader = new ApkDownloader(context, url, file);
        // run() is called directly, so the download happens on the thread that called this method
        // rather than on a new one.
        apkDownloader.run();
    }

    /**
     *
     * apk下载器
     *
     */
    private static class ApkDownloader implements Runnable,
            HttpUtils.DownloadListener {

        private final File file;
        private final String url;

        private Handler handler;
        private NotificationCompat.Builder notificationBuilder;
        private NotificationManager notificationManager;

        private Context context;

        @SuppressWarnings("deprecation")
        private ApkDownloader(Context context, String url, File file) {
            this.context = context;
            this.url = url;
            this.file = file;
            // The no-argument Handler binds to the looper of the constructing thread, and the
            // toasts below are posted through it.
            handler = new Handler();
            notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationBuilder = new NotificationCompat.Builder(context);
        }

        /**
         * 下载中回调方法，更新通知栏中的下载进度
         */
        @Override
        public void onDownloading(long softReceivedSize,
                long softTotalSize) {
            String size = String.format(
                    context.getString(R.string.about_download_percent),
                    FileUtils.formatFileSize(softReceivedSize),
                    FileUtils.formatFileSize(softTotalSize));
            // Percent of bytes received, truncated: 512 of 2048 gives 25. A total of 0 shows 0
            // instead of dividing by zero.
            int progress = softTotalSize == 0 ? 0 : (int) (softReceivedSize
                    * 1.0 * 100.0 / softTotalSize);
            // The builder keeps the title, icon and tap intent that showNotification set earlier,
            // so only the text and the progress bar change here.
            notificationBuilder.setContentText(size);
            notificationBuilder.setProgress(100, progress, false);
            notificationManager.notify(NOTIFICATION_ID,
                    notificationBuilder.getNotification());
        }

        /**
         * 下载完成回调方法，在下载完成后执行，用于询安装APP
         */
        @Override
        public void onComplete(boolean success) {
            if (success) {
                installApk();
            } else {
                ToastUtil.showToastShort("下载失败，请稍后重试");
            }
        }

        /**
         * 执行下载APP获取方法
         */
        @Override
        public void run() {
            try {
                showNotification(
                        context.getString(R.string.about_download_title),
                        context.getString(R.string.about_download_prepare));
                // Progress and the final result arrive through this object's onDownloading and
                // onComplete callbacks.
                HttpUtils.download(url, file, this);
            } catch (Exception e) {
                e.printStackTrace();
                // An exception from the download replaces the notification text with the error
                // message and posts an error toast through the handler.
                showNotification(
                        context.getString(R.string.about_download_title),
                        context.getString(R.string.about_download_error));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, R.string.about_download_error, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        /**
         * 展示当前软件进度的通知
         */
        @SuppressWarnings("deprecation")
        private void showNotification(String title, String message) {
            Intent intent = new Intent(context, MainActivity.class);
            Bundle bundle = new Bundle();
            intent.putExtras(bundle);
            // Tapping the notification opens MainActivity in a new task and clears the activities
            // above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_UPDATE_CURRENT with request code 0 lets each call refresh the same pending
            // intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification = notificationBuilder
                    .setContentTitle(title).setContentText(message)
                    .setSmallIcon(R.drawable.app_icon)
                    .setContentIntent(pendingIntent).build();
            // Auto-cancel removes the notification once it is tapped.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(NOTIFICATION_ID, notification);
        }

        /**
         * 安装已经下载的apk
         */
        private void installApk() {
            // The progress notification is removed before the installer is opened.
            cancelNotification();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, R.string.about_download_finish, Toast.LENGTH_SHORT).show();
                }
            });
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file),
                    "application/vnd.android.package-archive");
            // NEW_TASK is needed because the context may not be an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        /**
         * 取消显示下载进度的Notification
         */
        private void cancelNotification() {
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(NOTIFICATION_ID);
        }
    }
}
