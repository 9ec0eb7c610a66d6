/*
 * Pages through a list passed in the hosting activity's intent under "data", with one child
 * fragment per element. The pager adapter builds each page by reflection from getClassString and
 * hands it its element under getArgumentKey, plus its index. It also records the page the pager
 * marks as current. Back presses are forwarded to that current page.
 */
package com.netease.money.i.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.common.view.CustomViewPager;

import java.io.Serializable;
import java.util.List;

@Deprecated
public abstract class ViewPagerFragment<T> extends BaseFragment implements OnBackPressedListener {

    /**
     * Read from the activity intent in onViewCreated; its size is the page count.
     */
    protected List<T> data;
    protected CustomViewPager mPager;
    protected View llContainer;
    /**
     * Updated by the adapter on each setPrimaryItem call; null until the pager has set one.
     */
    protected Fragment primaryItem;

    @Override
    protected int getRootViewId() {
        return R.layout.fragment_view_pager;
    }

    protected abstract String getClassString();

    protected abstract String getArgumentKey();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        data = (List<T>) getNeActivity().getIntent().getSerializableExtra("data");
        mPager =  (CustomViewPager) v(view,R.id.pager);
        llContainer = v(view,R.id.llContainer);
        mPager.setNoScroll(false);
        mPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls this only when the child manager does not already
                // hold a fragment for the position.
                Fragment fragment = null;
                try {
                    String className = getClassString();
                    String key = getArgumentKey();
                    Class<?> clazz = Class.forName(className);
                    fragment = (Fragment) clazz.newInstance();
                    Bundle argument = new Bundle();
                    // The element must be Serializable at runtime; a failing cast or reflection
                    // step is printed and null is returned.
                    argument.putSerializable(key, (Serializable) data.get(position));
                    argument.putInt("index", position);
                    fragment.setArguments(argument);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return fragment;
            }

            @Override
            public int getCount() {
                return data.size();
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
                primaryItem = (Fragment) object;
            }
        });
    }

    /**
     * 按 FragmentPagerAdapter 的默认 tag 查找指定位置的 fragment
     */
    protected Fragment getPositionFragment(int position) {
        // For example, a pager with id 5 and position 2 looks up "android:switcher:5:2"; the
        // result is null for pages not yet created.
        return getChildFragmentManager().findFragmentByTag("android:switcher:" + mPager.getId() + ":" + position);
    }

    @Override
    public boolean onBackPressed() {
        // Returns false, which lets the activity handle the press, when there is no current page
        // or the page does not listen for back.
        if (primaryItem != null && primaryItem instanceof OnBackPressedListener) {
            return ((OnBackPressedListener) primaryItem).onBackPressed();
        }
        return false;
    }
}
