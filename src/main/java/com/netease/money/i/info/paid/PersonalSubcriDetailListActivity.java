/*
 * Shows the items of one information package: launch passes an InfoPackage as a parcelable extra,
 * getIntentData reads it back, the toolbar title uses its name, and onCreate hosts an
 * InfoListPersonalFragment given the package id and name.
 */
package com.netease.money.i.info.paid;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.i.R;
import com.netease.money.i.info.pojo.InfoPackage;
import com.netease.money.ui.base.swipeback.app.SwipeBackActivity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PersonalSubcriDetailListActivity extends SwipeBackActivity {
    public static final String TAG_INFO = "TAG_INFO";
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * Read in getIntentData and dereferenced without a null check in setupToolbar and onCreate, so
     * it must be set before either runs.
     */
    private InfoPackage mInfoPackage;

    @Override
    protected int getRootViewId() {
        return R.layout.subcri_detail_list_activity;
    }

    @Override
    protected void setContentView() {
        super.setContentView();
        // Binds mToolbar, which setupToolbar then passes to setToolBar.
        ButterKnife.bind(this);
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        setToolBar(mToolbar);
		setTitle(mInfoPackage.getInfoPackageName(), true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// HashMap is Serializable, so the cast below holds; the fragment receives the map under
		// "PACK_INFO_KEY".
		Map<String, Object> mData = new HashMap<>();
		mData.put("infoPackageId", mInfoPackage.getInfoPackageId());
		mData.put("infoPackageName", mInfoPackage.getInfoPackageName());
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		InfoListPersonalFragment subcriDetailListFragment = new InfoListPersonalFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("PACK_INFO_KEY", (Serializable) mData);
		subcriDetailListFragment.setArguments(bundle);
		// Each onCreate, including one after recreation, swaps in a new fragment;
		// commitAllowingStateLoss commits even if state was already saved.
		ft.replace(R.id.container, subcriDetailListFragment);
		ft.commitAllowingStateLoss();
    }

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
        super.getIntentData(savedInstanceState);
        mInfoPackage = getIntent().getParcelableExtra(TAG_INFO);
    }


    /**
     * Puts the package under TAG_INFO, the key getIntentData reads.
     */
    public static void launch(Context mContext, InfoPackage mInfoPackage) {
        Intent intent = new Intent(mContext, PersonalSubcriDetailListActivity.class);
        intent.putExtra(TAG_INFO, mInfoPackage);
        mContext.startActivity(intent);
    }
}
