/*
 * Hosts four content tabs in a FragmentTabHost whose built-in tab labels are empty, and swaps them
 * from a custom strip placed in the action bar. The static tags list is the shared map from a
 * position to a tab tag. Strip clicks, restored state, the launch URL and a pending jump held by
 * MainActivity all become a position that openTab turns into a tag. openTab also marks the
 * matching strip child as selected. Each tab switch then sends an analytics event through
 * onTabChanged.
 */
package com.netease.money.i.info;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.common.JumpInfo;
import com.netease.money.i.common.util.ActivityUtil;
import com.netease.money.i.common.util.AnchorUtil;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.info.paid.PaidPackFragment;
import com.netease.money.i.info.pojo.FreeInfoTab;
import com.netease.money.i.live.fragment.NELiveRoomFragment;
import com.netease.money.i.main.MainActivity;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class InfoMainNewFragment extends BaseFragment implements TabHost.OnTabChangeListener {

    /**
     * The order here defines every tab position in this class: strip child i, the saved index and
     * the jump targets all resolve through tags.get or tags.indexOf, so reordering it changes all
     * of them at once.
     */
    private static final List<String> tags = new LinkedList<String>();
    public static final String TAB_INDEX_NEWS = "TAB_INDEX_NEWS";
    public static final String TAB_INDEX_LIVE = "TAB_INDEX_LIVE";
    public static final String TAB_INDEX_CUSTOM = "TAB_INDEX_CUSTOM";
    public static final String TAB_INDEX_SUBCRI = "TAB_INDEX_SUBCRI";
    public static final String KEY_CURRENT_INDEX = "KEY_CURRENT_INDEX";
    FragmentTabHost mTabHost;
    FragmentTransaction mTransaction = null;
    private ViewGroup mTopTab;

    static {
        tags.add(TAB_INDEX_NEWS);
        tags.add(TAB_INDEX_LIVE);
        tags.add(TAB_INDEX_CUSTOM);
        tags.add(TAB_INDEX_SUBCRI);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.main_info_fragment;
    }

    @Override
    protected void setupViews(View view, Bundle savedInstanceState) {

        // Inflated without a parent because the view is handed to the action bar as its custom
        // view below.
        mTopTab = (ViewGroup) LayoutInflater.from(getActivity()).inflate(
                R.layout.info_main_toptab, null);

        // Child i opens tags.get(i), so the strip layout must list its children in the same order
        // as tags and have no more than four, or the lookup throws.
        for (int i = 0; i < mTopTab.getChildCount(); i++) {
            final int index = i;
            mTopTab.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openTab(index);
                }
            });
        }

        ActionBar mActionBar = getActionBar();
        mActionBar.show();
        // DISPLAY_SHOW_CUSTOM alone turns off the title and home items, so the strip, laid out at
        // MATCH_PARENT, takes the whole bar.
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        getActionBar().setCustomView(mTopTab,params);

        mTabHost = v(view, android.R.id.tabhost);

        // The news and custom tabs use the same list fragment class, so these two FreeInfoTab
        // arguments, stored under the same key, are the only thing that makes them differ: type 1
        // versus 2, plus a different name and topic id.
        Bundle mBundle = new Bundle();
        FreeInfoTab mInfoTab = new FreeInfoTab();
        mInfoTab.setId(84);
        mInfoTab.setType(1);
        mInfoTab.setName("要闻");
        mInfoTab.setTopicId("00255164");
        mBundle.putSerializable("PACK_INFO_KEY2", mInfoTab);

        Bundle mCustom = new Bundle();
        FreeInfoTab mInfoTab2 = new FreeInfoTab();
        mInfoTab2.setId(84);
        mInfoTab2.setType(2);
        mInfoTab2.setName("自选");
        mInfoTab2.setTopicId("23456");
        mCustom.putSerializable("PACK_INFO_KEY2", mInfoTab2);

        Intent mIntent = getNeActivity().getIntent();
        // The flag goes on the host activity's intent before the tabs are created, so any tab
        // fragment that reads that intent already sees it.
        ActivityUtil.putExtraParams(mIntent, "info_live", true);

        // setup must run before any addTab call. Using the child fragment manager nests the tab
        // fragments inside this fragment, and their views go into realtabcontent.
        mTabHost.setup(getNeActivity(), getChildFragmentManager(), R.id.realtabcontent);
        // Indicators are empty strings because the visible tab selection is drawn by the
        // action-bar strip, not by the host's own tab widgets.
        mTabHost.addTab(mTabHost.newTabSpec(TAB_INDEX_NEWS).setIndicator(""),
                InfoListNewListFragment.class, mBundle);
        mTabHost.addTab(mTabHost.newTabSpec(TAB_INDEX_LIVE).setIndicator(""),
                NELiveRoomFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec(TAB_INDEX_CUSTOM).setIndicator(""),
                InfoListNewListFragment.class, mCustom);
        mTabHost.addTab(mTabHost.newTabSpec(TAB_INDEX_SUBCRI).setIndicator(""),
                PaidPackFragment.class, null);

        mTabHost.setOnTabChangedListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * mIndex must be 0 to 3. The host is switched by tag, then only the strip child at mIndex is
     * set selected, so the strip and the content stay in step.
     */
    private void openTab(int mIndex) {
        mTabHost.setCurrentTabByTag(tags.get(mIndex));
        for (int i=0;i<mTopTab.getChildCount();i++) {
            mTopTab.getChildAt(i).setSelected(mIndex == i);
        }
    }

    private FragmentTransaction getFragmentTransaction() {
        return mTransaction = getChildFragmentManager().beginTransaction();
    }

    @Override
    protected void onFirstTimeLaunched() {
        super.onFirstTimeLaunched();
        // The URL comes from the host activity's intent. A URL with host "infoLive" opens position
        // 1, the live tab; a missing, empty or other URL opens position 0, the news tab.
        String url = getActivity().getIntent().getStringExtra("KEY_URL");
        if (!TextUtils.isEmpty(url) && ActivityUtil.isHost(url, "infoLive")) {
            openTab(1);
        } else {
            openTab(0);
        }
    }

    @Override
    protected void onNERestoreState(Bundle savedInstanceState) {
        super.onNERestoreState(savedInstanceState);
        // Falls back to position 0 when the bundle has no saved index.
        int temCurrent = savedInstanceState.getInt(KEY_CURRENT_INDEX, 0);
        openTab(temCurrent);
    }

    @Override
    protected void onNESaveState(Bundle outState) {
        super.onNESaveState(outState);
        if (mTabHost != null) {
            // Saves the position within tags rather than the tag string, for example 2 when the
            // custom tab is showing, which onNERestoreState feeds straight back into openTab.
            outState.putInt(KEY_CURRENT_INDEX, tags.indexOf(mTabHost.getCurrentTabTag()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast requires the host to be MainActivity. Jump type 4 goes to the subscription tab
        // (index 3) when the extra's packageType is 3 and to news (index 0) otherwise; type 3 goes
        // to subscription; type 6 goes to live (index 1).
        MainActivity activity = (MainActivity)getActivity();
        JumpInfo jumpInfo = activity.getJumpInfo();
        if (jumpInfo != null) {
            int index = -1;
            if(jumpInfo.getJumpType() == 4){
                if(ModelUtils.getIntValue((Map<String, Object>)jumpInfo.getExtra(),"packageType",-1) == 3){
                    index = tags.indexOf(TAB_INDEX_SUBCRI);
                }else{
                    index = tags.indexOf(TAB_INDEX_NEWS);
                }

            }else if(jumpInfo.getJumpType() == 3){
                index = tags.indexOf(TAB_INDEX_SUBCRI);
            }else if(jumpInfo.getJumpType() == 6){
                index = tags.indexOf(TAB_INDEX_LIVE);
            }
            // The jump is cleared only when a tab was chosen, so a jump of any other type stays on
            // the activity.
            if (index >= 0){
                openTab(index);
                activity.resetJumpInfo();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onTabChanged(String tabId) {
        // Each tab sends one analytics event with the information string resource as its category
        // and the tab's display label as its value.
        if(TAB_INDEX_CUSTOM.equals(tabId)) {
            AnchorUtil.setEvent(getNeActivity(), getString(R.string.information), "自选");
        }else if(TAB_INDEX_SUBCRI.equals(tabId)) {
            AnchorUtil.setEvent(getNeActivity(), getString(R.string.information), "订阅");
        }else if(TAB_INDEX_LIVE.equals(tabId)) {
            AnchorUtil.setEvent(getNeActivity(), getString(R.string.information), "直播");
        }else if(TAB_INDEX_NEWS.equals(tabId)) {
            AnchorUtil.setEvent(getNeActivity(), getString(R.string.information), "要闻");
        }
    }
}
