/*
 * Four-page introduction pager shown before the main screen. Each page is inflated from one item
 * layout with its image taken from topResources, and a circle indicator follows the pager. The
 * last page shows a Done button that opens MainActivity and finishes this screen. The indicator is
 * hidden while that page is selected.
 */
package com.netease.money.i.main.guide;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.money.base.BaseActivity;
import com.netease.money.i.R;
import com.netease.money.i.common.IntentUtils;
import com.netease.money.i.common.util.PicLoader;
import com.netease.money.i.main.MainActivity;
import com.netease.money.ui.base.widget.indicator.CirclePageIndicator;
import com.netease.money.utils.ViewUtils;

/**
 * 新手引导界面.
 */
public class GuidePagerActivity extends BaseActivity {

    private ViewPager mViewPager;
    private CirclePageIndicator mPageIndicator;
    
    /**
     * The page count comes from this array, and the last-page index 3 used below must stay equal
     * to its length minus one.
     */
    int[] topResources = { R.drawable.guide1, R.drawable.guide2, R.drawable.guide3, R.drawable.guide4 };

    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // MainActivity is started before this activity finishes, and the transition set after
            // finish applies to that switch.
            if (v.getId() == R.id.btnDone) {
                MainActivity.launch(GuidePagerActivity.this);
                finish();
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
            }
        }

    };
    
    public static void launch(Context context){
    	IntentUtils.startActivity(context, GuidePagerActivity.class);
    }

    PagerAdapter mPagerAdapter = new PagerAdapter() {
        
        @Override
        public Object instantiateItem(ViewGroup viewGroup, int position) {
            return inflatePage(viewGroup, position);
        }
        
        public View inflatePage(ViewGroup viewGrop, int position) {
            // Inflated without a parent and then added to the container by hand, since
            // PagerAdapter expects instantiateItem to add its own view.
            View view = LayoutInflater.from(GuidePagerActivity.this).inflate(R.layout.guide_pager_item, null);
            // 最后一页显示完成按钮
            if (position == 3) {
                ViewUtils.find(view, R.id.btnDone).setVisibility(View.VISIBLE);
                ViewUtils.find(view, R.id.btnDone).setOnClickListener(onClickListener);
            } 
            
            PicLoader.loadImage((ImageView) ViewUtils.find(view, R.id.ivGuideTop), topResources[position]);
            viewGrop.addView(view);
            return view;
        };

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return topResources.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Works because instantiateItem returns the page view itself as the key object.
            return view == object;
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    };

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_guide_pager);
    }

    @Override
    public void setupViews() {
        mViewPager = v(R.id.vpLanucher);
        mViewPager.setAdapter(mPagerAdapter);
        // A limit of 3 with four pages keeps every page within range of any selected page, so none
        // is destroyed while paging.
        mViewPager.setOffscreenPageLimit(3);
        
        mPageIndicator = v(R.id.piPageIndictor);
        mPageIndicator.setViewPager(mViewPager);
        
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Hides the indicator on the last page, where the Done button appears, and shows
                // it again on any other page.
                if (position == 3) {
                    mPageIndicator.setVisibility(View.GONE);
                } else {
                    mPageIndicator.setVisibility(View.VISIBLE);
                }
            };
        });
        
    }


}
