/*
 * Hosts a pager of per-stock detail pages that share one toolbar, and tints the pages as the user
 * swipes between stocks. A PagerColorProvider holds one color per page. It is filled from the
 * loaded stocks' status colors and updated by PagerUpdateEvent through EventBus, which is
 * registered in onViewCreated and unregistered in onDestroyView. While scrolling, the color is
 * blended between the current page and the next one and pushed to both page fragments and to the
 * primary item; when a page is selected, that page refills the toolbar.
 */
package com.netease.money.i.stock.stockdetail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.money.base.BaseActivity;
import com.netease.money.i.IMoneyApp;
import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxImoney;
import com.netease.money.i.common.EventBusUtils;
import com.netease.money.i.common.StockBasic;
import com.netease.money.i.dao.StockAPI;
import com.netease.money.i.stock.stockdetail.events.PagerUpdateEvent;
import com.netease.money.i.ui.ViewPagerFragment;
import com.netease.money.prism.ArgbEvaluatorCompat;
import com.netease.money.ui.base.swipeback.app.SwipeBackActivity;

import java.util.List;

public class StockDetailPagerFragment extends ViewPagerFragment<StockBasic> {

    private static final ArgbEvaluatorCompat ARGB_EVALUATOR = ArgbEvaluatorCompat
            .newInstance();

    private PagerColorProvider provider;

    /**
     * Resolved once at class initialisation from the application instance, so IMoneyApp must be
     * set up before this class is first used.
     */
    private static final int DEFAULT_COLOR = IMoneyApp.getInstance()
            .getResources().getColor(R.color.primary);

    private static final int DEFAULT_STATUS_BAR_COLOR = IMoneyApp.getInstance()
            .getResources().getColor(R.color.primaryDark);

    private Toolbar mToolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stock_detail_pager, container,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar belongs to this pager, not to each page; the host activity adopts it, and
        // each page fills it through refreshToolbar.
        mToolbar = v(view, R.id.toolbar);
        BaseActivity activity = (BaseActivity) getNeActivity();
        if (activity != null) {
            activity.setToolBar(mToolbar);
            activity.showBackIcon(true);
        }
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset,
                        positionOffsetPixels);
                // 仅在第一页允许滑动返回
                ((SwipeBackActivity) getActivity())
                        .setSwipeBackEnable(position == 0 ? true : false);
                // Blends the colors of this page and the next by positionOffset. The next index is
                // clamped to the last page, so on the last page both ends have the same color.
                // Example: an offset of 0.25 gives a color a quarter of the way toward the next
                // page's color.
                Integer color = (Integer) ARGB_EVALUATOR.evaluate(
                        positionOffset, provider.getColor(position),
                        provider.getColor(Math.max(0,
                                Math.min(position + 1, mPager.getAdapter()
                                        .getCount() - 1))));
                StockDetailFragment f = (StockDetailFragment) getPositionFragment(position);
                if (f != null) {
                    f.updateColor(color);
                }
                // Both pages taking part in the swipe get the same blended color, so the edge
                // between them matches.
                f = (StockDetailFragment) getPositionFragment(position + 1);
                if (f != null) {
                    f.updateColor(color);
                }
                changePageColor(color);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                refreshToolbar(position);

            }
        });

        // One color slot per data item; slots are filled by index, so stocks[i] is taken to be the
        // stock on page i.
        provider = new PagerColorProvider(data.size());
        List<String> codes = RxImoney.getCodes(data);
        List<StockAPI> stocks = RxImoney.getInstance().loadStocks(codes);
        for (int i = 0; i < stocks.size(); i++) {
            StockAPI s = stocks.get(i);
            provider.resetColor(i, s.getStatusColor());
        }

        // The start page comes from the launching intent's position extra, or 0 when it is absent;
        // false skips the scroll animation.
        int startPosition = getActivity().getIntent().getIntExtra("position",
                0);
        mPager.setCurrentItem(startPosition, false);
        EventBusUtils.registere(this);

    }

    /**
     * Does nothing while primaryItem is null.
     */
    private void changePageColor(Integer color) {

        if (primaryItem != null) {
            StockDetailFragment f = (StockDetailFragment) primaryItem;
            f.updateColor(color);
        }
    }

    @Override
    protected String getArgumentKey() {
        return StockDetailFragment.STOCK_BASIC;
    }

    /**
     * Called on the main thread by EventBus when a page reports a new color; only the stored color
     * changes, and nothing is repainted here.
     */
    public void onEventMainThread(PagerUpdateEvent event) {
        provider.resetColor(event.getPos(), event.getColor());
    }

    @Override
    protected String getClassString() {
        return StockDetailFragment.class.getName();
    }

    public void refreshToolbar(int position) {
        Fragment fragment = getPositionFragment(position);

        // Ignores pages that are not current or whose fragment does not exist yet; otherwise it
        // repaints with the color stored for that page.
        if (position == mPager.getCurrentItem() && fragment != null) {
            StockDetailFragment f = (StockDetailFragment) fragment;
            f.refreshToolbar(mToolbar);
            changePageColor(provider.getColor(position));
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onViewCreated, so events stop arriving once the view is
        // gone.
        EventBusUtils.unregistere(this);
        super.onDestroyView();
    }

    /**
     * 设置是否禁止滑动图标界面（true 时不能左右翻页）
     */
    public void setPagerNoScroll(boolean noScroll) {
        if (mPager != null) {
            mPager.setNoScroll(noScroll);
        }
    }
}
