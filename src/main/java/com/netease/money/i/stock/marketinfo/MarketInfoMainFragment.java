/*
 * Shows four market pages (HS, HK, US, GI_INDEX) in a ViewPager under a tab strip with a sliding
 * underline, and keeps currentMarket, the selected tab and the visible page in step. A tab click
 * goes through openTab to setCurrentItem, and a page change writes currentMarket and calls
 * setCurrenTag to mark the tab and log a MARKET_TAB event. Child pages report auto-load start and
 * end through MarketApiAutoLoadListener, which sets inAutoLoading and asks the parent
 * ImoneyMainFragment to refresh its toolbar. onRefreshToolbar reads that flag to put a loading
 * view on the refresh item, and the refresh item reloads the visible page through marketFragments.
 */
package com.netease.money.i.stock.marketinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.common.util.ActivityUtil;
import com.netease.money.i.main.ImoneyMainFragment;
import com.netease.money.i.main.MainActivity;
import com.netease.money.i.stock.imoney.OnRefreshToolbarListener;
import com.netease.money.i.stock.imoney.search.SearchActivity;
import com.netease.money.i.toolsdk.NEGalaxy.AnchorUtil;
import com.netease.money.utils.DisplayUtil;
import com.netease.money.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MarketInfoMainFragment extends BaseFragment implements Toolbar.OnMenuItemClickListener,
        OnRefreshToolbarListener, MarketApiAutoLoadListener {

    /**
     * The order fixes each market's pager index, so the tag strings in setupView must match these
     * entries exactly; openTab looks them up with indexOf, which gives -1 for an unknown string.
     */
    private static List<String> marketList = Arrays.asList(new String[]{
            "HS", "HK", "US", "GI_INDEX"
    });

    /**
     * Starts as "HS" to match page 0, which the pager shows first; tab clicks and page selection
     * both write it.
     */
    public String currentMarket = "HS";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.marketinfo_fragment_activity, container, false);
    }

    private ViewPager mPager;

    private MarketPagerAdapter mAdapter;

    /**
     * Indexed by pager position and filled in instantiateItem, so a slot stays null until its page
     * has been created.
     */
    private List<MarketInfoBaseFragment> marketFragments = new ArrayList<>();

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundDrawable(getResources().getDrawable(R.drawable.main_bg));

        mPager = (ViewPager) view.findViewById(R.id.pager);
        mAdapter = new MarketPagerAdapter(getChildFragmentManager());
        mPager.setAdapter(mAdapter);
        // A limit equal to the page count keeps all four pages attached once created, so the
        // references in marketFragments stay in use while switching tabs.
        mPager.setOffscreenPageLimit(marketList.size());
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                updateTabLine(position, positionOffset);
            }

            // The underline is one tab wide and follows the drag: with a 1080px screen, width =
            // 1080 / 4 = 270, and at position 1 with offset 0.5 the left margin is 1.5 * 270 =
            // 405.
            private void updateTabLine(int position, float positionOffset) {
                int width = DisplayUtil.getScreenWidthInPx() / marketList.size();
                View lineView = v(getView(), R.id.market_tab_line);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) lineView.getLayoutParams();
                layoutParams.leftMargin = (int) ((position + positionOffset) * width);
                layoutParams.width = width;
                lineView.setLayoutParams(layoutParams);
            }

            @Override
            public void onPageSelected(int position) {
                // Swipes and tab clicks both end here, so the tab highlight and the analytics
                // event are updated in one place.
                currentMarket = marketList.get(position);
                setCurrenTag();
            }
        });

        initView();
        setupView();
        // Marks the HS tab on first display, before any page change has fired.
        setCurrenTag();
    }

    private TextView mTabUS;
    private TextView mTabHK;
    private TextView mTabGlobal;
    private TextView mTabHS;
    private ViewGroup navigate;

    @Override
    public void onRefreshToolbar(Toolbar toolbar) {
        // The parent may call this while this fragment is detached or has no view; inflating the
        // menu needs the activity, so it returns early.
        if (getNeActivity() == null || getView() == null) {
            return;
        }

        toolbar.setOnMenuItemClickListener(this);
        Menu menu = toolbar.getMenu();
        // Clearing first stops repeated refreshes from stacking duplicate menu items.
        menu.clear();
        getNeActivity().getMenuInflater().inflate(R.menu.finance_menu, menu);
        MenuItem item = menu.findItem(R.id.finance_refresh);
        if (item != null) {
            if (isInAutoLoading()) {
                // The loading view is inflated once and reused on later refreshes.
                if (refreshLoading == null) {
                    refreshLoading = LayoutInflater.from(getNeActivity()).inflate(R.layout.stock_imoney_ic_loading, null);
                }

                // A view can have only one parent, so it is detached from the previous toolbar's
                // item before being set as the new action view.
                ViewGroup refreshLayoutParent = (ViewGroup) refreshLoading.getParent();
                if (refreshLayoutParent != null) {
                    refreshLayoutParent.removeView(refreshLoading);
                }
                MenuItemCompat.setActionView(item, refreshLoading);
            } else {
                // A null action view puts back the plain refresh item.
                MenuItemCompat.setActionView(item, (View) null);
            }
        }
    }

    /**
     * Page 0 is the HS-specific fragment; the other pages share MarketInfoFragment and get a tag
     * suffixed with their position, for example "MarketInfoFragment2" for US, with the market
     * string passed under PARAM_ID.
     */
    class MarketPagerAdapter extends FragmentPagerAdapter {

        public MarketPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            String market = marketList.get(position);
            Fragment fragment;
            if (position == 0) {
                fragment = ActivityUtil.newFragmentIfNotExist(getChildFragmentManager(), MarketInfoHSFragment.class, MarketInfoHSFragment.class.getSimpleName(), MarketInfoBaseFragment.PARAM_ID, market);
            } else {
                fragment = ActivityUtil.newFragmentIfNotExist(getChildFragmentManager(), MarketInfoFragment.class, MarketInfoFragment.class.getSimpleName() + position, MarketInfoBaseFragment.PARAM_ID, market);
            }

            ((MarketInfoBaseFragment) fragment).setApiAutoLoadListener(MarketInfoMainFragment.this);
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Restored pages skip getItem, so the listener and the list slot are set here for
            // every page; refresh() reads this list by pager index.
            MarketInfoBaseFragment fragment = (MarketInfoBaseFragment) super.instantiateItem(container, position);
            fragment.setApiAutoLoadListener(MarketInfoMainFragment.this);
            // Pads with nulls so set() works when pages are instantiated out of order: creating
            // page 2 before page 1 gives [p0, null, p2].
            while (marketFragments.size() <= position) {
                marketFragments.add(null);
            }
            marketFragments.set(position, fragment);
            return fragment;
        }

        @Override
        public int getCount() {
            return marketList.size();
        }
    }

    private void initView() {
        // Must run after the view exists, since it reads getView(); setCurrenTag needs navigate to
        // be set.
        navigate = (ViewGroup) ViewUtils.find(getView(), R.id.stock_market_tabs);
        mTabHS = (TextView) ViewUtils.find(navigate, R.id.stock_market_tab_hs);
        mTabHK = (TextView) ViewUtils.find(navigate, R.id.stock_market_tab_hk);
        mTabUS = (TextView) ViewUtils.find(navigate, R.id.stock_market_tab_us);
        mTabGlobal = (TextView) ViewUtils.find(navigate, R.id.stock_market_tab_gi);
    }

    private void setupView() {
        setupTabView(mTabHS, "HS");
        setupTabView(mTabHK, "HK");
        setupTabView(mTabUS, "US");
        setupTabView(mTabGlobal, "GI_INDEX");
    }

    /**
     * The tag holds the market string that setCurrenTag compares with currentMarket.
     */
    private void setupTabView(TextView view, final String market) {
        view.setTag(market);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTab(market);
            }
        });
    }

    /**
     * Setting currentMarket before paging means the field is already right if the pager does not
     * report a page change, for example when the tab's page is already showing.
     */
    private void openTab(String market) {
        currentMarket = market;
        int position = marketList.indexOf(currentMarket);
        mPager.setCurrentItem(position);
    }

    private boolean inAutoLoading = false;

    private View refreshLoading;

    /**
     * The flag changes before the parent's toolbar refresh, so isInAutoLoading already gives the
     * new value during that refresh; the cast requires the parent fragment to be an
     * ImoneyMainFragment.
     */
    private void showAutoLoading() {
        inAutoLoading = true;
        ((ImoneyMainFragment) getParentFragment()).refreshToolbar(1);
    }

    private void hideAutoLoading() {
        inAutoLoading = false;
        ((ImoneyMainFragment) getParentFragment()).refreshToolbar(1);
    }

    /**
     * Only the child whose String tag equals currentMarket is selected, and only it logs a
     * MARKET_TAB event with its localized title; every other child, including those with no tag,
     * is deselected.
     */
    public void setCurrenTag() {
        for (int i = 0; i < navigate.getChildCount(); i++) {
            View child = navigate.getChildAt(i);
            String marketTag = (String) child.getTag();
            if (marketTag != null && marketTag.equals(currentMarket)) {
                child.setSelected(true);
                if ("HS".equals(marketTag)) {
                    AnchorUtil.setEvent("MARKET_TAB", getString(R.string.title_market_hs));
                } else if ("HK".equals(marketTag)) {
                    AnchorUtil.setEvent("MARKET_TAB", getString(R.string.title_market_hk));
                } else if ("US".equals(marketTag)) {
                    AnchorUtil.setEvent("MARKET_TAB", getString(R.string.title_market_us));
                } else if ("GI_INDEX".equals(marketTag)) {
                    AnchorUtil.setEvent("MARKET_TAB", getString(R.string.title_market_gi));
                }
            } else {
                child.setSelected(false);
            }
        }
    }

    public void refresh() {
        // Reads the slot of the visible page and skips a null slot; the list must already hold an
        // entry at that index.
        MarketInfoBaseFragment currentFragment = marketFragments.get(mPager.getCurrentItem());
        if (currentFragment != null) {
            currentFragment.forceFresh();
        }
    }

    public void doSearch() {
        Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
        startActivity(searchIntent);
    }

    @Override
    public void onAutoLoadStart() {
        showAutoLoading();
    }

    @Override
    public void onAutoLoadEnd() {
        hideAutoLoading();
    }

    public boolean isInAutoLoading() {
        return inAutoLoading;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean handled = true;
        int itemId = item.getItemId();
        if (itemId == R.id.search) {
            doSearch();
        } else if (itemId == R.id.finance_refresh) {
            refresh();
        } else {
            // Ids other than search and refresh return false so they can be handled elsewhere.
            handled = false;
        }
        return handled;
    }

    public String getCurMarket() {
        return currentMarket;
    }

    /**
     * True only when the activity's current index is 0 and the parent's current index is 1; any
     * exception, such as a failed cast, logs a stack trace and gives false.
     */
    public boolean isCurrentFragmentShow() {
        try {
            MainActivity mMainActivity = (MainActivity) getActivity();
            ImoneyMainFragment mImoneyMainFragment = (ImoneyMainFragment) getParentFragment();
            if (mMainActivity.getCurrentIndex() == 0 && mImoneyMainFragment.getCurrentIndex() == 1) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
