/*
 * Builds the experts home screen: a banner carousel, a row of heat experts, a row of recent
 * records, and tabbed child fragments inside a HeaderViewPager that sits under a pull-to-refresh
 * layout. onCreateView binds the views, and onViewCreated wires the pager and tabs and then starts
 * three separate requests for banners, heat entries and records. Their subscribers fill the shared
 * lists banners, heatInfos and recordInfos and switch the matching views on or off.
 * Pull-to-refresh instead requests one combined home payload, writes it into the same lists and
 * reloads the current tab. Whether any banners exist decides, through initScrollLayoutHeight,
 * whether the content scrolls under the toolbar or starts below it.
 */
package com.netease.money.i.stockplus.experts;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.base.BaseFragment;
import com.netease.money.datamodel.BaseDatas;
import com.netease.money.datamodel.StateMsg2;
import com.netease.money.datamodel.StatusMsgData;
import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxStcokPlus;
import com.netease.money.i.common.SystemBarTintManager;
import com.netease.money.i.common.util.ActivityUtil;
import com.netease.money.i.common.view.CustomSwipeRefreshLayout;
import com.netease.money.i.common.view.cycleviewpager.CycleInfoSer;
import com.netease.money.i.common.view.cycleviewpager.CycleViewPager;
import com.netease.money.i.common.view.observerview.SlidingTabLayout;
import com.netease.money.i.main.live.ExpertSearchActivity;
import com.netease.money.i.main.live.persent.LivePresent;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.main.setting.login.LoginActivity;
import com.netease.money.i.stock.stockdetail.news.NewsWebActivity;
import com.netease.money.i.stockplus.experts.pojo.ExpertHeatAndStarInfo;
import com.netease.money.i.stockplus.experts.pojo.ExpertHomeRecordInfo;
import com.netease.money.i.stockplus.experts.pojo.ExpertInfo;
import com.netease.money.i.stockplus.experts.pojo.ExpertNewHomeInfo;
import com.netease.money.i.stockplus.experts.pojo.ExpertSliderImg;
import com.netease.money.log.ALog;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.ui.base.LoadStateHelper;
import com.netease.money.utils.DisplayUtil;
import com.netease.money.utils.ResUtils;
import com.netease.money.widgets.HorizontalListView;
import com.netease.money.widgets.headerviewpager.HeaderScrollHelper;
import com.netease.money.widgets.headerviewpager.HeaderViewPager;

import java.util.ArrayList;

/**
 * The fragment is its own refresh listener and its own click listener, so pull-to-refresh and the
 * search and more clicks all land in this class.
 */
public class ExpertListNewFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    public static final int PAGE_SIZE = 20;
    @Bind(R.id.cvpTopBanner)
    CycleViewPager cvpTopBanner;
    /**
     * Holds the last header scroll fraction, from 0 at the top to 1 at the maximum. It is
     * reapplied to statusBarFix when banners arrive so that the overlay matches the current scroll
     * position.
     */
    private float alpha;
    /**
     * Index of the selected tab. Because it is a field, it outlives view recreation, and it is
     * used to restore the pager position and to refresh only that tab.
     */
    private int curTabIndex;
    @Bind(R.id.ll_heat)
    LinearLayout llHeat;
    @Bind(R.id.rl_expert_home_toolbar)
    RelativeLayout rlExpertHomeToolbar;
    @Bind(R.id.status_bar_fix)
    View statusBarFix;
    @Bind(R.id.iv_title_icon)
    ImageView ivTitleIcon;
    /**
     * Both specs are UNSPECIFIED with size 0, so measuring the toolbar with them gives its natural
     * height whatever its parent is.
     */
    private int toolbarWidthSpec;
    private int toolbarHeightSpec;
    @Bind(R.id.iv_search_icon)
    ImageView ivSearchIcon;
    @Bind(R.id.rl_no_viewpager)
    RelativeLayout rlNoViewpager;
    @Bind(R.id.ll_heat_more)
    LinearLayout llHeatMore;
    @Bind(R.id.hlv_heat)
    HorizontalListView hlvHeat;
    @Bind(R.id.hlv_record)
    HorizontalListView hlvRecord;
    @Bind(R.id.sliding_tabs)
    SlidingTabLayout slidingTabs;
    @Bind(R.id.viewPager)
    ViewPager viewPager;
    @Bind(R.id.hvp_expert_list)
    HeaderViewPager hvpExpertList;
    @Bind(R.id.csrLayout)
    CustomSwipeRefreshLayout csrLayout;
    private ExpertHomeFragmentPagerAdapter fragmentPagerAdapter;
    private LivePresent livePresent;
    /**
     * banners is replaced by each response's list. heatInfos and recordInfos are the very lists
     * given to the adapters, so they are only changed in place with clear and addAll; assigning
     * new lists would cut them off from the adapters.
     */
    private ArrayList<ExpertSliderImg> banners = new ArrayList<>();
    private ArrayList<ExpertHeatAndStarInfo> heatInfos = new ArrayList<>();
    private ArrayList<ExpertHomeRecordInfo> recordInfos = new ArrayList<>();
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener =
            new CycleViewPager.ImageCycleViewListener() {
                @Override
                public void onImageClick(CycleInfoSer info, int position, View imageView) {
                    // In cycle mode the pager reports positions shifted by one, so position 1 maps
                    // to banners.get(0).
                    int index = position;
                    if (cvpTopBanner.isCycle()) {
                        index--;
                    }
                    // The click is ignored when no banners are loaded.
                    if (banners == null || banners.size() < 1) {
                        return;
                    }
                    ExpertSliderImg img = banners.get(index);
                    // Type 1 opens the banner's url in a web page with its title, type 2 opens the
                    // live page for the banner's expert, and any other type does nothing.
                    if (img.getType() == 1) {
                        Intent intent = new Intent();
                        intent.setClass(getNeActivity(), NewsWebActivity.class);
                        intent.putExtra("url", img.getUrl());
                        intent.putExtra("TAG_TITLE", img.getTitle());
                        startActivity(intent);
                    } else if (img.getType() == 2) {
                        ActivityUtil.goLiveActivity(getNeActivity(), true, img.getExpertsId(), null, 1);
                    }
                }
            };
    private ExpertHomeHeatAdapter heatAdapter;
    private ExpertHomeRecordAdapter recordAdapter;
    protected SystemBarTintManager tintManager;
    private LoadStateHelper loadStateHelper;

    @Override
    protected int getRootViewId() {
        return R.layout.fragment_expert_list_new;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding must come after the super call because it needs the returned view.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);
        toolbarWidthSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        toolbarHeightSpec = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        // Both clicks are routed to onClick, which tells them apart by view id.
        ivSearchIcon.setOnClickListener(this);
        llHeatMore.setOnClickListener(this);
        // Calling this directly applies the black status bar tint as soon as the view is created,
        // not only when a parent pager reports visibility.
        setUserVisibleHint(true);
        return view;
    }

    /**
     * Creates the load-state helper only once; later calls keep the existing instance.
     */
    private void newInstanceLoadHelper() {
        if (loadStateHelper == null) {
            loadStateHelper = LoadStateHelper.getInstance(this, null, R.id.loadContainer, true);
            loadStateHelper.setBackgroudResource(android.R.color.white);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // A new tint manager is made on every visible hint instead of using the tintManager
            // field.
            SystemBarTintManager manager = new SystemBarTintManager(getNeActivity());
            manager.setStatusBarTintEnabled(true);
            manager.setStatusBarTintColor(Color.BLACK);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The pager is set up first because it also starts the data requests. The no-banner layout
        // is applied as the default until a banner response says otherwise.
        initFragmentViewPager();
        initScrollLayoutHeight(false);
        initHeatItemClick();
        initRecordItemClick();
    }

    private void initRecordItemClick() {
        hlvRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes recordInfos directly, which is valid because that list is the
                // adapter's own data.
                ExpertHomeRecordInfo info = recordInfos.get(position);
                ExpertInfo expertInfo = new ExpertInfo();
                expertInfo.setIsfocus(info.getIsfocus());
                expertInfo.setExperts_id(info.getId());
                expertInfo.setNickName(info.getNickName());
                // Only the expert id from the built ExpertInfo is passed on. The last argument is
                // 1 when the record's target is 2 and 8 for any other target.
                ActivityUtil.goLiveActivity(getNeActivity(), true, expertInfo.getExperts_id(), null, info.getTarget() == 2 ?
                        1 : 8);
            }
        });
    }

    private void initHeatItemClick() {
        hlvHeat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ExpertHeatAndStarInfo info = heatInfos.get(position);
                // Unlike a record click, a heat click passes the full ExpertInfo object along with
                // its id.
                ExpertInfo experts = info.getExperts();
                ActivityUtil.goLiveActivity(getNeActivity(), true, experts.getExperts_id(), experts,
                        1);
            }
        });
    }

    private void initFragmentViewPager() {
        // The adapter survives view recreation and is only rebuilt when missing; it uses the child
        // fragment manager so the tab pages belong to this fragment.
        if (fragmentPagerAdapter == null) {
            fragmentPagerAdapter = new ExpertHomeFragmentPagerAdapter(getChildFragmentManager());
        }
        viewPager.setAdapter(fragmentPagerAdapter);
        // Keeps up to three pages on each side of the current one alive, so moving between nearby
        // tabs does not recreate them.
        viewPager.setOffscreenPageLimit(3);
        fragmentPagerAdapter.notifyDataSetChanged();

        // 设置下划线的高度和颜色
        int bottomBorderHeight = DisplayUtil.dp2px(getNeActivity(), 2);
        slidingTabs.setDefaultBottomBorderHeightAndColor(bottomBorderHeight, ResUtils.getColor(getNeActivity(),
                R.color.tab_indicator));
        slidingTabs.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
        slidingTabs.setSelectedIndicatorColors(ResUtils.getColor(getNeActivity(), R.color.actionbar_bg));
        slidingTabs.setSelectedIndicatorHeight(3);
        slidingTabs.setDistributeEvenly(true);
        slidingTabs.setViewPager(viewPager);

        // Restores the saved tab without animation. The header is then told which child scrolls,
        // which requires every page fragment to implement ScrollableContainer.
        viewPager.setCurrentItem(curTabIndex, false);
        hvpExpertList.setCurrentScrollableContainer(
                (HeaderScrollHelper.ScrollableContainer) fragmentPagerAdapter.getFragment(curTabIndex));
        // 设置页面状态监听
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                curTabIndex = position;
                Fragment fragmentByPosition = fragmentPagerAdapter.getFragment(position);
                // Choosing the follow tab while logged out opens login and leaves the header tied
                // to the previous page's scroll container.
                if (fragmentByPosition instanceof ExpertHomeFollowFragment && !AccountModel.isLogged()) {
                    Intent intent = new Intent();
                    intent.setClass(getNeActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    hvpExpertList.setCurrentScrollableContainer(
                            (HeaderScrollHelper.ScrollableContainer) fragmentByPosition);
                }
            }
        });
        hvpExpertList.setOnScrollListener(new HeaderViewPager.OnScrollListener() {
            @Override
            public void onScroll(int currentY, int maxY) {
                // Scroll progress as a fraction: 150 of a 300 pixel range gives 0.5. The fade
                // applies only with banners, because without them the bar is kept fully opaque.
                alpha = 1f * currentY / maxY;
                if (banners != null && banners.size() > 0) {
                    statusBarFix.setAlpha(alpha);
                }
            }
        });
        // The requests start only after the pager, tabs and listeners are in place, so their
        // callbacks find everything wired.
        setupPullToRefresh();
        reqBanner();
        reqHeatData();
        reqRecordData();
    }

    @Override
    public void onRefresh() {
        // Shows the spinner, requests the combined home data and reloads only the current tab; the
        // spinner is cleared in onSubscriberEnd.
        csrLayout.setRefreshing(true);
        refreshPagerFragmentComp();
        fragmentPagerAdapter.refreshFragmentData(curTabIndex);
    }

    private void setupPullToRefresh() {
        csrLayout.setOnRefreshListener(this);
    }


    public void refreshPagerFragmentComp() {
        RxStcokPlus.getInstance().reqZipExpertNewHomeInfo(getNeActivity(), getPageId(), new NESubscriber() {
            @Override
            public void onNext(Object o) {
                applyHomeInfo((ExpertNewHomeInfo) o);
            }

            // Applies banners, records and heat entries from one payload by the same rules as the
            // three separate requests. When the payload has no records or heat entries, rows that
            // already hold data stay visible.
            public void applyHomeInfo(ExpertNewHomeInfo expertNewHomeInfo) {
                super.onNext(expertNewHomeInfo);
                if (expertNewHomeInfo != null) {
                    banners = expertNewHomeInfo.getBanners();
                    if (null != banners && banners.size() > 0) {
                        cvpTopBanner.setData(banners, mAdCycleViewListener);
                        cvpTopBanner.setVisibility(View.VISIBLE);
                        ivSearchIcon.setVisibility(View.VISIBLE);
                        initScrollLayoutHeight(true);
                    } else {
                        cvpTopBanner.setVisibility(View.GONE);
                        initScrollLayoutHeight(false);
                    }
                    if (expertNewHomeInfo.getRecords() != null && expertNewHomeInfo.getRecords().size() >= 1) {
                        hlvRecord.setVisibility(View.VISIBLE);
                        recordInfos.clear();
                        recordInfos.addAll(expertNewHomeInfo.getRecords());
                        // recordAdapter exists by this point because reqRecordData creates it
                        // during onViewCreated, before any refresh can run.
                        recordAdapter.notifyDataSetChanged();
                    }else if (recordInfos != null && recordInfos.size() >= 1) {
                        hlvRecord.setVisibility(View.VISIBLE);
                    }else {
                        hlvRecord.setVisibility(View.GONE);
                    }
                    if (expertNewHomeInfo.getHeatAndStars() != null && expertNewHomeInfo.getHeatAndStars().size() >= 1) {
                        llHeat.setVisibility(View.VISIBLE);
                        heatInfos.clear();
                        heatInfos.addAll(expertNewHomeInfo.getHeatAndStars());
                        heatAdapter.notifyDataSetChanged();
                    }else if (heatInfos != null && heatInfos.size() >= 1) {
                        llHeat.setVisibility(View.VISIBLE);
                    } else {
                        llHeat.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onSubscriberEnd(Object o) {
                super.onSubscriberEnd(o);
                // Stops the refresh spinner once the subscriber reports its end.
                csrLayout.setRefreshing(false);
            }
        });
    }


    /**
     * With banners, the content starts at the top behind the toolbar and the toolbar's height
     * becomes the header's top offset. Without banners, the bar is opaque, the offset is 0 and the
     * refresh layout gets a top margin equal to the toolbar height; for a 48 px toolbar the
     * content starts 48 px down.
     */
    private void initScrollLayoutHeight(boolean isHaveBannerImg) {
        if (isHaveBannerImg) {
            statusBarFix.setAlpha(alpha);
            // Measuring here gives a valid getMeasuredHeight even before the first layout pass.
            rlExpertHomeToolbar.measure(toolbarWidthSpec, toolbarHeightSpec);
            hvpExpertList.setTopOffset(rlExpertHomeToolbar.getMeasuredHeight());
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) csrLayout.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            csrLayout.setLayoutParams(layoutParams);
        } else {
            statusBarFix.setAlpha(1);
            rlExpertHomeToolbar.measure(toolbarWidthSpec, toolbarHeightSpec);
            hvpExpertList.setTopOffset(0);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) csrLayout.getLayoutParams();
            layoutParams.setMargins(0, rlExpertHomeToolbar.getMeasuredHeight(), 0, 0);
            csrLayout.setLayoutParams(layoutParams);
        }
    }

    /*请求banner图片数据*/
    private void reqBanner() {
        // Fetches the banner images; applyBanners handles a response and onError falls back to the
        // no-banner layout.
        RxStcokPlus.getInstance().reqSliderImg(getNeActivity(), getPageId(), new NESubscriber() {
            @Override
            public void onNext(Object o) {
                applyBanners((StatusMsgData) o);
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                cvpTopBanner.setVisibility(View.GONE);
                // On failure the toolbar area gets the primary color as its background, since no
                // carousel shows behind it.
                rlNoViewpager.setBackgroundResource(R.color.primary);
                initScrollLayoutHeight(false);
            }

            public void applyBanners(StatusMsgData<ArrayList<ExpertSliderImg>> msg) {
                super.onNext(msg);
                // Indicator icons and the 3000 ms auto-scroll delay are set before the data is
                // handed to the carousel.
                cvpTopBanner.setIndicators(R.mipmap.ad_select, R.mipmap.ad_unselect);
                cvpTopBanner.setDelay(3000);
                // A null or empty list takes the else branch, which hides the carousel and pushes
                // the content below the toolbar.
                banners = msg.getData();
                if (null != banners && banners.size() > 0) {
                    cvpTopBanner.setData(msg.getData(), mAdCycleViewListener);
                    cvpTopBanner.setVisibility(View.VISIBLE);
                    ivSearchIcon.setVisibility(View.VISIBLE);
                    initScrollLayoutHeight(true);
                } else {
                    cvpTopBanner.setVisibility(View.GONE);
                    initScrollLayoutHeight(false);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /*加载最近操作数据*/
    private void reqRecordData() {
        // The adapter is created once around recordInfos; later responses refresh it through that
        // same list.
        if (recordAdapter == null) {
            recordAdapter = new ExpertHomeRecordAdapter(getNeActivity(), recordInfos);
        }
        hlvRecord.setDivider(getResources().getDrawable(R.drawable.divider_expert_home_record));
        hlvRecord.setAdapter(recordAdapter);
        RxStcokPlus.getInstance().reqExpertRecord(getNeActivity(), getPageId(), new NESubscriber() {
            @Override
            public void onNext(Object o) {
                applyRecords((StatusMsgData) o);
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                // A failed request keeps previously loaded records visible and hides the row only
                // when nothing was ever loaded.
                if (recordInfos != null && recordInfos.size() >= 1) {
                    hlvRecord.setVisibility(View.VISIBLE);
                } else {
                    hlvRecord.setVisibility(View.GONE);
                }
            }

            public void applyRecords(StatusMsgData<ArrayList<ExpertHomeRecordInfo>> msg) {
                super.onNext(msg);
                // New non-empty data replaces the old records; otherwise old records stay shown if
                // any exist, else the row is hidden.
                if (msg != null && msg.getData() != null && msg.getData().size() >= 1) {
                    hlvRecord.setVisibility(View.VISIBLE);
                    recordInfos.clear();
                    recordInfos.addAll(msg.getData());
                    recordAdapter.notifyDataSetChanged();
                } else if (recordInfos != null && recordInfos.size() >= 1) {
                    hlvRecord.setVisibility(View.VISIBLE);
                } else {
                    hlvRecord.setVisibility(View.GONE);
                }
            }
        });
    }

    /*加载热门数据*/
    private void reqHeatData() {
        if (heatAdapter == null) {
            heatAdapter = new ExpertHomeHeatAdapter(getNeActivity(), heatInfos);
        }
        hlvHeat.setAdapter(heatAdapter);
        RxStcokPlus.getInstance().reqExpertHeat(getNeActivity(), getPageId(), 1, 7, new NESubscriber() {
            @Override
            public void onNext(Object o) {
                applyHeatData((StateMsg2) o);
            }

            public void applyHeatData(StateMsg2<BaseDatas<ExpertHeatAndStarInfo>> msg) {
                super.onNext(msg);
                // Each level of the nested response is checked for null before the list inside it
                // is read.
                if (msg != null && msg.getData() != null && msg.getData().getDatas() != null && msg.getData().getDatas().size() >= 1) {
                    llHeat.setVisibility(View.VISIBLE);
                    heatInfos.clear();
                    heatInfos.addAll(msg.getData().getDatas());
                    heatAdapter.notifyDataSetChanged();
                } else if (heatInfos != null && heatInfos.size() >= 1) {
                    llHeat.setVisibility(View.VISIBLE);
                } else {
                    llHeat.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable t) {
                super.onError(t);
                // Logs the current heat list size before deciding whether the row stays visible.
                ALog.w(heatInfos.size());
                if (heatInfos != null && heatInfos.size() >= 1) {
                    llHeat.setVisibility(View.VISIBLE);
                } else {
                    llHeat.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_icon:
                ExpertSearchActivity.launch(getNeActivity());
                break;
            case R.id.ll_heat_more:
                Intent intent = new Intent(getNeActivity(), ExpertClassifyListInfoActivity.class);
                // Opens the classify list filtered by the heat type.
                intent.putExtra("classifyType", ExpertListClassifyBaseFragment.TYPE_HEAT);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the banner auto-scroll before the view goes away. remove is given the same page id
        // passed with every request here, and unbind runs last, after the super call, clearing the
        // bound fields.
        cvpTopBanner.stopWheel();
        remove(getPageId());
        super.onDestroyView();
        ButterKnife.unbind(this);
    }
}
