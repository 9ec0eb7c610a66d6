/*
 * Measures the combined size of the picture cache directory and the ScreenShot directory on a
 * background thread and turns it into a KB or MB label. The optional listener is called before the
 * work starts and gets the label afterwards, both on the main thread as AsyncTask arranges.
 */
package com.netease.money.i.common.util.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.netease.money.log.ALog;
import com.netease.money.utils.PathUtil;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class CalcuCacheTask extends AsyncTask<Void, Void, String> {
    public static final String PicCache = "picasso-cache";
    private Context mContext;
    private ImplAysncListener mAysncListener;

    public CalcuCacheTask(Context con, ImplAysncListener listener) {
        this.mContext = con;
        mAysncListener = listener;
    }

    @Override
    protected String doInBackground(Void... params) {
        long total = 0;
        String text = "";
        File file = PathUtil.getInterCacheDir(mContext, PicCache);
        // Any exception while finding or measuring the directories is ignored. If it happens
        // before the first size is read, total stays 0 and the label is 0MB; if it happens later,
        // only the picture cache size is shown.
        try {
            File screenShotDir = PathUtil.getFileDiskDir(mContext, "ScreenShot");
            total = FileUtils.sizeOfDirectory(file);
            long screenShotSize = FileUtils.sizeOfDirectory(screenShotDir);
            total += screenShotSize;
            ALog.i("cache size = %s", total);
        } catch (Exception e) {

        }
        if (total == 0) {
            text = "0MB";
        } else if (total < 1024) {
            text = String.format("%.2f", total * 1.0 / 1024) + "KB";
        } else if (total >= 1024 && total < 100 * 1024) {
            text = String.format("%.2f", total * 1.0 / 1024) + "KB";
        } else if (total >= 100 * 1024) {
            text = String.format("%.2f", total * 1.0 / 1024 / 1024) + "MB";
        }
        return text;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mAysncListener != null) {
            mAysncListener.onPreExecute();
        }
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);
        if (mAysncListener != null) {
            mAysncListener.onPostExecute(s);
        }
    }
}
