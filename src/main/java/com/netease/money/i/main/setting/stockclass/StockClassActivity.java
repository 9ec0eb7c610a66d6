/*
 * Shows the stock beginner course in a web fragment inside a swipe-back screen and lets the user
 * share the page being viewed. launch records a version preference and starts the screen with a
 * URL extra, and onCreate builds the fragment from that URL or the default. The share menu item
 * opens a share dialog that calls back onSelect or getScreenShot. Both read from the fragment and,
 * for Sina Weibo or the screenshot editor, first save a screenshot to a file under a progress
 * dialog. mModel and mProgressDialog are shared across these callbacks, and onPause dismisses the
 * dialog.
 */
package com.netease.money.i.main.setting.stockclass;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.netease.money.i.R;
import com.netease.money.i.common.BaseWebViewFragment;
import com.netease.money.i.common.util.ActivityUtil;
import com.netease.money.i.common.util.BitmapUtil;
import com.netease.money.i.common.util.PrefHelper;
import com.netease.money.i.common.util.tasks.ImplAysncListener;
import com.netease.money.i.toolsdk.share.CommonShareModel;
import com.netease.money.i.toolsdk.share.IShareChannels;
import com.netease.money.i.toolsdk.share.ShareDialogFragment;
import com.netease.money.i.toolsdk.share.ShareManager;
import com.netease.money.i.share.ShotShareEditActivity;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.rxjava.RxSchedulers;
import com.netease.money.ui.base.swipeback.app.SwipeBackActivity;
import com.netease.money.utils.StringUtils;
import com.netease.money.utils.ViewUtils;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;

/**
 * 股市新手课堂，内容由WebViewFragment展示。
 */
public class StockClassActivity extends SwipeBackActivity implements ShareDialogFragment.OnSelectPlate {
    /**
     * Key of the intent extra that onCreate reads to choose the page to load.
     */
    public static final String TAG_URL = "tag_url";
    private static final String DEFAULT_URL = "http://app.example/stock_class/index.html";
    private String mTitle;
    private BaseWebViewFragment webViewFragment;
    /**
     * Built fresh in onSelect; the screenshot subscriber and mSinaAysncListener add the saved file
     * path to it later.
     */
    CommonShareModel mModel;
    IShareChannels.ShareType mType;
    /**
     * Created lazily by showDealingBitmap and reused after that; hidden once a path is ready,
     * dismissed on pause or when a subscriber ends.
     */
    ProgressDialog mProgressDialog;

    public static void launch(Context context) {
        launch(context, DEFAULT_URL);
    }

    /**
     * The incoming version is copied to the current one only when positive, so an incoming 3 sets
     * current to 3, while a missing value (read as 0) leaves current as it was.
     */
    public static void launch(Context context, String url) {
        long value = PrefHelper.getLong("VERSION_STOCK_CLASS_INCOMING", 0);
        if (value > 0) {
            PrefHelper.putLong("VERSION_STOCK_CLASS_CURRENT", value);
        }
        Intent intent = new Intent(context, StockClassActivity.class);
        intent.putExtra(TAG_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent().putExtra("url", DEFAULT_URL);
        setContentView(R.layout.stock_class_activity);

        mTitle = getString(R.string.main_setting_xiaobai);
        setTitle(mTitle);

        // A null or blank extra falls back to DEFAULT_URL in the next step.
        String url = getIntent().getStringExtra(TAG_URL);

        webViewFragment = BaseWebViewFragment.newInstance(BaseWebViewFragment.TAG_FROM_StockClass, !StringUtils.hasText(url) ? DEFAULT_URL : url);
        // Allowing state loss lets the fragment be added even if the activity state was already
        // saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, webViewFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onHomeClick() {
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.stock_class_share, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.share) {
            share();
        }
        // The result always comes from the superclass, including after a share.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the web page history and leaves the screen only when there is no
        // fragment, no web view or no earlier page.
        if (null != webViewFragment && null != webViewFragment.getWebView() && webViewFragment.getWebView().canGoBack()) {
            webViewFragment.getWebView().goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void share() {
        // onSelect, which the dialog calls back, reads the fragment directly, so the dialog is
        // shown only when one exists.
        if (null != webViewFragment) {
            ShareDialogFragment.showDailog(getSupportFragmentManager(), this, getNeTag());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Keeps a progress dialog from staying on screen while the activity is paused.
        dismissDealing();
    }

    private void dismissDealing() {
        if (null != mProgressDialog) {
            mProgressDialog.dismiss();
        }
    }

    //分享列表选择
    @Override
    public void onSelect(final IShareChannels.ShareType type) {
        // Every channel gets the page title, the Weibo digest and the current URL; Weibo alone
        // also gets a screenshot path.
        String title = webViewFragment.getTitle();
        webViewFragment.getDigest();
        String url = webViewFragment.getCurrentUrl();
        String weiboDigest = webViewFragment.getWeiboDigest();
        mModel = new CommonShareModel();
        // mTitle changes only when the page has a non-empty title; otherwise it keeps the string
        // resource set in onCreate.
        if (!StringUtils.isEmpty(webViewFragment.getTitle())) {
            mTitle = webViewFragment.getTitle();
        }
        mModel.setTitle(title)
                .setDes(weiboDigest)
                .setUrl(url);
        if (type == IShareChannels.ShareType.SinaWeibo) {

            //如果是微博分享，将主题图片换成截屏的bitmap
            Observable.defer(new Func0() {
                @Override
                public Object call() {
                    return saveScreenshot();
                }

                public Observable<String> saveScreenshot() {
                    Bitmap bitmap = ViewUtils.captureActivity(getNeActivity());
                    return Observable.just(BitmapUtil.saveBitmap(getApplicationContext(), bitmap, "ScreenShot"));
                }
            }).subscribe(new NESubscriber() {
                @Override
                public void onStart() {
                    super.onStart();
                    showDealingBitmap();
                }

                @Override
                public void onNext(Object o) {
                    onPathReady((String) o);
                }

                // The dialog is hidden before sharing, and the path is set on the model before it
                // is passed to ShareManager.
                public void onPathReady(String path) {
                    super.onNext(path);
                    hideDealing();
                    mModel.setPath(path);
                    ShareManager.getInstance().share(getNeActivity(), mModel, type);
                }

                @Override
                public void onSubscriberEnd(Object t) {
                    super.onSubscriberEnd(t);
                    dismissDealing();
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }

            });
        } else {
            ShareManager.getInstance().share(this, mModel, type);
        }
    }

    /**
     * Only a String result is taken as the saved file path and shared with mType; any other result
     * just hides the dialog.
     */
    ImplAysncListener mSinaAysncListener = new ImplAysncListener() {
        @Override
        public void onPostExecute(Object t) {
            hideDealing();
            if (t != null && t instanceof String) {
                String filePath = (String) t;
                mModel.setPath(filePath);
                hideDealing();
                ShareManager.getInstance().share(getNeActivity(), mModel, mType);
            }
        }
    };

    @Override
    public void getScreenShot() {
        // The screen is captured at once on the calling thread; only saving happens inside the
        // chain, with scheduling set by the RxSchedulers.io() transformer.
        final Bitmap screenshot = ViewUtils.captureActivity(getNeActivity());
        Observable.just(screenshot).flatMap(new Func1<Bitmap, Observable<String>>() {
            @Override
            public Observable<String> call(Bitmap bitmap) {
                String path = BitmapUtil.saveBitmap(getNeActivity(), screenshot, "ScreenShot");
                return Observable.just(path);
            }
        }).compose(RxSchedulers.<String>io()).subscribe(new NESubscriber() {

            @Override
            public void onStart() {
                super.onStart();
                showDealingBitmap();
            }

            @Override
            public void onNext(Object o) {
                onPathReady((String) o);
            }

            public void onPathReady(String path) {
                super.onNext(path);
                hideDealing();
                // The saved path goes to the editing screen instead of being shared directly.
                ShotShareEditActivity.launch(getNeActivity(), path);
            }

            @Override
            public void onSubscriberEnd(Object t) {
                super.onSubscriberEnd(t);
                dismissDealing();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

        });
    }

    /**
     * The message is set once when the dialog is first created; later calls only show it again.
     */
    private void showDealingBitmap() {
        if (null == mProgressDialog) {
            mProgressDialog = ActivityUtil.createProgressDialog();
            mProgressDialog.setMessage(getString(R.string.share_shot_dealing));
        }
        mProgressDialog.show();
    }

    /**
     * Hiding keeps the dialog for reuse, unlike dismissDealing.
     */
    private void hideDealing() {
        if (null != mProgressDialog) {
            mProgressDialog.hide();
        }
    }
}
