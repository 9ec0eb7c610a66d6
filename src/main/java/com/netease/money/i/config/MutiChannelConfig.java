/*
 * Works out the app's distribution channel from a marker entry inside the installed APK and caches
 * it in the "channel" SharedPreferences together with the app version. getChannel is the entry
 * point: when the stored version differs from the current one, it rescans the APK and saves the
 * result, otherwise it returns the cached value. The zip scan therefore runs only on the first
 * launch of each installed version. isFromGooglePlay goes through the same path and compares the
 * result with one fixed channel name.
 */
package com.netease.money.i.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.money.log.LayzLog;
import com.netease.money.utils.PackageUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MutiChannelConfig {
    public final static String Channel_File = "channel";
    public final static String Channel = "channel";
    public final static String Version = "version";

    public final static String DEFAULT_CHANNEL = "netease_imoney";

    /**
     * Opens the installed APK as a zip and takes the first entry under META-INF whose name
     * contains "channel_". The channel is everything after the first underscore of that full entry
     * name. If no entry matches or the zip can't be read, the name stays empty and DEFAULT_CHANNEL
     * is returned.
     */
    public static String getChannelFromMeta(Context context) {
        String apkSoucePath = context.getApplicationInfo().sourceDir;
        String chanelName = "";
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(apkSoucePath);
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith("META-INF") && entryName.contains("channel_")) {
                    chanelName = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the zip on both the success and the IOException paths.
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Example: "META-INF/channel_abc_x" splits into "META-INF/channel", "abc" and "x". The
        // prefix length is 16, so the substring from index 17 gives "abc_x". An empty name splits
        // into a single element and falls to the default.
        String[] chanelArray = chanelName.split("_");
        if (chanelArray == null || chanelArray.length < 2) {
            chanelName = DEFAULT_CHANNEL;
        } else {
            int prifixLen = chanelArray[0].length();
            chanelName = chanelName.substring(prifixLen + 1);
        }
        return chanelName;

    }

    /**
     * Reads the preferences on every call. After a version change it scans the APK and saves both
     * the version and the channel, so later calls on the same version take the cached branch.
     */
    public static String getChannel(Context context) {
        String channel = "";
        if (isNewVersion(context)) {
            channel = getChannelFromMeta(context);
            LayzLog.d("new Version  %s", channel);
            saveChannel(context, channel);
        } else {
            channel = getCachChannel(context);
        }
        return channel;
    }

    /**
     * Stores the current app version next to the channel, and isNewVersion compares against that
     * version. commit writes synchronously on the calling thread.
     */
    public static void saveChannel(Context context, String channel) {
        SharedPreferences sp = context.getSharedPreferences(Channel_File,
                context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("version", PackageUtils.getAppVersion(context));
        editor.putString(Channel, channel);
        editor.commit();
    }

    /**
     * On a first run nothing is stored yet, so the saved version reads as the empty default and a
     * scan is forced.
     */
    private static boolean isNewVersion(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Channel_File,
                context.MODE_PRIVATE);
        String version = PackageUtils.getAppVersion(context);
        LayzLog.d("version%s", version);
        String savedVersion = sp.getString("version", "");
        if (savedVersion.equals(version)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Falls back to DEFAULT_CHANNEL when no channel has been saved.
     */
    private static String getCachChannel(Context context) {
        SharedPreferences sp = context.getSharedPreferences(Channel_File,
                context.MODE_PRIVATE);
        return sp.getString(Channel, DEFAULT_CHANNEL);
    }

    /**
     * Calls the full getChannel path, so it may scan the APK and write preferences.
     */
    public static boolean isFromGooglePlay(Context context) {
        if("google_imoney".equals(getChannel(context)))
            return true;
        else return false;
    }
}
