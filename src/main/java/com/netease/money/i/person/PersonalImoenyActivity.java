/*
 * Hosts the stock-list fragment in a swipe-back activity, either for the current user (isMyself
 * true) or for another user given by id. The launch helpers pack the flag and id into intent
 * extras. getIntentData reads them back, setupToolbar picks the title from the flag, and
 * setupViews passes both values on to the fragment. setContentView binds the toolbar through
 * ButterKnife and onDestroy unbinds it.
 */
package com.netease.money.i.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.i.R;
import com.netease.money.ui.base.swipeback.app.SwipeBackActivity;

public class PersonalImoenyActivity extends SwipeBackActivity {
    public static final String Tag = "PersaonImoenyActivity";
    public static final String TAG_USERID = "Tag_userId";
    public static final String IS_MYSELF = "IS_MYSELF";
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    /**
     * Defaults to true, so the one-argument launch, which puts no extras, gets the own-list title
     * and the fragment's own-list request.
     */
    private boolean isMyself = true;
    private String userid;


    public static void launch(Context mContext) {
        Intent intent = new Intent(mContext, PersonalImoenyActivity.class);
        mContext.startActivity(intent);
    }

    public static void launch(Context mContext, boolean isMyself, String mUserid) {
        Intent intent = new Intent(mContext, PersonalImoenyActivity.class);
        intent.putExtra(IS_MYSELF, isMyself);
        intent.putExtra(TAG_USERID, mUserid);
        mContext.startActivity(intent);
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        // Relies on mToolbar having been filled by ButterKnife.bind in setContentView.
        setSupportActionBar(mToolbar);
        if (isMyself) {
            setTitle(R.string.setting_stock, true);
        } else {
            setTitle(R.string.imoney_ta, true);
        }

    }

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
        super.getIntentData(savedInstanceState);
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            // Missing keys fall back to true and an empty id, the same as the field defaults.
            isMyself = mBundle.getBoolean(IS_MYSELF, true);
            userid = mBundle.getString(TAG_USERID, "");
        }
    }

    @Override
    protected void setContentView() {
        super.setContentView();
        ButterKnife.bind(this);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.personal_imoney_activity;
    }


    @Override
    public void setupViews() {
        super.setupViews();
        // The fragment receives the flag and id through its arguments, not through this activity's
        // fields.
        if (getSupportFragmentManager().findFragmentByTag(Tag) == null) {
            PersonalImoneyFragment mImoneyFragment = PersonalImoneyFragment.newInstance(isMyself, userid);
            // commitAllowingStateLoss lets the transaction run even after the activity state has
            // been saved, at the cost of that change being lost if the state is later restored.
            getSupportFragmentManager().beginTransaction().replace(R.id.content, mImoneyFragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
