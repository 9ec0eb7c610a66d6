/*
 * Shows the four-page launch guide in a ViewPager with a circle indicator, each page built from
 * matching entries of three parallel arrays. The last page shows a Done button that opens
 * MainActivity and finishes this screen. The layout and view binding come from the setContentView
 * and setupViews overrides.
 */
package com.netease.money.i.guide;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.androidquery.AQuery;
import com.netease.money.base.BaseActivity;
import com.netease.money.i.R;
import com.netease.money.i.common.IntentUtils;
import com.netease.money.i.main.MainActivity;
import com.netease.money.ui.base.widget.indicator.CirclePageIndicator;

/**
 * @desc 引导页
 */
public class GuidePagerActivity extends BaseActivity {

    private ViewPager mViewPager;
    private CirclePageIndicator mPageIndicator;

    /**
     * topResources, titleResources and subtitleResources are read at the same position and must
     * stay the same length, since getCount uses only topResources.
     */
    int[] topResources = {R.mipmap.guide300_1, R.mipmap.guide300_2,
            R.mipmap.guide300_3, R.mipmap.guide300_4};
    String[] titleResources = {"股市牛人入驻", "牛人直播", "股友相伴", "猜涨跌赢大奖"};
    String[] subtitleResources = {"投资牛人就在你身边", "实时讲解，高手带你玩股票", "投资路上不再孤独",
            "期期壕礼送不停"};

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btnDone) {
                MainActivity.launch(GuidePagerActivity.this);
                GuidePagerActivity.this.finish();
                // Called right after finish so the slide-in-from-right and slide-out-to-left
                // animations apply to this transition.
                overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
            }
        }
    };

    PagerAdapter mPagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return topResources.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fresh page view is inflated for every position the pager asks for; nothing is
            // recycled.
            AQuery aq = new AQuery(LayoutInflater.from(GuidePagerActivity.this).inflate(R.layout.guide_pager_item, null));
            // Hard-coded index of the last page. If the arrays grow or shrink, this must equal
            // their length minus one, or the Done button appears on the wrong page or on none.
            if (position == 3) {
                aq.id(R.id.btnDone).visibility(View.VISIBLE).clicked(onClickListener);
            }
            aq.id(R.id.ivGuideTop).image(topResources[position]);
            aq.id(R.id.title).text(titleResources[position]);
            aq.id(R.id.subtitle).text(subtitleResources[position]);

            // The view is added to the container and returned as the page key, which
            // isViewFromObject matches by identity and destroyItem later removes.
            container.addView(aq.getView());
            return aq.getView();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    };


    /**
     * Static entry point that starts this activity through IntentUtils.
     */
    public static void launch(Context context) {
        IntentUtils.startActivity(context, GuidePagerActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_guide_pager);
    }

    @Override
    public void setupViews() {
        mViewPager = v(R.id.vpLanucher);
        mViewPager.setAdapter(mPagerAdapter);
        mPageIndicator = v(R.id.piPageIndictor);
        mPageIndicator.setViewPager(mViewPager);

    }
}
