/*
 * Shows one user's stock list by hosting PersonalImoneyFragment for a user id passed as an intent
 * extra. getIntentData reads the id, setupToolbar titles the screen depending on whether the id is
 * the logged-in account's, and setupViews adds the fragment under Tag once.
 */
package com.netease.money.i.main.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.i.R;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.ui.base.swipeback.app.SwipeBackActivity;

public class PersonalImoenyActivity extends SwipeBackActivity {
    /**
     * Fragment tag that setupViews looks up, so a fragment already in the manager, as after
     * recreation, is not added twice.
     */
    public static final String Tag = "PersaonImoenyActivity";

    public static final String TAG_USERID = "Tag_userId";
    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    private String userid;

    public static void launch(Context context) {
        Intent intent = new Intent(context, PersonalImoenyActivity.class);
        intent.putExtra(TAG_USERID, AccountModel.getAccount());
        context.startActivity(intent);
    }

    public static void launch(Context context, String userid) {
        Intent intent = new Intent(context, PersonalImoenyActivity.class);
        intent.putExtra(TAG_USERID, userid);
        context.startActivity(intent);
    }

    /**
     * A matching id gets the setting_stock title, and any other id gets the imoney_ta title.
     */
    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        setSupportActionBar(mToolbar);
        // userid is only set when the intent carries extras; the id-less launch() overload sends
        // the logged-in account's own.
        if (userid.equals(AccountModel.getAccount())) {
            setTitle(R.string.setting_stock, true);
        } else {
            setTitle(R.string.imoney_ta, true);
        }

    }

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
        super.getIntentData(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // A bundle without the key yields an empty id.
            userid = bundle.getString(TAG_USERID, "");
        }
    }

    @Override
    protected void setContentView() {
        super.setContentView();
        // Binds after the layout is set so the toolbar view exists for mToolbar.
        ButterKnife.bind(this);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.personal_imoney_activity;
    }

    @Override
    public void setupViews() {
        super.setupViews();
        Fragment frag = getSupportFragmentManager().findFragmentByTag(Tag);
        if (frag == null) {
            Fragment fragment = PersonalImoneyFragment.newInstance(userid);
            // commitAllowingStateLoss still commits after state is saved, at the price of the
            // transaction possibly being lost on restore.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content, fragment,
                            Tag).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding sets mToolbar back to null.
        ButterKnife.unbind(this);
    }
}
