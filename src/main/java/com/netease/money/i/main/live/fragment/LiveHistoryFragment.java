/*
 * Shows an expert's past live broadcasts: a header with avatar, name, title, follower count and a
 * follow button sits above sliding tabs and a two-page pager of video and text history. The expert
 * comes from the activity intent or from saved state and is shown at once. It is then refreshed
 * from the server through LivePresent, and refreshed again whenever a UserChangeEvent arrives.
 * Scroll callbacks exposed by getCallbacks slide the container up or back down over one second,
 * fading the title and follower count as it moves. The follow button sends follow or unfollow
 * requests, redraws itself and stores the result in the local database.
 */
package com.netease.money.i.main.live.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.netease.money.base.BaseActivity;
import com.netease.money.base.BaseFragment;
import com.netease.money.datamodel.StatusMsgData;
import com.netease.money.i.R;
import com.netease.money.i.common.util.ActivityUtil;
import com.netease.money.i.common.util.AnimatorListenerImpl;
import com.netease.money.i.common.util.BarrageHelper;
import com.netease.money.i.common.util.GsonUtils;
import com.netease.money.i.common.util.PicLoader;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.i.common.view.CircleImageView;
import com.netease.money.i.common.view.observerview.ObservableScrollViewCallbacks;
import com.netease.money.i.common.view.observerview.ScrollState;
import com.netease.money.i.common.view.observerview.SlidingTabLayout;
import com.netease.money.i.dao.ExpertFollowInfo;
import com.netease.money.i.dao.base.DataBaseManager;
import com.netease.money.i.events.UserChangeEvent;
import com.netease.money.i.main.live.persent.LivePresent;
import com.netease.money.i.main.live.pojo.ExpertInfoData;
import com.netease.money.i.main.live.pojo.ExpertPkgInfo;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.main.setting.login.LoginActivity;
import com.netease.money.i.stockplus.experts.pojo.ExpertInfo;
import com.netease.money.i.toolsdk.NEGalaxy.AnchorUtil;
import com.netease.money.log.ALog;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.ui.base.AppDialog;
import com.netease.money.ui.base.NEFragmentPagerAdapter;
import com.netease.money.ui.base.fragment.BaseLayzFragment;
import com.netease.money.utils.DisplayUtil;
import com.netease.money.utils.ResUtils;
import com.netease.money.utils.StringUtils;
import com.netease.money.widgets.hubprogress.KProgressHUD;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

import rx.Subscription;

public class LiveHistoryFragment extends BaseLayzFragment implements View.OnClickListener {

    private LiveHistoryVideoFragment liveHistoryVideoFragment;

    private LiveHistoryWordFragment liveHistoryWordFragment;

    /**
     * Returns the shared scroll callbacks. Of their events, only up or cancel leads to an action,
     * which toggles the header.
     */
    public ObservableScrollViewCallbacks getCallbacks() {
        return scrollCallbacks;
    }

    /**
     * Animates the container back to translation 0, the fully shown position that headerIsShown
     * tests for.
     */
    private void showToolbar() {
        ALog.w(topHeaderHeight + "");
        animateToolbar(0);
    }

    /**
     * The target is minus the top header height, plus the action bar height, minus 30dp, so the
     * action bar height and 30dp of the header stay visible. For example, a 400px header, a 150px
     * action bar and 30dp as 90px give -340. headerIsHidden compares against this same value.
     */
    private void hideToolbar() {
        animateToolbar(-mTopHeader.getHeight() + getActionBarSize(getNeActivity())
                - DisplayUtil.dp2px(30.0F));
    }

    /**
     * Starts only when the current translation differs from the target, so a repeated call at rest
     * does nothing. Each run goes from the current translation to the target in 1000 ms. The
     * update listener moves the layout, and the state listener sets isAnimating.
     */
    private void animateToolbar(float to) {
        if (ViewHelper.getTranslationY(mInterceptionLayout) != to) {
            ValueAnimator animator = ValueAnimator.ofFloat(new float[]{ViewHelper.getTranslationY(mInterceptionLayout), to}).setDuration(1000L);
            animator.addUpdateListener(animatorUpdateListener);
            animator.addListener(animatorListener);
            animator.start();
        }
    }

    /**
     * Only non-positive offsets are applied. The fade fraction is toY divided by (-topHeaderHeight
     * + action bar height), clamped to 0..1. For example, 300 and 150 give -150, so toY -75 yields
     * 0.5 and both texts show at alpha 0.5. The bottom margin is toY + 0.5 truncated toward zero,
     * so -75 gives -74.
     */
    private void moveHeader(float toY) {
        if (toY <= 0) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mInterceptionLayout.getLayoutParams();
            float clipToY = -topHeaderHeight + getActionBarSize(getNeActivity());
            float alphaValue = clamp(toY / clipToY, 0, 1);
            tvFollowCount.setAlpha(1.0f - alphaValue);
            mTvTitle.setAlpha(1.0f - alphaValue);
            lp.bottomMargin = (int) (toY + 0.5);
            // Editing the layout params in place does not re-measure the view, so requestLayout is
            // needed for the new margin to take effect.
            mInterceptionLayout.requestLayout();
        }
    }

    /**
     * Moves view1 part of the way toward view2's frame: interpolation 0 leaves it unchanged and 1
     * matches view2's size and center. For example, widths 100 and 50 at 0.5 give scaleX 0.75, and
     * centers 40px apart give translationX 20. The container's current translation is subtracted
     * from the Y offset.
     */
    private void interpolate(View view1, View view2, float interpolation) {

        getRectInParent(mRect1, view1);
        getRectInParent(mRect2, view2);

        float scaleX = 1.0f + interpolation * (mRect2.width() / mRect1.width() - 1.0f);
        float scaleY = 1.0f + interpolation * (mRect2.height() / mRect1.height() - 1.0f);
        float translationX = 0.5f * (interpolation * (mRect2.left + mRect2.right - mRect1.left - mRect1.right));
        float translationY = 0.5f * (interpolation * (mRect2.top + mRect2.bottom - mRect1.top - mRect1.bottom));

        view1.setTranslationX(translationX);
        view1.setTranslationY(translationY
                - mInterceptionLayout.getTranslationY());
        view1.setScaleX(scaleX);
        view1.setScaleY(scaleY);
    }

    /**
     * Fills the given rect with the view's layout bounds in its parent, unaffected by any
     * translation or scale. Reusing mRect1 and mRect2 avoids allocating a RectF per call.
     */
    private RectF getRectInParent(RectF rect, View view) {
        rect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        return rect;
    }

    /**
     * The second argument is the lower bound and the third the upper:
     * clamp(v, 0, 1) keeps v within 0 to 1.
     */
    public static float clamp(float value, float min, float max) {
        // For example, clamp(1.4, 0, 1) gives 1 and clamp(-0.2, 0, 1) gives 0.
        return Math.max(min, Math.min(value, max));
    }

    private boolean headerIsShown() {
        // An exact float comparison, so this is true only at rest at 0 and not part way through an
        // animation.
        return ViewHelper.getTranslationY(mInterceptionLayout) == 0;
    }

    private boolean headerIsHidden() {
        // Must match the target computed in hideToolbar. If only one of the two offsets changes,
        // the hidden state is never detected and a downward gesture never calls showToolbar.
        return ViewHelper.getTranslationY(mInterceptionLayout) == -(mTopHeader.getHeight() - getActionBarSize(getNeActivity()) + DisplayUtil.dp2px(30.0F));
    }

    @Bind(R.id.tv_toolbar)
    TextView tvToolbarTitle;

    @Bind(R.id.live_room_root)
    RelativeLayout mRootView;

    public static final String KEY_EXPERT = "KEY_EXPERT";

    @Bind(R.id.pager)
    ViewPager mPager;
    @Bind(R.id.pager_wrapper)
    FrameLayout mPagerWrapper;
    @Bind(R.id.ivHeader)
    CircleImageView mIvHeader;
    @Bind(R.id.tvTitle)
    TextView mTvTitle;
    @Bind(R.id.tvNickName)
    TextView tvNickName;
    @Bind(R.id.tv_live_room_header_follow)
    TextView tvFollow;
    @Bind(R.id.tvFollowCount)
    TextView tvFollowCount;
    @Bind(R.id.top_header)
    LinearLayout mTopHeader;
    @Bind(R.id.sliding_tabs)
    SlidingTabLayout mSlidingTabs;
    @Bind(R.id.header)
    LinearLayout mHeader;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * The expert on display. requestExpertInfo replaces it with the server copy, and
     * onSaveInstanceState saves it.
     */
    private ExpertInfo mExpertInfo;
    private ExpertPkgInfo mExpertPkgInfo;
    @Bind(R.id.container)
    FrameLayout mInterceptionLayout;

    public final static int Tab_LIVE = 0x99;
    /**
     * Used only to name the analytics event on page change. The displayed titles and the page
     * count come from the live_titles_histroy array.
     */
    protected List<String> mTags = Arrays.asList("视频","图文");
    private int tabLayoutHeight;
    private int curTabIndex;
    private int topHeaderHeight;
    private KProgressHUD hudDg;
    private LivePresent present;
    private BarrageHelper barrageHelper;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first because every later step touches the bound views.
        ButterKnife.bind(this, view);

        tvToolbarTitle.setText("历史直播");
        ((BaseActivity)getNeActivity()).setSupportActionBar(mToolbar);
        ((BaseActivity)getNeActivity()).setTitle("", true);

        present = new LivePresent();

        // The barrage helper and both heights are set up before launch, which reads the heights
        // for the pager padding and asks barrageHelper for the expert's gift list.
        if(null == barrageHelper) barrageHelper = new BarrageHelper(mRootView);
        tabLayoutHeight = DisplayUtil.dimen2Px(getNeActivity(), R.dimen.tab_height);
        topHeaderHeight = DisplayUtil.dimen2Px(getNeActivity(), R.dimen.expert_toolbar_height);
        launch(savedInstanceState);

        // onDestroyView clears mPagerAdapter, so a recreated view builds a fresh adapter here. The
        // adapter must exist before the tab setup below reads its count.
        if(null == mPagerAdapter) {
            refreshViewPager();
        }
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                curTabIndex = position;
                if (mPagerAdapter.getCount() == 4) {
                }
                AnchorUtil.setEvent("GIFT", mTags.get(position));
                if (null != barrageHelper) {
                    // The barrage shows only while the last page is selected and is hidden on
                    // every other page.
                    barrageHelper.toggleDisplay(position == mPagerAdapter.getCount() - 1);
                }
            }
        });
        int indecatorLineHeight = DisplayUtil.dp2px(getNeActivity(), 2.0F);
        mSlidingTabs.setDefaultBottomBorderHeightAndColor(indecatorLineHeight, ResUtils.getColor(getNeActivity(), R.color.tab_indicator));
        mSlidingTabs.setCustomTabView(R.layout.tab_indicator,android.R.id.text1);
        mSlidingTabs.setSelectedIndicatorColors(ResUtils.getColor(getNeActivity(), R.color.actionbar_bg));
        mSlidingTabs.setSelectedIndicatorHeight(2);
        // The tabs share the width evenly only when there are exactly two pages.
        mSlidingTabs.setDistributeEvenly(( mPagerAdapter.getCount() == 2));
        mSlidingTabs.setViewPager(mPager);

        // Pairs with the unregister in onDestroyView, so events arrive only while the view exists.
        EventBus.getDefault().register(this);

        mSlop = (int) (ViewConfiguration.get(getNeActivity()).getScaledTouchSlop() * 1.0f);
        mSmoothInterpolator = new AccelerateDecelerateInterpolator();

    }



    /**
     * On first creation the expert comes from the activity intent under KEY_EXPERT. After
     * recreation it comes from the bundle written in onSaveInstanceState.
     */
    private void launch(Bundle savedInstanceState) {
        if(savedInstanceState == null) {
            mExpertInfo = (ExpertInfo) getNeActivity().getIntent().getSerializableExtra(KEY_EXPERT);
        } else {
            mExpertInfo = (ExpertInfo) savedInstanceState.getSerializable(KEY_EXPERT);
        }

        if(mExpertInfo != null) {
            // Top padding equal to the header height plus the tab height keeps the pager content
            // below both. For example, 300 and 120 give 420px.
            mPagerWrapper.setPadding(0, topHeaderHeight + tabLayoutHeight, 0, 0);
            fillExpertInfo();
            showFouceText();
            barrageHelper.startQueryExpertGiftList(mExpertInfo.getExperts_id());
        }

        ((BaseActivity) getNeActivity()).setSupportActionBar(mToolbar);
        reqLiveInfo();
    }

    /**
     * The title is the company and job joined by a space, replaced by the default label when
     * StringUtils.hasText rejects it. The fans count shows without a suffix until the server reply
     * adds one.
     */
    private void fillExpertInfo() {
        String tag = mExpertInfo.getCompany() + " " + mExpertInfo.getJob();

        if (!StringUtils.hasText(tag)) {
            tag = "达人";
        }

        tvNickName.setText(mExpertInfo.getNickName());
        mTvTitle.setText(tag);
        tvFollowCount.setText("" + mExpertInfo.getFans());
        PicLoader.loadRoundImage(mIvHeader, mExpertInfo.getImage(), R.drawable.setting_no_login_photo);
    }

    /**
     * On a reply without expert data, the follower count is hidden. Otherwise the reply replaces
     * mExpertInfo and mExpertPkgInfo. The follow button gets its click listener only here, so it
     * stays inert until a reply carries expert data.
     */
    public void requestExpertInfo() {
        String expertId = "" + mExpertInfo.getExperts_id();
        if (!StringUtils.hasText(expertId))
            return;

        present.reqLiveExpertInfo(getPageId(), expertId, getNeActivity(), new NESubscriber() {
            @Override
            public void onNext(Object data) {
                onExpertInfoLoaded((StatusMsgData)data);
            }

            public void onExpertInfoLoaded(StatusMsgData<ExpertInfoData> data) {
                super.onNext(data);
                ExpertInfoData expertInfoData = data.getData();
                if (expertInfoData == null || expertInfoData.getExpertInfo() == null) {
                    tvFollowCount.setVisibility(View.GONE);

                } else {
                    ExpertInfo expertInfo = expertInfoData.getExpertInfo();
                    mExpertPkgInfo = expertInfoData.getPkg();
                    mExpertInfo = expertInfo;
                    fillExpertInfo();
                    // The focus flag is copied onto the new object before showFouceText reads it,
                    // so the button reflects the server's state.
                    mExpertInfo.setIsfocus(expertInfoData.getIsfocus());
                    tvFollowCount.setText(mExpertInfo.getFans() + "人关注");
                    showFouceText();
                    tvFollow.setOnClickListener(LiveHistoryFragment.this);
                }
            }

        });
    }

    /**
     * A focus value of 1 means followed and shows the muted followed style; any other value shows
     * the follow style. Without an expert, the button becomes INVISIBLE and keeps its space in the
     * layout.
     */
    private void showFouceText() {
        if (mExpertInfo != null) {
            boolean cancal = mExpertInfo.getIsfocus() == 1;
            if (cancal) {
                tvFollow.setText("已关注");
                tvFollow.setBackgroundResource(R.drawable.bg_live_room_followed_button);
                tvFollow.setTextColor(getNeActivity().getResources().getColor(R.color.gray_979a9e));
            } else {
                tvFollow.setText("关  注");
                tvFollow.setBackgroundResource(R.drawable.bg_live_room_follow_button);
                tvFollow.setTextColor(getNeActivity().getResources().getColor(R.color.live_room_unfollow));
            }
        } else {
            tvFollow.setVisibility(View.INVISIBLE);
        }
    }

    private ObservableScrollViewCallbacks scrollCallbacks = new ObservableScrollViewCallbacks() {

        @Override
        public void onDownMotionEvent() {
        }

        @Override
        public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        }

        // Acts only at rest. An upward gesture hides a fully shown header, and a downward one
        // shows a fully hidden header. Nothing happens while an animation runs or once
        // isDestroyView is set.
        @Override
        public void onUpOrCancelMotionEvent(ScrollState scrollState) {
            if (isDestroyView)
                return;
            if (headerIsShown() && scrollState == ScrollState.UP && !isAnimating) {
                hideToolbar();
            } else if (headerIsHidden() && scrollState == ScrollState.DOWN && !isAnimating) {
                showToolbar();
            }
        }

    };

    private int mSlop;
    private boolean isAnimating = false;
    private AccelerateDecelerateInterpolator mSmoothInterpolator;
    private RectF mRect1 = new RectF();
    private RectF mRect2 = new RectF();

    /**
     * Reads the theme's actionBarSize in pixels and returns 0 if the theme lacks it. The
     * TypedArray is recycled in finally even when reading throws.
     */
    protected int getActionBarSize(Context context) {
        int[] abszAttr = new int[] { R.attr.actionBarSize };
        @SuppressLint("Recycle")
        TypedArray a = context.getTheme().obtainStyledAttributes(abszAttr);
        try {
            return a.getDimensionPixelSize(0, 0);
        } finally {
            a.recycle();
        }
    }

    /**
     * isAnimating stays true from start to end of a toolbar animation and blocks new ones in
     * onUpOrCancelMotionEvent.
     */
    private final AnimatorListenerImpl animatorListener = new AnimatorListenerImpl() {

        @Override
        public void onAnimationEnd(Animator animation) {
            isAnimating = false;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            isAnimating = true;
        }
    };
    private long startTime = 0;
    private boolean permission = true;
    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Each frame sets the container's translation and passes the same value to moveHeader.
            // Any exception is printed rather than thrown, so a failing frame does not end the
            // animation.
            float value = (Float) animation.getAnimatedValue();
            try {
                ViewHelper.setTranslationY(mInterceptionLayout, value);
                moveHeader(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected int getRootViewId() {
        return R.layout.fragment_live_histroy_layout;
    }


    /**
     * EventBus calls this on the main thread, chosen by the method's name. It reloads the expert,
     * including the focus flag.
     */
    public void onEventMainThread(UserChangeEvent event) {
        reqLiveInfo();
    }

    protected void reqLiveInfo() {
        requestExpertInfo();
    }

    @Override
    protected void onLazyLoad() {

    }


    private String[] freshTitle() {
        return getResources().getStringArray(R.array.live_titles_histroy);
    }


    private NEFragmentPagerAdapter mPagerAdapter;

    private int jumptype = 0x09;

    /**
     * The first call builds the adapter and keeps up to two pages off screen, so both pages stay
     * alive. Later calls only pass the current expert to the text page. A saved tab other than the
     * first is restored without animation.
     */
    private void refreshViewPager() {
        FragmentManager fm = getChildFragmentManager();

        if (mPagerAdapter == null) {
            mPagerAdapter = createPageAdapter(fm);
            mPager.setAdapter(mPagerAdapter);
            mPager.setOffscreenPageLimit(2);
            afterFillViewPager();
        } else {
            Bundle bundle = new Bundle();
            bundle = new Bundle();
			bundle.putSerializable("expertInfo", mExpertInfo);
			liveHistoryWordFragment.freshData(bundle);
        }
        mPagerAdapter.notifyDataSetChanged();

        if (curTabIndex > 0) {
            mPager.setCurrentItem(curTabIndex, false);
        }

    }

    /**
     * Titles and page count both come from the live_titles_histroy string array, so its length
     * sets the number of pages. Position 0 gets a new video fragment on each call. Position 1 goes
     * through ActivityUtil.newFragmentIfNotExist, with its title as tag and the expert as
     * argument. Any other position yields null. setReadyFragment hands the expert to page 1 in
     * fresh arguments.
     */
    private NEFragmentPagerAdapter createPageAdapter(final FragmentManager fm) {
        return new NEFragmentPagerAdapter(fm) {

            @Override
            public String getPositionTag(int position) {
                return freshTitle()[position];
            }

            @Override
            public Fragment getFragment(int position) {
                BaseFragment readyFragment = null;
                if (position == 0) {
                    liveHistoryVideoFragment = new LiveHistoryVideoFragment();
                    Bundle bundle = new Bundle();
                    liveHistoryVideoFragment.setArguments(bundle);
                    readyFragment = liveHistoryVideoFragment;
                } else if (position == 1) {
                    liveHistoryWordFragment = (LiveHistoryWordFragment) ActivityUtil.newFragmentIfNotExist(fm,
                            LiveHistoryWordFragment.class, getPositionTag(position), "expertInfo", mExpertInfo);
                    readyFragment = liveHistoryWordFragment;
                }
                return readyFragment;
            }

            @Override
            public void setReadyFragment(Fragment fragment, int position) {
                if (position == 0) {
                    Bundle bundle = new Bundle();
                    fragment.setArguments(bundle);
                    if (fragment instanceof LiveHistoryVideoFragment) {
                    }
                } else if (position == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("expertInfo", mExpertInfo);
                    fragment.setArguments(bundle);
                }
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return freshTitle()[position];
            }

            @Override
            public long getItemId(int position) {
                return super.getItemId(position);
            }

            @Override
            public int getCount() {
                return freshTitle().length;
            }
        };
    }

    /**
     * A user who is not logged in is sent to the login screen. A followed expert needs
     * confirmation before unfollowing; an unfollowed one is followed at once. The analytics event
     * is sent in every case.
     */
    private void cancelOrFollow(){
        boolean isCancle = mExpertInfo.getIsfocus() == 1;
        AnchorUtil.setEvent("PRO_FOLLOW", "直播详情页");
        if (!AccountModel.isLogged()) {
            Intent intent = new Intent();
            intent.setClass(getNeActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            if (isCancle) {
                showConfirmDialog();
            } else {
                requestCancelOrFollow(isCancle);
            }
        }
    }

    private void showConfirmDialog() {
        new AppDialog(getNeActivity()).setTitle("")
                .setMessage(getString(R.string.expert_follow_cancal_comfirm, mExpertInfo.getNickName()))
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestCancelOrFollow(true);
                    }
                })
                .setNegativeButton(R.string.cancle, null)
                .show();
    }
    /**
     * A progress HUD appears on start and is dismissed at the end, and errors toast the failed
     * action. Status 0 means success: focus becomes 2 after an unfollow and 1 after a follow, the
     * button is redrawn, and the expert's JSON with that state is written through insertOrReplace.
     * Other statuses toast the server message. The subscription is tracked under the page id.
     */
    private void requestCancelOrFollow(final boolean cancel) {
        String expertId = String.valueOf(mExpertInfo.getExperts_id());
        if (null != present) {
            Subscription subscription = present.reqExpertFolowOrCancel(cancel, expertId, getNeActivity(), new NESubscriber() {
                @Override
                public void onNext(Object data) {
                    onFollowResult((StatusMsgData) data);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    hudDg = KProgressHUD.create(getNeActivity())
                            .setStyle(KProgressHUD.Style.NORMAL)
                            .show();
                }

                @Override
                public void onSubscriberEnd(Object data) {
                    super.onSubscriberEnd(data);
                    hudDg.dismiss();
                }

                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                    if (cancel){
                        ToastUtil.showToastLong("取消关注失败");
                    } else {
                        ToastUtil.showToastLong("关注失败");
                    }
                }

                public void onFollowResult(StatusMsgData<Void> data) {
                    super.onNext(data);
                    if (data.getStatus() == 0) {
                        if (cancel) {
                            mExpertInfo.setIsfocus(2);
                            ToastUtil.showToastLong("取消关注");
                        } else {
                            mExpertInfo.setIsfocus(1);
                            ToastUtil.showToastLong("关注成功");
                        }

                        showFouceText();
                        String json = GsonUtils.INSTANCE.toJson(mExpertInfo);
                        ExpertFollowInfo info = new ExpertFollowInfo("" + mExpertInfo.getExperts_id(), json, cancel ? 2 : 1);
                        DataBaseManager.getInstance().getSession().insertOrReplace(info);
                    } else {
                        ToastUtil.showToastLong(data.getMsg());
                    }
                }
            });

            add(getPageId(), subscription);
        }
    }

    protected void afterFillViewPager() {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current expert under KEY_EXPERT, which launch reads back after recreation.
        outState.putSerializable(KEY_EXPERT, mExpertInfo);
    }


    @Override
    public void onDestroyView() {
        ButterKnife.unbind(this);
        if (null != barrageHelper) {
            barrageHelper.stopBarrage();
            // Cleared so the next onViewCreated builds a helper on the new root view.
            barrageHelper = null;
        }
        mPagerAdapter = null;
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // Only the follow button is handled. Its listener is attached in requestExpertInfo.
        switch (v.getId()) {
            case R.id.tv_live_room_header_follow:
                cancelOrFollow();
                break;
            default:
                break;
        }
    }
}
