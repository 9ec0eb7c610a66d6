/*
 * Pages horizontally through a list of stocks, one StockDetailFragment per StockInfo. launch packs
 * the starting position and the list into the intent, and getIntentData reads them back.
 * setupViews binds the views, installs the toolbar and attaches the adapter before moving to the
 * stored position. The adapter builds each page from mStockBasicList, so the list must be read
 * before setupViews runs.
 */
package com.netease.money.i.stockdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.base.BaseActivity;
import com.netease.money.i.R;
import com.netease.money.i.common.IntentUtils;
import com.netease.money.i.dao.StockInfo;
import com.netease.money.i.stock.stockdetail.StockDetailFragment;
import com.netease.money.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class StockDetailViewPagerActivity extends BaseActivity{
    @Bind(R.id.vpStockDetail)
    ViewPager mVpStockDetail;
    @Bind(R.id.stock_detail_container)
    Toolbar mToolbar;

    StockPagerAdapter mStockPagerAdapter;

    private List<StockInfo> mStockBasicList;

    /**
     * The page to open first; 0 when the intent carries no position.
     */
    private int pos = 0;

    public static final String ARG_STOCK_POS = "ARG_STOCK_POS";
    public static final String ARG_STOCK_LIST = "ARG_STOCK_LIST";


    public static void launch(Context mContext, int pos, ArrayList<StockInfo> mStockInfos){
        Bundle mBundle = new Bundle();
        mBundle.putInt(ARG_STOCK_POS, pos);
        mBundle.putParcelableArrayList(ARG_STOCK_LIST, mStockInfos);
        IntentUtils.startActivityWithBundle(mContext, StockDetailViewPagerActivity.class, mBundle);
    }

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
        super.getIntentData(savedInstanceState);
        Intent mDataIntent = getIntent();
        mStockBasicList = mDataIntent.getParcelableArrayListExtra(ARG_STOCK_LIST);
        pos = mDataIntent.getIntExtra(ARG_STOCK_POS, 0);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.stock_detail_pager_activity);
    }

    @Override
    public void setupViews() {
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        // Keeps one page on each side of the visible page alive.
        mVpStockDetail.setOffscreenPageLimit(1);
        mStockPagerAdapter = new StockPagerAdapter(getSupportFragmentManager());
        mVpStockDetail.setAdapter(mStockPagerAdapter);

        // Called after setAdapter so the pager already has pages. ViewPager clamps a position past
        // the end to the last page.
        mVpStockDetail.setCurrentItem(pos, true);
    }

    class StockPagerAdapter extends FragmentStatePagerAdapter{

        public StockPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle args = new Bundle();
            // Each page gets its own StockInfo under STOCK_BASIC. The state adapter may destroy
            // off-screen fragments and later rebuild them through this method.
            args.putSerializable(StockDetailFragment.STOCK_BASIC, mStockBasicList.get(position));
            return Fragment.instantiate(StockDetailViewPagerActivity.this, StockDetailFragment.class.getName(), args);
        }

        @Override
        public int getCount() {
            // When hasElement fails, the pager reports zero pages, so getItem never indexes
            // mStockBasicList.
            return CollectionUtils.hasElement(mStockBasicList) ? mStockBasicList.size() : 0;
        }
    }
}
