/*
 * Screen where a captured image, passed in as a file path, is shown in a preview area and can be
 * decorated with a chosen emoji picture and caption before it is shared. The emoji choices are
 * split across a ViewPager of EmojPageFragment pages, which call back onSelectEmoj. Tapping the
 * "next" menu item opens the share dialog with this activity as its listener. A chosen channel
 * triggers onSelect, which renders the preview into a bitmap through a template layout, saves it
 * in the background behind a progress dialog, and hands the saved path and caption to
 * ShareManager. imgPath is kept across recreation through the saved state.
 */
package com.netease.money.i.share;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.base.BaseActivity;
import com.netease.money.i.R;
import com.netease.money.i.common.util.ActivityUtil;
import com.netease.money.i.common.util.PicLoaderUtils;
import com.netease.money.i.common.util.tasks.ImplAysncListener;
import com.netease.money.i.common.util.tasks.SaveBitmapTask;
import com.netease.money.i.info.live.CacheFragmentStatePagerAdapter;
import com.netease.money.i.toolsdk.share.EmojPageFragment;
import com.netease.money.i.toolsdk.share.IShareChannels;
import com.netease.money.i.toolsdk.share.ScreenShotShareModel;
import com.netease.money.i.toolsdk.share.ShareDialogFragment;
import com.netease.money.i.toolsdk.share.ShareManager;
import com.netease.money.ui.base.widget.indicator.CirclePageIndicator;
import com.netease.money.utils.DisplayUtil;
import com.netease.money.utils.StringUtils;
import com.netease.money.utils.ViewUtils;
import com.squareup.picasso.Transformation;

import java.io.File;
import java.util.ArrayList;

/**
 * 截图分享编辑界面
 */
public class ShotShareEditActivity extends BaseActivity implements EmojPageFragment.OnSelectEmoj, ShareDialogFragment.OnSelectPlate {

    /**
     * Used as the key for both the launch intent extra and the saved instance state.
     */
    public final static String TAG_PIC_IMG = "PIC_IMG";
    /**
     * With 18 emojis at 5 per page there are 4 pages, and the last one holds only 3.
     */
    public final static int PAGE_SIZE = 5;
    public final static int TOTAL_SIZE = 18;

    private String imgPath = "";
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.vpEmoj)
    ViewPager mVpEmoj;
    @Bind(R.id.ivPreView)
    ImageView mIvPreView;
    @Bind(R.id.ivPreEmoj)
    ImageView mIvPreEmjo;
    @Bind(R.id.tvPreDes)
    TextView mTvPreDes;
    @Bind(R.id.rlPreView)
    RelativeLayout mRlPreView;
    @Bind(R.id.pageIndictor)
    CirclePageIndicator mPageIndicator;

    /**
     * The list is declared below the constructor, but Java runs field initializers before the
     * constructor body, so init receives an already-created list.
     */
    class EmojPageAdaper extends CacheFragmentStatePagerAdapter {

        public EmojPageAdaper(FragmentManager fm) {
            super(fm);
            init(mEmojs);
        }

        ArrayList<EmojInfo> mEmojs = new ArrayList<>();

        @Override
        protected Fragment createItem(int position) {
            // Page bounds in the emoji list. For example, position 3 gives start 15 and end 20,
            // which is clamped to 18, so the last page takes items 15 to 17.
            int start = position * PAGE_SIZE;
            int end = (position + 1) * PAGE_SIZE;
            if (end >= TOTAL_SIZE) {
                end = TOTAL_SIZE;
            }

            if (!isInit && position == 0) {
            }

            // A copy of the sublist is handed to the fragment, so it never shares a backing list
            // with the adapter.
            ArrayList<EmojInfo> mSubs = new ArrayList<>(mEmojs.subList(start, end));
            return EmojPageFragment.newInstance(mSubs, position == 0);
        }

        private void init(ArrayList<EmojInfo> mEmojs) {
            mEmojs.add(new EmojInfo(R.string.share_shot_des1_1, R.drawable.pic1_1));
            mEmojs.add(new EmojInfo(R.string.share_shot_des1_2, R.drawable.pic1_2));
            mEmojs.add(new EmojInfo(R.string.share_shot_des1_3, R.drawable.pic1_3));
            mEmojs.add(new EmojInfo(R.string.share_shot_des1_4, R.drawable.pic1_4));
            mEmojs.add(new EmojInfo(R.string.share_shot_des1_5, R.drawable.pic1_5));
            mEmojs.add(new EmojInfo(R.string.share_shot_des1_6, R.drawable.pic1_6));
            mEmojs.add(new EmojInfo(R.string.share_shot_des1_7, R.drawable.pic1_7));
            mEmojs.add(new EmojInfo(R.string.share_shot_des1_8, R.drawable.pic1_8));
            mEmojs.add(new EmojInfo(R.string.share_shot_des1_9, R.drawable.pic1_9));
            mEmojs.add(new EmojInfo(R.string.share_shot_des1_10, R.drawable.pic1_10));
            mEmojs.add(new EmojInfo(R.string.share_shot_des1_11, R.drawable.pic1_11));
            mEmojs.add(new EmojInfo(R.string.share_shot_des1_12, R.drawable.pic1_12));
            mEmojs.add(new EmojInfo(R.string.share_shot_des1_13, R.drawable.pic1_13));
            mEmojs.add(new EmojInfo(R.string.share_shot_des1_14, R.drawable.pic1_14));
            mEmojs.add(new EmojInfo(R.string.share_shot_des1_15, R.drawable.pic1_15));
            mEmojs.add(new EmojInfo(R.string.share_shot_des1_16, R.drawable.pic1_16));
            mEmojs.add(new EmojInfo(R.string.share_shot_des1_17, R.drawable.pic1_17));
            mEmojs.add(new EmojInfo(R.string.share_shot_des1_18, R.drawable.pic1_18));
            // The two trailing nulls bring the list to 20 entries. Because createItem clamps end
            // to TOTAL_SIZE, no page ever receives them.
            mEmojs.add(null);
            mEmojs.add(null);
        }

        @Override
        public int getCount() {
            // Integer division gives 18/5 = 3, plus 1 for the partial page, so 4 pages. This must
            // agree with the clamping in createItem.
            return TOTAL_SIZE/PAGE_SIZE + 1;
        }
    }

    /**
     * True until the first onSelectEmoj callback, which clears it even when that callback carries
     * null.
     */
    public boolean isInit = true;

    @Override
    protected int getRootViewId() {
        return R.layout.share_shot_edit_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        super.setContentView();
        // Binding has to follow super.setContentView so the bound views exist; before this the
        // @Bind fields are null.
        ButterKnife.bind(this);
    }

    @Override
    protected void setupToolbar() {
        setSupportActionBar(mToolbar);
        setTitle(R.string.share_title_screenshot, true);
    }

    @Override
    public void onSelectEmoj(EmojInfo mEmojInfo) {
        if (mEmojInfo != null) {
            mTvPreDes.setText(mEmojInfo.getDes());
            mIvPreEmjo.setImageResource(mEmojInfo.getResId());
            this.mEmojInfo = mEmojInfo;
        }
        isInit = false;
    }

    public boolean isInit() {
        return isInit;
    }

    @Override
    public void setupViews() {
        super.setupViews();

        String mStringExtra = getIntent().getStringExtra(TAG_PIC_IMG);
        // Without a non-empty extra, imgPath keeps its current value, which is the empty string on
        // a fresh launch.
        if (StringUtils.hasText(mStringExtra)) {
            imgPath = mStringExtra;
        }
        // 监听布局，保证childView的宽高已经测量完毕
        mIvPreView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    mIvPreView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mIvPreView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                File mImage = new File(imgPath);

                // Picasso scales the image to the preview's measured width, and the load is made
                // without placeholder images.
                Transformation mTransformation = PicLoaderUtils.getScaleW(getNeActivity(), mIvPreView.getWidth());
                PicLoaderUtils.setPicassoNoneNoHolder(getNeActivity(), mIvPreView,
                        mImage, mTransformation);

            }
        });

        // A new adapter is created on each call, so a repeated setupViews from
        // onRestoreInstanceState replaces the pager's contents.
        mEmojPageAdaper = new EmojPageAdaper(getSupportFragmentManager());
        mVpEmoj.setAdapter(mEmojPageAdaper);
        mPageIndicator.setViewPager(mVpEmoj);

        mVpEmoj.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
            }
        });

        mVpEmoj.setCurrentItem(0);

    }
    EmojPageAdaper mEmojPageAdaper;
    /**
     * Starts this screen with the image path that setupViews reads back under TAG_PIC_IMG.
     */
    public static void launch(Context mContext, String path) {
        Intent mIntent = new Intent(mContext, ShotShareEditActivity.class);
        mIntent.putExtra(TAG_PIC_IMG, path);
        mContext.startActivity(mIntent);
    }

    /**
     * Shows the share dialog registered under this activity's tag, with this activity as the
     * selection listener and STATE_NOT_SHOW_SHOT as its display state.
     */
    private void share() {
        ShareDialogFragment.showDailog(getSupportFragmentManager(),
                this, getNeTag(), ShareDialogFragment.STATE_NOT_SHOW_SHOT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.share_screenshot_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.next) {
            share();
        }
        // The base handling still runs after the share dialog is requested, and for any other
        // item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // Reads back the path stored by onSaveInstanceState and rebuilds the views only when
            // it is not empty.
            imgPath = savedInstanceState
                    .getString(TAG_PIC_IMG);
            if (StringUtils.hasText(imgPath)) {
                setupViews();
            }
        }
    }


    private EmojInfo mEmojInfo;
    /**
     * Kept in a field because the channel is needed later in the asynchronous save callback, not
     * just in onSelect.
     */
    private IShareChannels.ShareType mType;

    @Override
    public void onSelect(IShareChannels.ShareType mType) {
        // Captures the preview area at its current size with ARGB_4444 pixels, then places it in a
        // separate template layout that is never attached to the window.
        Bitmap mBitmap = ViewUtils.capture(mRlPreView, mRlPreView.getWidth(),
                mRlPreView.getHeight(), true, Bitmap.Config.ARGB_4444);
        View mView = ViewUtils.inflate(getNeActivity(), R.layout.share_screenshot_view);
        ImageView mImageView = (ImageView) ViewUtils.find(mView, R.id.ivShotBmp);
        mImageView.setImageBitmap(mBitmap);
        mView.measure(View.MeasureSpec.makeMeasureSpec(DisplayUtil.getScreenWidthInPx(this), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // getCacheBitmap measures the template again with both sizes unspecified, so the
        // screen-width measure above does not decide the final bitmap size.
        mBitmap = getCacheBitmap(mView);
        mScreenShotShareModel = new ScreenShotShareModel();
        // Requires that an emoji has already been chosen through onSelectEmoj, since its caption
        // string becomes both the title and the description.
        String title = getString(mEmojInfo.getDes());
        mScreenShotShareModel.setDes(title);
        mScreenShotShareModel.setTitle(title);
        showDealingBitmap();
        SaveBitmapTask mSaveBitmapTask = new SaveBitmapTask(mBitmap, getNeActivity());
        // Stored before execute so the callback shares to the channel that was tapped.
        this.mType = mType;
        mSaveBitmapTask
                .setImplAysncListener(mAysncListener)
                .execute();

    }


    ScreenShotShareModel mScreenShotShareModel = null;
    ProgressDialog mProgressDialog;
    /**
     * Hides the progress dialog whatever the result. Only a String result is taken as the saved
     * file path and leads to a share; any other result ends the flow with nothing shared.
     */
    ImplAysncListener mAysncListener = new ImplAysncListener() {
        @Override
        public void onPostExecute(Object result) {

            hideDealing();

            if (result != null && result instanceof String) {
                String path = (String) result;
                mScreenShotShareModel.setBitmapPath(path);
                ShareManager.getInstance().share(getNeActivity(), mScreenShotShareModel, mType);
            }

        }
    };

    private void showDealingBitmap() {
        // The progress dialog is created once and reused on later shares.
        if (mProgressDialog == null) {
            mProgressDialog = ActivityUtil.createProgressDialog();
            mProgressDialog.setMessage(getString(R.string.share_shot_dealing));
        }
        mProgressDialog.show();
    }

    private void hideDealing() {
        if (mProgressDialog != null) {
            // hide keeps the dialog object for reuse by showDealingBitmap; dismissDealing, called
            // from onDestroy, is what finally releases it.
            mProgressDialog.hide();
        }
    }

    private void dismissDealing() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    public Bitmap getCacheBitmap(View share_view) {
        // Turning the cache off and then on again drops any stale cached drawing before a fresh
        // one is built.
        share_view.setDrawingCacheEnabled(false); //Don't use system cache, turn this function down
        share_view.setDrawingCacheEnabled(true);
        View mBottom = ViewUtils.find(share_view, R.id.rlBottom);
        mBottom.requestLayout();
        // Measures the view at its natural size, lays it out at the origin and draws it into the
        // drawing cache. The returned bitmap is that cache, owned by the view.
        share_view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        share_view.layout(0, 0, share_view.getMeasuredWidth(), share_view.getMeasuredHeight());
        share_view.buildDrawingCache();

        return share_view.getDrawingCache();
    }

    @Override
    public void getScreenShot() {
    }


    /**
     * A Parcelable pair of a caption string resource ID and a drawable resource ID. Equality and
     * the hash use only these two IDs (hash = 31 * mDes + resId). index is neither compared nor
     * written to the parcel.
     */
    public static class EmojInfo implements Parcelable {

        private int mDes;
        private int resId;
        int index = -1;

        /**
         * Reads the fields in the same order writeToParcel writes them: caption first, then
         * drawable. Changing one side requires changing the other.
         */
        protected EmojInfo(Parcel in) {
            mDes = in.readInt();
            resId = in.readInt();
        }

        public static final Creator<EmojInfo> CREATOR = new Creator<EmojInfo>() {
            @Override
            public EmojInfo createFromParcel(Parcel in) {
                return new EmojInfo(in);
            }

            @Override
            public EmojInfo[] newArray(int size) {
                return new EmojInfo[size];
            }
        };

        public int getDes() {
            return mDes;
        }

        public EmojInfo setDes(int mDes) {
            this.mDes = mDes;
            return this;
        }

        public int getResId() {
            return resId;
        }

        public EmojInfo setResId(int mResId) {
            this.resId = mResId;
            return this;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof EmojInfo)) {
                return false;
            }
            EmojInfo mmEmojInfo = (EmojInfo) other;
            if (mDes != mmEmojInfo.mDes) {
                return false;
            }

            if (resId != mmEmojInfo.resId) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            int result = mDes;
            result = 31 * result + resId;
            return result;
        }

        public EmojInfo(int mDes, int mResId) {
            this.mDes = mDes;
            this.resId = mResId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(mDes);
            dest.writeInt(resId);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key the launch intent uses, so onRestoreInstanceState can rebuild
        // the preview.
        outState.putString(TAG_PIC_IMG, imgPath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the progress dialog when the activity is destroyed, so its window does not
        // outlive the activity.
        dismissDealing();
    }
}
