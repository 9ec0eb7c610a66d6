/*
 * Shows a paged, vertically scrolling list of experts loaded page by page from the field sort
 * request, and hands that list to a header scroll container. Each view creation adds a divider
 * decoration, which the base class removes when the view is destroyed, reuses one adapter over the
 * same fieldInfos list and requests the next page. Reaching the bottom asks for another page while
 * hasMore is true and no load is running. A reply replaces the list on page 1 and appends on later
 * pages, and a load-state helper shows empty or failure views when no rows are listed.
 */
package com.netease.money.i.stockplus.experts;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.netease.money.datamodel.StateMsg2;
import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxStcokPlus;
import com.netease.money.i.common.util.ActivityUtil;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.i.common.view.observerview.ObservableRecyclerView;
import com.netease.money.i.main.live.fragment.ExpertLiveFragment;
import com.netease.money.i.stockplus.experts.pojo.ExpertInfo;
import com.netease.money.i.stockplus.experts.pojo.ExpertListData;
import com.netease.money.i.ui.OnBottomScrollListener;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.ui.base.LoadStateHelper;
import com.netease.money.widgets.headerviewpager.HeaderScrollHelper;
import com.netease.money.widgets.recycleview.hfrecycleview.HFItemDecoration;
import com.netease.money.widgets.recycleview.hfrecycleview.HFRecycleAdapter;

import java.util.ArrayList;

/**
 * 现场列表界面
 */
public class ExpertHomeFieldFragment extends ExpertHomeBasePagerFragment implements HeaderScrollHelper.ScrollableContainer {

    private ArrayList<ExpertInfo> fieldInfos = new ArrayList<>();
    private HFItemDecoration hfItemDecoration;
    private ObservableRecyclerView orvExpertList;
    private ExpertHomeFieldAdapter fieldAdapter;
    /**
     * Keeps page loads from overlapping; set by onBottom and onStart, cleared when the subscriber
     * ends.
     */
    public boolean isLoadingMore = false;
    /**
     * Last page requested or confirmed; 0 means none, so the first requestData() asks for page 1.
     */
    private int curPage = 0;
    private LoadStateHelper loadStateHelper;
    /**
     * False until a reply arrives, so scrolling to the bottom starts nothing before the first page
     * is in.
     */
    private boolean hasMore;

    @Override
    protected int getRootViewId() {
        return R.layout.fragment_expert_home_list_ver;
    }

    @Override
    public View getScrollableView() {
        return orvExpertList;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initLoadStateHelper();
        orvExpertList = (ObservableRecyclerView) view.findViewById(R.id.orv_expert_home_list_ver);
        orvExpertList.setLayoutManager(new LinearLayoutManager(getNeActivity(), LinearLayoutManager.VERTICAL, false));
        orvExpertList.addOnScrollListener(new OnBottomScrollListener() {
            @Override
            public void onBottom() {
                super.onBottom();
                if (hasMore && !isLoadingMore) {
                    isLoadingMore = true;
                    requestData();
                }
            }
        });
        // The adapter and its data list are fields that outlive a view rebuild, so the adapter is
        // created only once.
        if (null == fieldAdapter) {
            fieldAdapter = new ExpertHomeFieldAdapter(fieldInfos);
            fieldAdapter.setOnItemClickListener(new HFRecycleAdapter.OnItemClickListener() {
                @Override
                public void onItemClickListener(int position) {
                    ActivityUtil.goToolbarFragmentAdjustNothing(ExpertLiveFragment.class, "KEY_EXPERT", fieldInfos.get(position));
                }
            });
        }
        // A new decoration is added on each view creation; removeItemDecoration detaches it and
        // clears the field when the view is destroyed.
        hfItemDecoration = new HFItemDecoration(getNeActivity(), LinearLayoutManager.VERTICAL, R.drawable.divider_expert_home_follow);
        orvExpertList.addItemDecoration(hfItemDecoration);
        orvExpertList.setAdapter(fieldAdapter);
        requestData();
        // Set on every view creation, this is the listener in effect for taps: it opens the live
        // screen for the expert at the tapped position.
        fieldAdapter.setOnItemClickListener(new HFRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int position) {
                ExpertInfo info = fieldInfos.get(position);
                ActivityUtil.goLiveActivity(getNeActivity(), true, info.getExperts_id(), info, 1);
            }
        });

    }

    private void initLoadStateHelper() {
        loadStateHelper = LoadStateHelper.getInstance(this, new LoadStateHelper.OnReloadClickListener() {
            @Override
            public boolean isReloadClick() {
                return true;
            }

            @Override
            public void onReloadClick() {
                // A retry tap always reloads from page 1.
                requestData(1);
            }
        }, R.id.loadContainer, true);
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // Asks for page 1; the reply sets curPage from its page number, and page 1 clears the list
        // before the new rows are added.
        requestData(1);
    }

    @Override
    public void removeItemDecoration() {
        // The null check makes a second call do nothing.
        if (null != hfItemDecoration) {
            orvExpertList.removeItemDecoration(hfItemDecoration);
            hfItemDecoration = null;
        }
    }

    private void requestData() {
        // Advances the counter before the request; onError steps it back, e.g. from 3 to 2, so the
        // next bottom scroll asks for the same page again.
        curPage = curPage + 1;
        requestData(curPage);
    }

    private void requestData(final int pn) {
        RxStcokPlus.getInstance().reqExpertSortField(getNeActivity(), this.getPageId(), pn, 1, new NESubscriber() {
            @Override
            public void onNext(Object o) {
                handleExpertList((StateMsg2<ExpertListData>) o);
            }

            @Override
            public void onStart() {
                super.onStart();
                isLoadingMore = true;
            }

            @Override
            public void onError(Throwable t) {
                // Steps the counter back but never below 0.
                curPage = curPage > 0 ? curPage - 1 : 0;
                // A failure shows the retry view only when no rows are listed; otherwise the rows
                // already shown stay.
                if (fieldAdapter.getItemCount() == 0)
                    loadStateHelperFailed(getString(R.string.error_network_retry), 0);
                super.onError(t);
            }

            public void handleExpertList(StateMsg2<ExpertListData> msg2) {
                super.onNext(msg2);
                if (msg2 != null && msg2.getData() != null)
                    curPage = msg2.getData().getPn();
                int count = fieldInfos.size();
                // A null message, null data, or a null or empty expert list all count as no
                // results.
                if (msg2 == null || msg2.getData() == null || null == msg2.getData().getExperts() || msg2.getData().getExperts().size() < 1) {
                    if (fieldAdapter.getItemCount() == 0)
                        ExpertHomeFieldFragment.this.loadStateHelperFailed(getString(R.string.live_no_tips), R.drawable.expert_no_fans);
                    else
                        ToastUtil.showToastShort("没有更多数据了");
                } else {
                    loadStateHelperSuccess();
                    // Page 1 replaces the list; later pages append to it.
                    if (curPage == 1)
                        fieldInfos.clear();
                    fieldInfos.addAll(msg2.getData().getExperts());
                    fieldAdapter.notifyDataSetChanged();
                }
                // More pages exist while the reported total exceeds the adapter's item count: with
                // a total of 25 and 10 rows per page, hasMore stays true after 10 and 20 rows and
                // turns false at 25.
                hasMore = msg2 != null && msg2.getData() != null && msg2.getData().getTotal() > fieldAdapter.getItemCount();
            }

            @Override
            public void onSubscriberEnd(Object o) {
                super.onSubscriberEnd(o);
                // Releases the load guard so that the next bottom scroll can request a page.
                isLoadingMore = false;
            }
        });
    }

    public void loadStateHelperFailed(String text, int resTopId) {
        // The helper is created on demand so these calls work even if they run before
        // onViewCreated has set it up.
        if(null==loadStateHelper){
            initLoadStateHelper();
        }
        loadStateHelper.loadFailed(text, resTopId);
    }

    public void loadStateHelperSuccess() {
        if(null==loadStateHelper){
            initLoadStateHelper();
        }
        loadStateHelper.loadSuccess();
    }

}
