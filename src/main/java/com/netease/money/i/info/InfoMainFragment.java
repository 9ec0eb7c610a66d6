/*
 * Shows one of two content screens, a free list or a paid list, under a custom two-tab bar placed
 * in the action bar. onCreate inflates the bar and wires each tab's click to openTab, and
 * onViewCreated picks the first tab from subscription state and installs the bar.
 * onActivityCreated restores a saved tab, and onResume may override it from the activity's pending
 * jump before opening currentTag and scheduling a one-time guide hint. openTab swaps in the child
 * fragment and registers this fragment as its tab listener, and onTabContentChange marks the
 * matching tab view selected. currentTag is the state that every one of these paths reads or
 * writes.
 */
package com.netease.money.i.info;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.common.ABTabListener;
import com.netease.money.i.common.JumpInfo;
import com.netease.money.i.common.util.AnchorUtil;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.common.util.PrefHelper;
import com.netease.money.i.guide.GuideChecker;
import com.netease.money.i.guide.hint.GuideHint;
import com.netease.money.i.guide.hint.HintPo;
import com.netease.money.i.info.free.FreePackNewsFragment;
import com.netease.money.i.info.paid.PaidPackOldFragment;
import com.netease.money.i.main.MainActivity;
import com.netease.money.i.setting.account.AccountModel;
import com.netease.money.utils.StringUtils;
import com.netease.money.utils.ViewUtils;

import java.util.Map;

@Deprecated
public class InfoMainFragment extends BaseFragment implements ABTabListener {

    public static final String INFO_FREE_TAG = "INFO_FREE_TAG";
    public static final String INFO_PAID_TAG = "INFO_PAID_TAG";
    /**
     * Bundle key written in onSaveInstanceState and read in onActivityCreated; both use this
     * constant, so its exact text, leading space included, only has to match itself.
     */
    public static final String TAG_CURRENT_TAG = " Tag_Current_Tag";
    GuideHint hint;
    ViewGroup mTopTab;
    TextView infoFreeTab;
    TextView infoPaidTab;
    Handler mHandler = new Handler();
    /**
     * Posted by startHint after 700 ms and removed in onPause. The preference flag is set before
     * the hint is shown, so startHint skips it on every later resume.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            PrefHelper.putBoolean(getActivity(), "GUIDE_HINT_INFOPACKAGE", true);
            hint.showHint(HintPo.HINT_PO.HINT_INFOPACKAGE, infoPaidTab, 0.5f);
        }
    };
    /**
     * Starts on the free tab; onViewCreated, onActivityCreated, onResume and openTab can each
     * overwrite it.
     */
    private String currentTag = INFO_FREE_TAG;
    private ImageView ivIndicator = null;
    /**
     * The last jump acted on. It is compared by reference, so the same pending jump is applied
     * once and later resumes keep the tab the user picked.
     */
    private JumpInfo mHandledJump = null;

    @Override
    protected int getRootViewId() {
        return R.layout.info_main_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Inflated with no parent because it is attached later as the action bar's custom view in
        // initActionBar.
        mTopTab = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.info_navigate_tab, null);
        infoFreeTab = (TextView) ViewUtils.find(mTopTab, R.id.info_tab_free);
        ivIndicator = (ImageView) v(mTopTab, R.id.navi_indicator);
        ivIndicator.setVisibility(View.GONE);
        infoPaidTab = (TextView) ViewUtils.find(mTopTab, R.id.info_tab_paid);
        // The view tags equal the fragment tags, which lets onTabContentChange match a tab view to
        // currentTag.
        infoFreeTab.setTag(INFO_FREE_TAG);
        infoPaidTab.setTag(INFO_PAID_TAG);
        infoFreeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTab(INFO_FREE_TAG);
            }
        });
        infoPaidTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTab(INFO_PAID_TAG);
            }
        });
        hint = new GuideHint(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // subscribers start on the paid tab
        if (InfoSubscribeState.get().hasSubscript()) {
            currentTag = INFO_PAID_TAG;
        }
        initActionBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AccountModel.isLogged(getActivity())) {
            ivIndicator.setVisibility(View.GONE);
        }
        // The cast requires the host to be a MainActivity; any other host throws
        // ClassCastException here.
        MainActivity activity = (MainActivity) getActivity();
        JumpInfo jump = activity.getJumpInfo();
        if (jump != null && jump != mHandledJump) {
            mHandledJump = jump;
            // Example: jump type 4 with packageType "3" selects the paid tab, and a missing
            // packageType gives -1 and the free tab. Type 3 selects paid, 2 or 6 select free, and
            // any other type leaves currentTag as it was.
            if (jump.getJumpType() == 4) {
                @SuppressWarnings("unchecked")
                Map<String, String> jumpInfoParam = (Map<String, String>) jump.getExtra();
                int packageType = ModelUtils.getIntValue(jumpInfoParam, "packageType", -1);
                if (packageType == 3) {
                    currentTag = INFO_PAID_TAG;
                } else {
                    currentTag = INFO_FREE_TAG;
                }
            } else if (jump.getJumpType() == 3) {
                currentTag = INFO_PAID_TAG;
            } else if (jump.getJumpType() == 2 || jump.getJumpType() == 6) {
                currentTag = INFO_FREE_TAG;
            }
        }
        // Runs on every resume, even with no new jump, so the child fragment is replaced each time
        // the fragment returns to the foreground.
        openTab(currentTag);
        startHint();
    }


    @Override
    public void onPause() {
        // The pending hint is cancelled and any visible one hidden before pausing, so the hint
        // never appears over another screen.
        mHandler.removeCallbacks(mRunnable);
        hint.hideHint();
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(TAG_CURRENT_TAG, currentTag);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A restored tag is opened here, and onResume opens it again right after.
        if (savedInstanceState != null) {
            String savaCurrentTag = savedInstanceState.getString(TAG_CURRENT_TAG);
            if (StringUtils.hasText(savaCurrentTag)) {
                currentTag = savaCurrentTag;
                openTab(currentTag);
            }
        }
    }

    /**
     * Returns at once once the hint has been shown. Otherwise the hint is scheduled only from the
     * second app launch on: a count of 1 shows nothing, and a count of 2 posts it after 700 ms.
     */
    private void startHint() {
        boolean isHintInfo = PrefHelper.getBoolean(getActivity(), "GUIDE_HINT_INFOPACKAGE", false);
        if (isHintInfo) {
            return;
        }
        int count = GuideChecker.getAppLaunchCount(getActivity());
        if (count >= 2) {
            mHandler.postDelayed(mRunnable, 700);
        }
    }

    private void initActionBar() {
        ActionBar mActionBar = getActionBar();
        mActionBar.show();
        // Only the custom view is shown, and with MATCH_PARENT sizes the tab bar fills the whole
        // action bar.
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT);
        getActionBar().setCustomView(mTopTab, params);
    }

    /**
     * Reuses a child fragment already registered under the tag and otherwise creates one; any tag
     * other than INFO_FREE_TAG yields the paid fragment. commitAllowingStateLoss lets this run
     * from onActivityCreated and onResume without throwing after state is saved. The options menu
     * is invalidated so the new child's menu items appear. The shown fragment is returned.
     */
    private Fragment openTab(String tag) {
        currentTag = tag;
        FragmentManager fm = getChildFragmentManager();
        Fragment contentFragment = fm.findFragmentByTag(tag);
        if (contentFragment == null) {
            if (INFO_FREE_TAG.equals(tag)) {
                contentFragment = FreePackNewsFragment.newInstance();
            } else {
                contentFragment = new PaidPackOldFragment();
            }
        }
        if (contentFragment instanceof FreePackNewsFragment) {
            ((FreePackNewsFragment) contentFragment).setTabListener(this);
        } else {
            ((PaidPackOldFragment) contentFragment).setTabListener(this);
            // The analytics event fires on every opening of the paid tab, including the reopen
            // done on each resume.
            AnchorUtil.setEvent(getActivity(), "NEWS_PAID");
        }
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.displayContent, contentFragment, tag);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
        getActivity().invalidateOptionsMenu();
        return contentFragment;
    }

    @Override
    public void onTabContentChange() {
        // Every child of the bar is visited. Views without a tag, such as the indicator, are
        // deselected, and only the view whose tag equals currentTag is selected.
        for (int i = 0; i < mTopTab.getChildCount(); i++) {
            View tab = mTopTab.getChildAt(i);
            String t = (String) tab.getTag();
            if (t != null && t.equals(currentTag)) {
                tab.setSelected(true);
            } else {
                tab.setSelected(false);
            }
        }
    }
}
