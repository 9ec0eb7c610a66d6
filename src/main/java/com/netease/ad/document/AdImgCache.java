/*
 * Stores downloaded ad images and APK files on disk, under external storage when DeviceInfo
 * reports an SD card and under the app's files directory otherwise, with one directory per type.
 * Each directory name ends with AdConfig.getAppIDMD5(). A static file count is taken at class load
 * and again after each successful save. saveImage uses it to decide when to delete the oldest
 * fifth of the image files, ordered by last-modified time. Reading an image through getLocalImage
 * refreshes that file's modified time, so the files removed first are the ones least recently
 * written or read.
 */
package com.netease.ad.document;

import android.os.Environment;

import com.netease.ad.AdManager;
import com.netease.ad.tool.AppLog;
import com.netease.ad.tool.DeviceInfo;
import com.netease.ad.tool.Tools;
import com.netease.ad.tool.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;

public class AdImgCache {

    /**
     * saveImage starts evicting only when the stored count is strictly greater than this, so at 51
     * or more entries.
     */
    private static final int MAX_PIC_NUM = 50;
    public static final int TYPE_ITEM_PIC = 0;
    public static final int TYPE_APK = 2;

    /**
     * Last counted number of entries in the image directory; only the static initializer and a
     * successful saveFile update it, so deletions elsewhere leave it stale until the next save.
     */
    private static int iFileCount = 0;
    /**
     * Share of image files removed per eviction, rounded to the nearest whole file in removeLocal.
     */
    public static final float DEL_ITEM_FACTOR = 0.2f;

    static {
        // Without an SD card this goes through AdManager.getInstance() via getDirPath; any
        // exception is swallowed inside Counts and the count starts at 0.
        iFileCount = Counts();
    }

    /**
     * Counts files and subdirectories alike, and returns 0 when the directory is absent, cannot be
     * listed, or any exception occurs.
     */
    private static int Counts() {
        int iRet = 0;
        try {
            String dirPath = getDirPath(TYPE_ITEM_PIC);
            File dir = new File(dirPath);
            if (dir == null) {
                dir = new File(dirPath);
            }
            if (dir.exists()) {
                File[] files = dir.listFiles();
                if (files != null)
                    iRet = files.length;
            }
        } catch (Exception e) {
        }
        return iRet;
    }

    public static InputStream getLocalImage(String fileName) {
        return getLocalImage(TYPE_ITEM_PIC, fileName);
    }

    private static void removeLocal() {
        removeLocal(TYPE_ITEM_PIC);
    }

    /**
     * The check uses the count from before this file is added; e.g. with 51 entries, 10 of the
     * oldest are deleted (51*0.2+0.5 = 10.7, truncated to 10), then the write happens and the
     * count is taken again.
     */
    public static boolean saveImage(byte[] data, String filename) {
        if (iFileCount > MAX_PIC_NUM) {
            removeLocal();
        }
        return saveFile(data, TYPE_ITEM_PIC, filename);
    }

    /**
     * Returns free bytes on the volume that holds the cache; if the runtime lacks
     * File.getFreeSpace (NoSuchMethodError) or any other Error is thrown, it falls back to 16 MiB
     * (16*1024*1024).
     */
    public static long getFreeSpace() {
        long Size = 1024 * 1024 * 16;
        try {
            if (DeviceInfo.hasSdCard())
                Size = Environment.getExternalStorageDirectory().getFreeSpace();
            else
                Size = AdManager.getInstance().getContent().getFilesDir().getFreeSpace();
        }

        catch (NoSuchMethodError e) {
        }

        catch (Error error) {
        }
        return Size;
    }

    /**
     * Picks the root by SD-card presence, adds the type folder, then the app-id hash, and tries to
     * create the result, so callers may assume the directory normally exists.
     */
    public static String getDirPath(int iType) {
        String strPath = "";
        if (DeviceInfo.hasSdCard()) {
            strPath = Environment.getExternalStorageDirectory().getPath() + File.separator + "netease" +
                    File.separator + "adcache" + File.separator;// /sdcard/netease/adcache
        } else {
            strPath = AdManager.getInstance().getContent().getFilesDir()
                    .getPath()
                    + File.separator
                    + "adcache" + File.separator;
        }

        String strDirPath = "";
        switch (iType) {
            case TYPE_ITEM_PIC:
                strDirPath = strPath + "ads";// /sdcard/netease/adcache/ads
                break;

            case TYPE_APK:
                strDirPath = strPath + "apk";// /sdcard/netease/adcache/apk
                break;

            default:
                strDirPath = "";// ERROR
                break;
        }

        // append the MD5 of the app id
        strDirPath += AdConfig.getAppIDMD5();

        File fileDir = new File(strDirPath);
        // The mkdirs result is not checked; the path is returned whether or not creation worked.
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        return strDirPath;
    }

    /**
     * -1 means the file does not exist, so it is distinguishable from an existing empty file,
     * which returns 0.
     */
    public static long getFileSize(int iType, String strFileName) {
        String strDirPath = getDirPath(iType);
        strDirPath += File.separator + strFileName;
        strDirPath += getExtensionName(iType);
        File file = new File(strDirPath);
        if (!file.exists()) {
            return -1;
        }

        return file.length();

    }

    public static boolean checkFileExist(int iType, String strFileName) {
        String strDirPath = getDirPath(iType);
        strDirPath += File.separator + strFileName;
        strDirPath += getExtensionName(iType);

        File file = new File(strDirPath);
        return file.exists();
    }

    /**
     * Image files are named by Tools.getMD5File of their URL with no extension, so this matches
     * saveImage/getLocalImage when they are given that same hash as the name.
     */
    public static String getImgFilePath(String strURL) {
        return getDirPath(TYPE_ITEM_PIC) + File.separator +
                Tools.getMD5File(strURL) + getExtensionName(TYPE_ITEM_PIC);
    }

    /**
     * Returns null when the file is missing or cannot be opened; on success the caller receives an
     * open stream and has to close it.
     */
    private static InputStream getLocalImage(int iType, String strItemPicName) {
        FileInputStream fisRet = null;
        try {
            String strDirPath = getDirPath(iType);
            strDirPath += File.separator + strItemPicName + getExtensionName(iType);
            File file = new File(strDirPath);
            if (file.exists()) {
                // Touching before opening makes this file count as recently used, so removeLocal
                // deletes it later than untouched files.
                updateFileTime(strDirPath);
                fisRet = new FileInputStream(strDirPath);
            }

        } catch (IOException e) {
        }
        return fisRet;
    }

    private static void updateFileTime(String strFile) {
        File file = new File(strFile);
        // setLastModified reports failure with false instead of throwing, which triggers the
        // util.touchFile fallback.
        boolean isOK = file.setLastModified(System.currentTimeMillis());
        if (!isOK)
            util.touchFile(strFile);
    }

    /**
     * Deletes each entry and then the directory itself; returns true only when the directory
     * delete succeeds, and logs any exception and returns false.
     */
    public static boolean clearCache() {
        boolean isOK = false;
        try {
            File file = new File(getDirPath(TYPE_ITEM_PIC));
            File[] files = file.listFiles();
            for (File f : files)
                f.delete();
            isOK = file.delete();
        } catch (Exception e) {
            AppLog.e("removeCache error.", e);
        }
        return isOK;
    }

    /**
     * Adds up the lengths of the entries directly inside the image directory; on an exception it
     * logs and returns the sum gathered so far.
     */
    public static long getCacheSize() {
        long iSize = 0;
        try {
            File file = new File(getDirPath(TYPE_ITEM_PIC));
            File[] files = file.listFiles();
            for (File f : files)
                iSize += f.length();

        } catch (Exception e) {
            AppLog.e("getCacheSize error.", e);
        }

        return iSize;
    }

    /**
     * Only the image type is handled; any other type is a no-op.
     */
    private static void removeLocal(int iType) {
        switch (iType) {
            case TYPE_ITEM_PIC: {
                String strDirPath = getDirPath(TYPE_ITEM_PIC);
                File fileDir = new File(strDirPath);
                File[] files = fileDir.listFiles();
                if (files != null) {
                    // Ascending lastModified order puts the oldest files at the front, which are
                    // the ones deleted below.
                    Arrays.sort(files, new LastModifiedComparator());

                    int iSize = files.length;
                    // 删除旧的
                    int i = 0;
                    // Rounds to nearest: 3 files gives 1 (1.1), 2 files gives 0 (0.9), 51 files
                    // gives 10.
                    int nCount = (int) (iSize * DEL_ITEM_FACTOR + 0.5);
                    while (i < nCount) {
                        files[i++].delete();
                    }
                }
            }
            break;

            default:
                break;
        }

    }

    private static String getExtensionName(int iType) {
        String strRet = "";
        switch (iType) {
            case TYPE_ITEM_PIC:
                strRet = ""; // 不保存扩展名
                break;

            case TYPE_APK:
                strRet = ".apk";
                break;

            default:
                strRet = "";
                break;
        }
        return strRet;
    }

    /**
     * Raw Comparator that casts both arguments to File and orders them by ascending lastModified,
     * with equal times comparing as 0.
     */
    private static class LastModifiedComparator implements Comparator {
        @Override
        public int compare(Object left, Object right) {
            return compareLastModified((File) left, (File) right);
        }

        public int compareLastModified(File left, File right) {
            return (left.lastModified() > right.lastModified() ? 1
                    : (left.lastModified() == right.lastModified() ? 0 : -1));
        }
    }


    /**
     * When free space is below data.length it only evicts old images and returns false without
     * writing; otherwise it writes the bytes and returns true only if every step succeeds.
     */
    private static boolean saveFile(byte[] data, int iType, String fileName) {
        boolean isOK = false;

        long lSpace = getFreeSpace();
        if (lSpace < data.length) {
            removeLocal(TYPE_ITEM_PIC);
        } else {
            // 创建目录，如果不存在
            String strDir = getDirPath(iType);
            String strExt = getExtensionName(iType);
            if (strExt != null) {
                String strName = strDir + File.separator + fileName + strExt;

                File file = new File(strName);
                try {
                    // createNewFile returns false for an existing file, which is ignored; the
                    // FileOutputStream below truncates and overwrites it.
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    return isOK;
                }

                FileOutputStream fos;
                try {
                    fos = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return isOK;
                }
                try {
                    fos.write(data);
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                    // Deleting the partly written file keeps a truncated image from being served
                    // by getLocalImage later.
                    file.delete();
                    return isOK;
                }
                // Recounting here is what lets the next saveImage see the new file.
                iFileCount = Counts();
                isOK = true;
            }
        }
        return isOK;
    }

}
