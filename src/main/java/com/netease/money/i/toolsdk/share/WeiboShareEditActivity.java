/*
 * Screen where the user edits the text of a Weibo post before it is sent. Content arrives as a
 * serializable intent extra through launch, and setupViews shows a preview image and fills the
 * editor with the title, under a length cap and a live remaining-character counter. The menu's
 * next item calls share, which reads the stored OAuth token and, if it is valid, builds the post
 * text, picks an image and uploads it through the Statuses API with this activity as the listener;
 * otherwise it opens the OAuth screen. Results arrive in onComplete and onWeiboException.
 */
package com.netease.money.i.toolsdk.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.i.R;
import com.netease.money.i.common.ImplTextWatch;
import com.netease.money.i.common.InputMethodManagerUtil;
import com.netease.money.i.common.util.PicLoader;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.share.SinaAccessTokenKeeper;
import com.netease.money.ui.base.swipeback.app.SwipeBackActivity;
import com.netease.money.utils.StringUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.StatusesAPI;

import java.io.File;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public class WeiboShareEditActivity extends SwipeBackActivity implements RequestListener {


    /**
     * Editor cap in characters, used both by the length filter and by the counter arithmetic.
     */
    public static final int MAX_TEXT_INPUT_LENGTH = 60;
    /**
     * Intent extra key written by launch and read back in getIntentData.
     */
    public static final String TAG_COMMON = "TAG_COMMON";
    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    @Bind(R.id.etContent)
    EditText mEtContent;

    @Bind(R.id.ivPreView)
    ImageView mIvPreView;
    @Bind(R.id.tvCount)
    TextView mTvCount;

    private ShareContent mContent;
    private static String pre = "#示例应用# ";

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
        super.getIntentData(savedInstanceState);
        // Stays null when the extra is missing, in which case setupViews skips the preview and
        // editor setup entirely.
        mContent = (ShareContent) getIntent().getSerializableExtra(TAG_COMMON);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.share_weibo_edit_activity;
    }

    @Override
    protected void setContentView() {
        super.setContentView();
        ButterKnife.bind(this);
    }

    /**
     * Uses views bound in setContentView and the content read in getIntentData, so the base class
     * must run those first.
     */
    @Override
    public void setupViews() {
        super.setupViews();

        if (mContent != null) {
            InputMethodManagerUtil.openInputMethodManager(mEtContent, 400);
            String path = null;
            // Only these two content types supply an image path; any other type gets no preview.
            if (mContent instanceof CommonShareModel) {
                path = ((CommonShareModel) mContent).getPath();
            } else if (mContent instanceof ScreenShotShareModel) {
                path = (((ScreenShotShareModel) mContent).getBitmapPath());
            }

            if (StringUtils.hasText(path)) {
                PicLoader.loadImage(mIvPreView, new File(path));
            }


            // Installing the filter and watcher before setText means an over-long title is cut to
            // the cap and the counter is filled in straight away.
            setupEditor(mContent.getTitle());

            mEtContent.setText(mContent.getTitle());
            // Moves the cursor to the end of the prefilled text; an empty title leaves the
            // selection as it is.
            if (StringUtils.hasText(mContent.getTitle())) {
                mEtContent.setSelection(mEtContent.getText().length());
            }
        }
    }

    private void setupEditor(String text) {
        mEtContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_TEXT_INPUT_LENGTH)});
        mEtContent.addTextChangedListener(new ImplTextWatch() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Example: 45 typed characters give 60 - 45 = 15, shown through the limit string;
                // at exactly 60 the result is 0 and the red over-limit text appears instead. The
                // filter keeps the value from going below 0.
                int count = MAX_TEXT_INPUT_LENGTH - mEtContent.getText().toString().length();
                if (count > 0) {
                    mTvCount.setText(getString(R.string.share_editor_limit, count));
                } else {
                    String cc = getString(R.string.share_editor_out);
                    SpannableString s = new SpannableString(cc);
                    s.setSpan(new ForegroundColorSpan(Color.RED),0, cc.length() , 0 );
                    mTvCount.setText(s);
                }

            }
        });
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        setToolBar(mToolbar);
        setTitle("微博分享", true);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_screenshot_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the next item starts a share, and the event is still passed to the base class
        // afterwards.
        if (item.getItemId() == R.id.next)
            share();

        return super.onOptionsItemSelected(item);
    }

    private void share() {
        Oauth2AccessToken accessToken = SinaAccessTokenKeeper.readAccessToken(getNeActivity());
        // With no valid session the OAuth screen is opened, and nothing here repeats the share
        // after the user has signed in.
        if (accessToken.isSessionValid()) {
            final StatusesAPI helper = new StatusesAPI(accessToken);

            String path = null;

            String text = null;
            if (mContent instanceof CommonShareModel) {
                CommonShareModel content = (CommonShareModel) mContent;
                // The edited text is written back into the shared model as its title. The post
                // becomes the prefix, the title, a newline and then the URL.
                content.setTitle(mEtContent.getText().toString());
                text = pre + content.getTitle() + "\n" + content.getUrl();
                path = (content.getPath());

            } else if (mContent instanceof ScreenShotShareModel) {
                ScreenShotShareModel content = (ScreenShotShareModel) mContent;
                // The edited text is written back as the description, which screenshots prefer
                // over the title.
                content.setDes(mEtContent.getText().toString());
                if (content.getDes() != null) {
                    text = pre + content.getDes() + "\n";
                } else {
                    text = pre + content.getTitle() + "\n";
                }
                path = (((ScreenShotShareModel) mContent).getBitmapPath());
            }

            // Anonymous classes can only capture effectively final locals, so the text is copied
            // first.
            final String finalText = text;
            // No scheduler is set, so decoding and the upload call run on the thread that
            // subscribes, which here is the menu callback's thread.
            Observable.just(path)
                    .flatMap(new Func1<String, Observable<Bitmap>>() {
                        @Override
                        public Observable<Bitmap> call(String s) {
                            Bitmap bmp = null;
                            // An empty path, or a file that cannot be decoded, falls back to the
                            // bundled share logo.
                            if (!StringUtils.hasText(s) || BitmapFactory.decodeFile(s) == null) {
                                bmp = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
                            } else {
                                // The decoded image is resized to the Weibo width limit before
                                // upload.
                                bmp = ShareUtils.resizeBitMap(BitmapFactory.decodeFile(s), ShareUtils.WEIBO_IMG_WIDTH);

                            }
                            return Observable.just(bmp);
                        }
                    })
                    .doOnNext(new Action1<Bitmap>() {
                        @Override
                        public void call(Bitmap bitmap) {
                            // Passes this activity as the request listener, so the upload result
                            // comes back through onComplete or onWeiboException and not through
                            // the Rx chain.
                            helper.upload(finalText, bitmap, null, null, WeiboShareEditActivity.this);
                        }
                    })
                    .subscribe(new NESubscriber() {
                        @Override
                        public void onNext(Object o) {
                            onBitmap((Bitmap) o);
                        }

                        public void onBitmap(Bitmap bitmap) {
                            super.onNext(bitmap);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }
                    });
        } else {
            SinaWeiboOauthAcitivity.launch(getNeActivity());
        }
    }

    /**
     * The content travels as a Serializable extra under the same key that getIntentData reads.
     */
    public static void launch(Context context, ShareContent content) {
        Intent intent = new Intent(context, WeiboShareEditActivity.class);
        intent.putExtra(TAG_COMMON, content);
        context.startActivity(intent);
    }


    @Override
    public void onComplete(String s) {
        // On success the screen closes, and finish also hides the keyboard.
        ToastUtil.showToastLong("分享成功");
        finish();
    }

    @Override
    public void onWeiboException(WeiboException e) {
        // On failure the screen stays open with the edited text, so the user can retry.
        ToastUtil.showToastLong("分享失败");
    }


    @Override
    public void finish() {
        // Hides the keyboard tied to the editor before the activity goes away.
        InputMethodManagerUtil.hideInputMethod(mEtContent);
        super.finish();
    }


}
