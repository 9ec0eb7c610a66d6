/*
 * Switches fragments in one container in step with a TabHost. addTab records a TabInfo per tag and
 * gives the TabHost an empty view as tab content, so what the user sees is the fragment this
 * manager puts in the container. On a tab change, onTabChanged hides the previous tab's fragment,
 * then either creates the new tab's fragment on its first selection or shows it again. It then
 * notifies an optional extra listener. The mTabs map and mLastTab are the state shared between
 * these steps.
 */
package com.netease.money.i.common.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TabHost;

import com.netease.money.i.IMoneyApp;

import java.util.HashMap;

public class TabManager implements TabHost.OnTabChangeListener {
    private final TabHost mTabHost;
    private final int mContainerId;
    private final HashMap<String, TabInfo> mTabs = new HashMap<>();
    TabInfo mLastTab;
    private FragmentManager fragmentManager;

    TabHost.OnTabChangeListener tabChangeListener;

    public TabManager(FragmentManager fragmentManager, TabHost tabHost, int containerId) {
        this.fragmentManager = fragmentManager;
        mTabHost = tabHost;
        mContainerId = containerId;
        // The manager registers itself as the TabHost listener here, so setTabChangeListener adds
        // a second listener that is called afterwards instead of replacing this one.
        mTabHost.setOnTabChangedListener(this);
    }

    public TabManager setTabChangeListener(TabHost.OnTabChangeListener tabChangeListener) {
        this.tabChangeListener = tabChangeListener;
        return this;
    }

    public TabManager addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
        tabSpec.setContent(new BlankTabContentFactory(IMoneyApp.getInstance()));

        String tag = tabSpec.getTag();

        TabInfo info = new TabInfo(tag, clss, args);

        // If a fragment for this tab already exists and is attached,
        // hide it so the tab starts out hidden.
        info.fragment = this.fragmentManager.findFragmentByTag(tag);
        if (info.fragment != null && !info.fragment.isDetached()) {
            FragmentTransaction ft = this.fragmentManager.beginTransaction();
            ft.hide(info.fragment);
            ft.commit();
        }
        // The map entry goes in before mTabHost.addTab because adding the first tab makes the
        // TabHost select it and call onTabChanged, which looks the tag up in mTabs.
        mTabs.put(tag, info);
        mTabHost.addTab(tabSpec);
        return this;
    }

    @Override
    public void onTabChanged(String tabId) {
        TabInfo newTab = mTabs.get(tabId);
        // Reselecting the current tab does nothing, so a fragment is never added or shown twice.
        if (mLastTab != newTab) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            if (mLastTab != null) {
                if (mLastTab.fragment != null) {
                    mLastTab.fragment.setMenuVisibility(false);
                    mLastTab.fragment.setUserVisibleHint(false);
                    ft.hide(mLastTab.fragment);
                }
            }
            if (newTab != null) {
                // On first selection the fragment class is instantiated with the stored args and
                // added under the tab tag. This is the same tag addTab later finds through
                // findFragmentByTag after the fragments are recreated.
                if (newTab.fragment == null) {
                    newTab.fragment = Fragment.instantiate(IMoneyApp.getInstance(),
                            newTab.clss.getName(), newTab.args);
                    ft.add(mContainerId, newTab.fragment, newTab.tag);
                } else {
                    ft.show(newTab.fragment);
                }
            }

            mLastTab = newTab;
            ft.commitAllowingStateLoss();
            // Running pending transactions immediately attaches the new fragment before its menu
            // visibility and user-visible hint are switched on below.
            fragmentManager.executePendingTransactions();
            mLastTab.fragment.setMenuVisibility(true);
            mLastTab.fragment.setUserVisibleHint(true);
            if (tabChangeListener != null)
                tabChangeListener.onTabChanged(tabId);
        }
    }

    static final class TabInfo {
        private final String tag;
        private final Class<?> clss;
        private final Bundle args;
        private Fragment fragment;

        TabInfo(String tag, Class<?> clazz, Bundle args) {
            this.tag = tag;
            this.clss = clazz;
            this.args = args;
        }
    }

    /**
     * Supplies the TabHost with a zero-size view for each tab, because the real pages live in the
     * fragment container.
     */
    static class BlankTabContentFactory implements TabHost.TabContentFactory {

        private final Context context;

        public BlankTabContentFactory(Context context) {
            this.context = context;
        }

        // Create a blank view of 0 width and height.
        @Override
        public View createTabContent(String tag) {
            View v = new View(context);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }
}
