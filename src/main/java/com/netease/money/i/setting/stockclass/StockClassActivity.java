/*
 * Hosts a web view fragment showing a fixed stock-class page, with a share action in the menu.
 * launch promotes a stored incoming version to the current version before starting the activity.
 * The share item opens ShareDialogFragment, which calls back into this activity through onSelect
 * or getScreenShot. The Sina Weibo and screenshot paths capture the activity as a bitmap, show a
 * progress dialog and save it with SaveBitmapTask, then continue in mSinaAysncListener or
 * mAysncListener. Other channels share the model right away. mModel and mType are written in
 * onSelect and read later by mSinaAysncListener, so they must be set before the save task runs.
 */
package com.netease.money.i.setting.stockclass;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.netease.money.i.R;
import com.netease.money.i.common.BaseWebViewFragment;
import com.netease.money.i.common.constant.Constants;
import com.netease.money.i.common.util.ActivityUtil;
import com.netease.money.i.common.util.PrefHelper;
import com.netease.money.i.common.util.tasks.ImplAysncListener;
import com.netease.money.i.common.util.tasks.SaveBitmapTask;
import com.netease.money.i.share.CommonShareModel;
import com.netease.money.i.share.IShareChannels;
import com.netease.money.i.share.ScreenShotShareModel;
import com.netease.money.i.share.ShareDialogFragment;
import com.netease.money.i.share.ShareManager;
import com.netease.money.i.share.ShotShareEditActivity;
import com.netease.money.ui.base.swipeback.app.SwipeBackActivity;
import com.netease.money.utils.StringUtils;
import com.netease.money.utils.ViewUtils;

public class StockClassActivity extends SwipeBackActivity implements ShareDialogFragment.OnSelectPlate {
    /**
     * Created lazily and reused. hideDealing only hides it, and dismissDealing dismisses it on
     * pause.
     */
    ProgressDialog mProgressDialog;
    private String mTitle;
    private BaseWebViewFragment webViewFragment;
    CommonShareModel mModel;
    IShareChannels.ShareType mType;
    /**
     * Runs after the Sina Weibo screenshot is saved. It attaches the saved file path to mModel and
     * shares with mType, both set by onSelect before the task ran. A missing or non-String result
     * ends the flow with only the dialog hidden.
     */
    ImplAysncListener mSinaAysncListener = new ImplAysncListener() {
        @Override
        public void onPostExecute(Object result) {
            hideDealing();
            if (result == null || !(result instanceof String)) {
                return;
            }
            String path = (String)result;
            mModel.setPath(path);
            hideDealing();
            ShareManager.getInstance().share(getNeActivity(), mModel, mType);
        }
    };
    /**
     * Runs after the screenshot for the screenshot-share path is saved and opens the edit screen
     * on that file. A non-String result just hides the dialog.
     */
    ImplAysncListener mAysncListener = new ImplAysncListener() {
        @Override
        public void onPostExecute(Object result) {
            hideDealing();
            if (result == null || !(result instanceof String)) {
                return;
            }
            String path = (String)result;
            ShotShareEditActivity.launch(getNeActivity(), path);
        }
    };

    public static void launch(Context context) {
        // A stored incoming version is copied to current only if it is positive. The default of 0
        // means none was stored, and current is then left unchanged.
        long versionStockClassOfLine = PrefHelper.getLong(context,
                Constants.VERSION_STOCK_CLASS_INCOMING, 0L);
        if (versionStockClassOfLine > 0L) {
            PrefHelper.putLong(context, Constants.VERSION_STOCK_CLASS_CURRENT,
                    versionStockClassOfLine);
        }

        Intent intent = new Intent(context, StockClassActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent().putExtra("url",
                "http://i.portal.example/stock_class/index.html");
        setContentView(R.layout.stock_class_activity);
        mTitle = getString(R.string.main_setting_xiaobai);
        setTitle(mTitle);
        webViewFragment = BaseWebViewFragment.newInstance(
                BaseWebViewFragment.TAG_FROM_StockClass,
                "http://i.portal.example/stock_class/index.html");
        // commitAllowingStateLoss lets the fragment replacement go through even if the activity's
        // state was already saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.flContainer, webViewFragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onHomeClick() {
        // Both the home button and back (through onBackPressed) step back through the web page
        // history first. The activity finishes only when there is no page to go back to.
        if (webViewFragment != null && webViewFragment.canGoBack()) {
            webViewFragment.goBack();
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.stock_class_share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The share item opens the channel dialog; super still runs for every item.
        if (item.getItemId() == R.id.share) {
            share();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        this.onHomeClick();
    }

    private void share() {
        if (webViewFragment != null) {
            ShareDialogFragment.showDailog(this.getSupportFragmentManager(), this, getNeTag());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing here, rather than only hiding, keeps the progress dialog from remaining shown
        // after the activity leaves the foreground.
        this.dismissDealing();
    }

    private void dismissDealing() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onSelect(IShareChannels.ShareType type) {
        String title = webViewFragment.getTitle();
        webViewFragment.getDigest();
        String url = webViewFragment.getCurrentUrl();
        String sinaDig = webViewFragment.getWeiboDigest();
        mModel = new CommonShareModel();
        // mTitle is replaced only by a non-empty page title; otherwise it keeps the title set in
        // onCreate.
        if (!StringUtils.isEmpty(webViewFragment.getTitle())) {
            mTitle = webViewFragment.getTitle();
        }
        // Every channel gets the page title, the current URL and the Weibo digest as its
        // description.
        mModel.setTitle(title).setDes(sinaDig).setUrl(url);

        if (type == IShareChannels.ShareType.SinaWeibo) {
            Bitmap mBitmap = ViewUtils.captureActivity(this);
            this.showDealingBitmap();
            SaveBitmapTask mSaveBitmapTask = new SaveBitmapTask(mBitmap, getNeActivity());
            // mType must be stored before execute because mSinaAysncListener reads it when the
            // save finishes.
            this.mType = type;
            mSaveBitmapTask.setImplAysncListener(mSinaAysncListener).execute();
        }

        else {
            // Non-Weibo channels share the model at once, with no screenshot or path.
            ShareManager.getInstance().share(this, mModel, type);
        }
    }

    @Override
    public ScreenShotShareModel getScreenShot() {
        this.showDealingBitmap();
        Bitmap mBitmap = ViewUtils.captureActivity(this);
        SaveBitmapTask mSaveBitmapTask = new SaveBitmapTask(mBitmap, getNeActivity());
        mSaveBitmapTask.setImplAysncListener(mAysncListener).execute();
        // Always returns null; the screenshot reaches the user through mAysncListener opening the
        // edit screen once the save completes.
        return null;
    }

    private void showDealingBitmap() {
        if (mProgressDialog == null) {
            mProgressDialog = ActivityUtil.createProgressDialog();
            mProgressDialog.setMessage(this.getString(R.string.share_shot_dealing));
        }
        mProgressDialog.show();
    }

    private void hideDealing() {
        if (mProgressDialog != null) {
            mProgressDialog.hide();
        }
    }
}
