/*
 * Saves a bitmap under ScreenShot on a background thread through BitmapUtil and hands the returned
 * string to an optional listener on the main thread. The listener is attached with the chaining
 * setter and must be set before the task finishes to be notified.
 */
package com.netease.money.i.common.util.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.netease.money.i.common.util.BitmapUtil;

public class SaveBitmapTask extends AsyncTask<Void, String, String> {

    ImplAysncListener mImplAysncListener;
    Bitmap mBitmap;
    Context mContext;

    public SaveBitmapTask(Bitmap bitmap, Context context) {
        mBitmap = bitmap;
        mContext = context;
    }

    @Override
    protected String doInBackground(Void... params) {
        return BitmapUtil.saveBitmap(mContext, mBitmap, "ScreenShot");
    }

    @Override
    protected void onPostExecute(String s) {
        super.onPostExecute(s);

        // The bitmap is recycled once saving is done, so the caller must not draw or reuse it
        // after executing this task.
        if (mBitmap != null && mBitmap.isRecycled() == false) {
            mBitmap.recycle();
        }
        if (mImplAysncListener != null) {
            mImplAysncListener.onPostExecute(s);
        }
    }

    public ImplAysncListener getImplAysncListener() {
        return mImplAysncListener;
    }

    /**
     * Returns this so the call can be chained, for example straight after the constructor.
     */
    public SaveBitmapTask setImplAysncListener(ImplAysncListener implAysncListener) {
        mImplAysncListener = implAysncListener;
        return this;
    }
}
