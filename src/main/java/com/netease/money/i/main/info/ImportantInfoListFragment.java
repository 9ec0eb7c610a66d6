/*
 * Shows a news list topped by a swipeable header carousel and three fixed channel shortcuts
 * (industry, company, fund), and mixes ads into both. On a forced load, the first item becomes the
 * only header entry and the rest go to the list adapter. Fresh, non-cached data then triggers an
 * ad request. The ad callback adds a header ad as the second carousel page and inserts two content
 * ads into the list. mHeaderList is the same list object that InfoHeaderAdapter reads, so each
 * change to it is followed by notifyHeaderChanged. onLoadSuccess relies on the header views found
 * in onViewCreated.
 */
package com.netease.money.i.main.info;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.ad.AdInfo;
import com.netease.money.i.R;
import com.netease.money.i.common.IntentUtils;
import com.netease.money.i.common.util.ActivityUtil;
import com.netease.money.i.common.view.PagerIndicators;
import com.netease.money.i.common.view.ViewPagerWithIndicator;
import com.netease.money.i.dao.InfoDao;
import com.netease.money.i.dao.Information;
import com.netease.money.i.main.ad.AdWebActivity;
import com.netease.money.i.main.info.pojo.FreeInfoTab;
import com.netease.money.i.main.live.fragment.ImportantInfoLiveFragment;
import com.netease.money.i.stock.stockdetail.news.NewsWebActivity;
import com.netease.money.i.toolsdk.NEGalaxy.AnchorUtil;
import com.netease.money.i.toolsdk.ad.AdInfoCallBack;
import com.netease.money.i.toolsdk.ad.NetAdManager;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.ResUtils;
import com.netease.money.utils.StringUtils;
import com.netease.money.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ImportantInfoListFragment extends InformationListFragment {
    private InfoHeaderAdapter mHeaderAdapter;
    private View mTopChannelList;
    private PagerIndicators mHeaderIndicator;
    private TextView mTvHeaderTitle;
    private ViewPagerWithIndicator mvpHeader;
    private AutoScrollRunnable headerAutoScrollRunnable;
    private TextView mADTitleTag;

    /**
     * Ad slot numbers, sent to NetAdManager as strings and used as keys in the returned map; the
     * content ads are placed at list indices 6 and 13, i.e. the seventh and fourteenth rows.
     */
    public static final int AD_HEADER = 1;
    public static final int AD_CONTENT1 = 7; //内容广告1
    public static final int AD_CONTENT2 = 14; //内容广告2
    public static final String[] ALL_ADS = new String[]{String.valueOf(AD_HEADER), String.valueOf(AD_CONTENT1), String.valueOf(AD_CONTENT2)};
    public static final String[] CONTENTADS = new String[]{String.valueOf(AD_CONTENT1), String.valueOf(AD_CONTENT2)};
    /**
     * Delay before the first auto-scroll step and between later steps.
     */
    public static final int DELAY_MILLIS = 6000;

    /**
     * titles, mDes and mIcons are parallel lists indexed 0 to 2 by setTopList, in the order
     * industry, company, fund.
     */
    public static final List<String> titles = Arrays.asList("行业", "公司", "基金");
    public static final List<String> mDes = Arrays.asList("Industry", "Comporation", "Fund");
    public static final List<Integer> mIcons = Arrays.asList(R.drawable.ic_industry, R.drawable.ic_company, R.drawable.ic_fund);
    View mHeaderView = null;
    /**
     * Index 0 holds the first item of a forced load, and index 1 holds the header ad if one
     * arrived.
     */
    private ArrayList<Information> mHeaderList = new ArrayList<>();


    /**
     * A null or empty result changes nothing. The class-level lock serializes these updates across
     * every instance of this fragment.
     */
    @Override
    protected void onLoadSuccess(List<Information> items, boolean forceUpdate, boolean cached) {
        if (items == null) items = new LinkedList<>();
        synchronized (ImportantInfoListFragment.class) {
            if (CollectionUtils.hasElement(items)) {
                checkFisrtPage();
                // forceUpdate marks the first page: the list is cleared and the header rebuilt,
                // while later pages are only appended.
                if (forceUpdate) { // top items
                    // header data
                    mAdapter.clearData();
                    // Removing the first item from the caller's list moves it into the header, so
                    // the list body starts with the second item.
                    Information headerItem = items.remove(0);
                    mHeaderList.clear();
                    mHeaderList.add(headerItem);
                    mHeaderIndicator.setVisibility(View.GONE);
                    // get ads
                    if (!cached) loadAds();
                    // The header view is added once. Otherwise the adapter is detached first and
                    // then reattached, because older ListView versions only accept header views
                    // while no adapter is set.
                    if (mLvContent.getHeaderViewsCount() > 0) {
                        // do nothing
                    } else {
                        mLvContent.setAdapter(null);
                        mLvContent.addHeaderView(mHeaderView);
                        setAdapter(mAdapter);
                    }
                    notifyHeaderChanged();
                    mTvHeaderTitle.setText(headerItem.getTitle());
                }
                // end-header
                mAdapter.addData(items);
                mAdapter.notifyDataSetChanged();
                onLoadFinish(true);

                // orderNum is set to the order number of the last row in mDataList after the new
                // items are appended.
                if (CollectionUtils.hasElement(mDataList)) {
                    orderNum = mDataList.get(mDataList.size() - 1).getOrderNum();
                }
                notifyDataChanged();
            }
        }
    }

    /**
     * Syncs the dot count, the pager pages and the offscreen limit to the real header count, and
     * starts a new auto-scroll only for two or more pages. Replacing headerAutoScrollRunnable
     * makes any earlier posted runnable fail its identity check and stop.
     */
    private void notifyHeaderChanged() {
        final int count = mHeaderAdapter.getRealCount();
        // set indicator
        mHeaderIndicator.setDotCount(count);
        mHeaderAdapter.notifyDataSetChanged();
        // An offscreen limit equal to the count keeps every header page alive.
        mvpHeader.setOffscreenPageLimit(count);
        // start auto scroll
        if (count > 1) {
            headerAutoScrollRunnable = new AutoScrollRunnable();
            mvpHeader.postDelayed(headerAutoScrollRunnable, DELAY_MILLIS);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.rlheader) {
            // The tag is the Information that InfoHeaderAdapter.instantiateItem attached to the
            // page.
            Information news = (Information) view.getTag();
            goToDetail(news);
        } else if (id == R.id.llCompany) {
            // Each shortcut packs a FreeInfoTab under "PACK_INFO_KEY2". InfoListActivity reads it
            // for its title and passes the extras on as fragment arguments.
            Bundle bundle = new Bundle();
            FreeInfoTab tab = new FreeInfoTab();
            tab.setId(88L);
            tab.setType(4);
            tab.setName("公司");
            tab.setTopicId("00255166");
            bundle.putSerializable("PACK_INFO_KEY2", tab);
            IntentUtils.startActivityWithBundle(getNeActivity(), InfoListActivity.class, bundle);
        } else if (id == R.id.llIndusty) {
            Bundle bundle = new Bundle();
            FreeInfoTab tab = new FreeInfoTab();
            tab.setId(86L);
            tab.setType(4);
            tab.setName("行业");
            tab.setTopicId("00255165");
            bundle.putSerializable("PACK_INFO_KEY2", tab);
            IntentUtils.startActivityWithBundle(getNeActivity(), InfoListActivity.class, bundle);
        } else if (id == R.id.llFund) {
            Bundle bundle = new Bundle();
            FreeInfoTab tab = new FreeInfoTab();
            tab.setId(191L);
            tab.setType(4);
            tab.setName("基金");
            tab.setTopicId("002555PT");
            bundle.putSerializable("PACK_INFO_KEY2", tab);
            IntentUtils.startActivityWithBundle(getNeActivity(), InfoListActivity.class, bundle);
        }
    }

    @Override
    protected void goToDetail(Information news) {
        if (news == null) return;
        String url = news.getUrl();
        String aRoomId = news.getRoomId();
        String title = news.getTitle();
        if (StringUtils.hasText(aRoomId)) {
            ActivityUtil.goToolbarFragmentAdjustNothing(ImportantInfoLiveFragment.class,
                    "KEY_TITLE", title,
                    "room_id", aRoomId);
            return;
        } else if (news.isAd()) {
            AdWebActivity.launch(getActivity(), url);
        } else if (StringUtils.hasText(url)) {
            // The read mark is keyed by the doc id that StringUtils.subDocId derives from the URL.
            InfoDao.getInstance().setReaded(StringUtils.subDocId(url));
            AnchorUtil.setEvent("NEWS_DETAILVIEW", mPackName);
            NewsWebActivity.lanuch(getActivity(), title, url, news);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mHeaderView = v(rootView, R.id.header);
        // When the root layout has no inline header, it is inflated here, and only then are the
        // top channels set up; the pager is found in either header.
        if (mHeaderView == null) {
            mHeaderView = mInflater.inflate(R.layout.info_header_list, null);
            setTopChannel(mHeaderView);
        }
        mvpHeader = (ViewPagerWithIndicator) v(mHeaderView, R.id.vpHeader);
        mTvHeaderTitle = (TextView) v(mHeaderView, R.id.tvTitle);
        mADTitleTag = (TextView) v(mHeaderView, R.id.tvTagLive);
        mHeaderIndicator = (PagerIndicators) v(mHeaderView, R.id.indInfoHeader);
        mHeaderIndicator.setDotDrawable(getResources().getDrawable(R.drawable.news_list_pager_indicator));
        mvpHeader.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Maps the pager position to a real index shifted by one. With two items, position
                // 0 gives (1+0+2)%2 = 1 and position 1 gives 0. The modulo needs mHeaderList to be
                // non-empty.
                int tmpPosition = (1 + position + mHeaderList.size()) % mHeaderList.size();
                mHeaderIndicator.setActiveDot(tmpPosition);
                Information info = mHeaderAdapter.getRealItem(tmpPosition);
                if (info == null) return;
                // The tag and the title update only when the layout contains the tag view.
                if (mADTitleTag != null) {
                    if (info.isAd()) {
                        mADTitleTag.setVisibility(View.VISIBLE);
                        mADTitleTag.setText(R.string.tag_ad);
                        mADTitleTag.setTextColor(ResUtils.getColor(getActivity(), R.color.dark_title));
                        mADTitleTag.setBackgroundResource(R.drawable.bg_corner_dark_gray);
                    } else if (info.isLive()) {
                        mADTitleTag.setVisibility(View.VISIBLE);
                        mADTitleTag.setText(R.string.tag_live);
                        mADTitleTag.setTextColor(ResUtils.getColor(getActivity(), R.color.tag_blue));
                        mADTitleTag.setBackgroundResource(R.drawable.bg_corner_blue);
                    } else {
                        mADTitleTag.setVisibility(View.GONE);
                    }
                    mTvHeaderTitle.setText(info.getTitle());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The adapter receives mHeaderList itself, so edits to the list appear after
        // notifyHeaderChanged.
        mHeaderAdapter = new InfoHeaderAdapter(getActivity(), mHeaderList, this);
        mvpHeader.setAdapter(mHeaderAdapter);
    }

    @Override
    public void onDestroyView() {
        // Clearing the field makes a pending AutoScrollRunnable fail its identity check and stop
        // rescheduling itself.
        headerAutoScrollRunnable = null;
        super.onDestroyView();
    }

    /**
     * Fills the three shortcuts with indices 0, 1 and 2 and routes their clicks to onClick.
     */
    private void setTopChannel(View headerView) {
        mTopChannelList = v(headerView, R.id.llTopChannels);
        View indusry = ViewUtils.find(mTopChannelList, R.id.llIndusty);
        View company = ViewUtils.find(mTopChannelList, R.id.llCompany);
        View fund = ViewUtils.find(mTopChannelList, R.id.llFund);
        setTopList(indusry, 0);
        setTopList(company, 1);
        setTopList(fund, 2);
        indusry.setOnClickListener(this);
        company.setOnClickListener(this);
        fund.setOnClickListener(this);
    }

    private void setTopList(View view, int position) {
        ImageView headerImage = (ImageView) ViewUtils.find(view, R.id.ivIcon);
        TextView headerTitle = (TextView) ViewUtils.find(view, R.id.tvChanTitle);
        TextView headerDescription = (TextView) ViewUtils.find(view, R.id.tvChanDes);
        headerImage.setImageResource(mIcons.get(position));
        headerTitle.setText(titles.get(position));
        headerDescription.setText(mDes.get(position));
    }

    /**
     * Each run advances one pager position, wrapping at the adapter's getCount (e.g. count 4,
     * current 3 gives 0), and reposts itself. It stops once the pager or adapter is gone, or once
     * it is no longer the current headerAutoScrollRunnable.
     */
    class AutoScrollRunnable implements Runnable {
        @Override
        public void run() {
            if (mvpHeader != null && mvpHeader.getAdapter() != null && headerAutoScrollRunnable == this) {
                int count = mvpHeader.getAdapter().getCount();
                if (count == 0) return;
                int position = (mvpHeader.getCurrentItem() + 1) % count;
                mvpHeader.setCurrentItem(position);
                mvpHeader.postDelayed(this, DELAY_MILLIS);
            }
        }
    }

    /**
     * Requests all three ad slots for mTopicId and skips the request when the topic is empty. The
     * callback does nothing once getActivity() returns null.
     */
    private void loadAds() {
        if (!TextUtils.isEmpty(mTopicId)) {
            String[] adparm = ALL_ADS;
            NetAdManager.getAdInof(mTopicId, adparm, new AdInfoCallBack() {
                @Override
                public void onLoadAdInfo(Map<String, AdInfo> adInfoMap) {
                    if (getActivity() != null) {
                        AdInfo headerad = adInfoMap.get(String.valueOf(AD_HEADER));
                        Information headerInfo = adToNewsInfo(headerad);
                        if (headerInfo != null) {
                            // Any earlier ad at index 1 is replaced, so repeated forced loads
                            // don't stack ads in the header.
                            if (mHeaderList.size() > 1) {
                                mHeaderList.remove(1);
                            }
                            mHeaderList.add(headerInfo);
                            notifyHeaderChanged();
                            // Jumps without animation to pager position 1 after the page set has
                            // changed.
                            mvpHeader.setCurrentItem(1, false);
                            // The dots appear only once the ad gives the carousel more than one
                            // page.
                            if (mHeaderList.size() > 1) {
                                ViewUtils.view(mHeaderIndicator);
                            }
                        }
                        AdInfo content1ad = adInfoMap.get(String.valueOf(AD_CONTENT1));
                        Information content1Info = adToNewsInfo(content1ad);
                        if (content1Info != null) {
                            // With more than 6 rows the ad becomes the seventh row; with 4 rows it
                            // is appended as the fifth.
                            if (mDataList.size() > 6) {
                                mDataList.add(6, content1Info);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                mAdapter.addItem2Last(content1Info);
                            }
                        }
                        AdInfo content2ad = adInfoMap.get(String.valueOf(AD_CONTENT2));
                        Information content2News = adToNewsInfo(content2ad);
                        if (content2News != null) {
                            // This index counts the first content ad if it was already inserted
                            // above.
                            if (mDataList.size() > 13) {
                                mDataList.add(13, content2News);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                mAdapter.addItem2Last(content2News);
                            }
                        }
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });

        }
    }

    /**
     * Returns null for a null ad. Otherwise it copies the title, content, image and the "link_url"
     * action parameter, and flags the result as an ad so goToDetail and the header tag treat it as
     * one.
     */
    private Information adToNewsInfo(AdInfo ad) {
        Information news = null;
        if (ad != null) {
            news = new Information();
            String title = ad.getMainTitle();
            String description = ad.getContent();
            String url = ad.getActionParam("link_url");
            String image = ad.getImgUrl();
            news.setTitle(title);
            news.setTitle(title);
            news.setDigest(description);
            news.setUrl(url);
            news.setImageUrl(image);
            news.setAd(true);
        }
        return news;
    }
}
