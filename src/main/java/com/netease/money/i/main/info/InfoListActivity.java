/*
 * Hosts a plain InformationListFragment for one channel, with a toolbar titled from the
 * FreeInfoTab extra under "PACK_INFO_KEY2" (default "资讯"). The intent extras become the fragment's
 * arguments.
 */
package com.netease.money.i.main.info;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.netease.money.i.R;
import com.netease.money.i.main.info.pojo.FreeInfoTab;
import com.netease.money.ui.base.swipeback.app.SwipeBackActivity;

public class InfoListActivity extends SwipeBackActivity {

    private Toolbar mToolbar;

    @Override
    protected void setContentView() {
        setContentView(R.layout.container_activity);
    }

    @Override
    public void setupViews() {
        mToolbar = (Toolbar) v(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // The intent must carry extras; only the tab inside them may be absent.
        FreeInfoTab infoTab = (FreeInfoTab) getIntent().getExtras().getSerializable("PACK_INFO_KEY2");
        String name = infoTab == null ? "资讯" : infoTab.getName();
        setTitle(name, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on a fresh start, because after recreation the fragment
        // manager restores the existing one.
        if (savedInstanceState == null) {
            InformationListFragment fragment = new InformationListFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.content, fragment).commitAllowingStateLoss();
        }
    }
}
