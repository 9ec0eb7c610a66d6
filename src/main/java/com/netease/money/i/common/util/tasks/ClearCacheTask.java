/*
 * Empties the picture cache directory and the ScreenShot directory on a background thread, then
 * waits one second before finishing. The optional listener gets onPreExecute before the work and
 * onPostExecute with a null result after it.
 */
package com.netease.money.i.common.util.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.netease.money.utils.PathUtil;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class ClearCacheTask extends AsyncTask {
    public static final String PicCache = "picasso-cache";
    private Context mContext;
    private ImplAysncListener mAysncListener;

    public ClearCacheTask(Context con, ImplAysncListener listener) {
        this.mContext = con;
        mAysncListener = listener;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        File file = PathUtil.getInterCacheDir(mContext, PicCache);
        // listFiles returns null when the directory is missing or unreadable, and the null check
        // skips deletion in that case. deleteQuietly removes each entry, including subdirectories,
        // without reporting failures, and the directory itself is kept.
        File[] fs = file.listFiles();
        if (fs != null) {
            for (File f : fs) {
                FileUtils.deleteQuietly(f);
            }
        }
        try {
            // Only failing to locate the screenshot directory is caught here; the picture cache
            // steps above are outside any try block.
            File screenShotDir = PathUtil.getFileDiskDir(mContext, "ScreenShot");
            File[] screenShots = screenShotDir.listFiles();
            if (screenShots != null) {
                for (File f : screenShots) {
                    FileUtils.deleteQuietly(f);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // The pause holds the task open, so onPostExecute comes at least one second after the
            // work starts, even when nothing was deleted.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mAysncListener != null) {
            mAysncListener.onPreExecute();
        }
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        if (mAysncListener != null) {
            mAysncListener.onPostExecute(o);
        }
    }
}
