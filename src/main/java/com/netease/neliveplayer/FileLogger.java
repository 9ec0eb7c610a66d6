/*
 * Writes timestamped log lines, each tagged with the calling file, class, method and line, to a
 * file opened in primaryDir, and sends them to Android logcat when no file is open. openLogFile
 * has to run first to create that stream; it creates a missing directory, or purges an existing
 * one with under 60 MB free, before opening a fresh file. writeLog drops any message whose level
 * exceeds logLevel.
 */
package com.netease.neliveplayer;

import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final  class FileLogger extends Thread {
    /**
     * primaryDir is joined directly to the file name, so it needs a trailing separator.
     */
    String primaryDir;
    String secondaryDir;
    int logLevel;

    private FileOutputStream logStream = null;
    private DateFormat fileNameFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.CHINA);
    private DateFormat lineTimeFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss:SSS", Locale.CHINA);
    /*
    *   磁盘容量检测阈值
    *   可用容量超过此阈值
    *   则认为存储空间充足
    *   其余情况均认为存储空间不足
    *
    */
    private static final long STORAGE_THRESHOLD = 60 * 1024 * 1024;

    /**
     * Multiplies available blocks by block size in long arithmetic; any failure, such as an
     * unreadable path, yields 0, which then counts as too little space. Example: 20000 free
     * 4096-byte blocks give 81,920,000 bytes, above the 62,914,560-byte threshold.
     */
    private static long getAvailableSpace(String path) {
        long size = 0;
        long blockSize;

        try {
            StatFs fs = new StatFs(path);
            blockSize = fs.getBlockSize();
            size = fs.getAvailableBlocks() * blockSize;
        } catch (Exception e) {
            e.printStackTrace();
            size = 0;
        }

        return size;
    }

    private static boolean hasEnoughSpace(String path) {
        // 判断存储是否可用
        long space = getAvailableSpace(path);
        return space >= STORAGE_THRESHOLD;
    }

    /*
    *   删除指定目录下所有的日志文件
    *
    */
    private static boolean deleteLogFiles(String pathName) {
        boolean allDeleted = false;
        if (!pathName.endsWith(File.separator)) {
            pathName = pathName + File.separator;
        }
        File dirFile = new File(pathName);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return allDeleted;
        }
        boolean isInnerFileDelete = true;
        // Only plain files are removed, whatever their name; subdirectories are left alone.
        File[] files = dirFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                String filePath = files[i].getAbsolutePath();
                File tmpFile = new File(filePath);
                if (tmpFile.isFile() && tmpFile.exists()) {
                    isInnerFileDelete = tmpFile.delete();
                } else {
                    isInnerFileDelete = false;
                }
                // Stops at the first failed delete and returns false, leaving the remaining files
                // in place; an empty directory returns true.
                if (!isInnerFileDelete) {
                    return isInnerFileDelete;
                }
            }
        }
        if (isInnerFileDelete) {
            allDeleted = true;
        }
        return allDeleted;
    }


    /**
     * secondaryDir is only created or purged here, and no stream is opened there. If the file
     * cannot be opened, logStream keeps its earlier value.
     */
    public final FileOutputStream openLogFile() {
        if (primaryDir != null) {
            long time = System.currentTimeMillis();
            String logFileName;
            logFileName = "log-java-" + fileNameFormat.format(new Date()) + "-" + time + ".log";
            File primaryFile = new File(primaryDir);
            if (!primaryFile.exists()) {
                primaryFile.mkdirs();
            } else if (!hasEnoughSpace(primaryDir)) {
                deleteLogFiles(primaryDir);
            }
            try {
                logStream = new FileOutputStream(primaryDir + logFileName);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        if (secondaryDir != null) {
            File secondaryFile = new File(secondaryDir);
            if (!secondaryFile.exists()) {
                secondaryFile.mkdirs();
            } else if (!hasEnoughSpace(secondaryDir)) {
                deleteLogFiles(secondaryDir);
            }
        }
        return logStream;
    }

    public final void writeLog(int level, String log, String levelName) {
        StackTraceElement[] ste = new Throwable().getStackTrace();
        // Index 1 of the fresh stack trace is the method that called writeLog.
        int lineNumber = ste[1].getLineNumber();
        String methodName = ste[1].getMethodName();
        String fileName = ste[1].getFileName();
        String className = ste[1].getClassName();
        String time_line = lineTimeFormat.format(new Date());
        // Example line: the time, then INFO:Foo.java:com.a.Foo:run:42:message.
        String line_log = time_line + " " + levelName + ":" + fileName + ":" + className + ":" + methodName + ":" + lineNumber + ":" + log + "\n";
        if (logLevel >= level && logStream != null) {
            try {
                logStream.write(line_log.getBytes());
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (logLevel >= level) {
            Log.i("NELogUtils", line_log);
        }
    }
}
