/*
 * Shows a paged vertical list of experts from the sort-field request. It loads the next page as
 * soon as the view is created and again whenever the list scrolls to the bottom. curPage tracks
 * the last page loaded: requestData() increments it before asking, while failures and empty
 * responses step it back so the same page is asked for again. The response handler replaces infos
 * on page 1, appends otherwise, and recomputes hasMore. isLoadingMore, raised on bottom-scroll and
 * in onStart and cleared in onSubscriberEnd, keeps requests from overlapping.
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

public class ExpertHomeStarFragment extends ExpertHomeBasePagerFragment implements HeaderScrollHelper.ScrollableContainer {
    private LoadStateHelper loadStateHelper;
    public boolean isLoadingMore = false;
    private boolean hasMore;

    private ObservableRecyclerView orvExpertList;
    private ExpertHomeFieldAdapter adapter;
    /**
     * Last page loaded, 0 before any, and never stepped below 0.
     */
    private int curPage = 0;
    private ArrayList<ExpertInfo> infos;
    private HFItemDecoration hfItemDecoration;

    public ExpertHomeStarFragment() {
        infos = new ArrayList<>();
    }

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
        loadStateHelper = LoadStateHelper.getInstance(this, new LoadStateHelper.OnReloadClickListener() {
            @Override
            public boolean isReloadClick() {
                return true;
            }

            @Override
            public void onReloadClick() {
                // Reloading after a failure asks for page 1 directly; curPage is then set from the
                // response's pn.
                requestData(1);
            }
        }, R.id.loadContainer, true);
        orvExpertList = (ObservableRecyclerView) view.findViewById(R.id.orv_expert_home_list_ver);
        orvExpertList.setLayoutManager(new LinearLayoutManager(getNeActivity(), LinearLayoutManager.VERTICAL, false));
        orvExpertList.addOnScrollListener(new OnBottomScrollListener() {

            @Override
            public void onBottom() {
                super.onBottom();
                if (hasMore && !isLoadingMore) {
                    // Raised before the request starts so that repeated bottom events cannot send
                    // duplicate requests.
                    isLoadingMore = true;
                    requestData();
                }
            }
        });
        // Built once per fragment instance, while the decoration below is recreated for each new
        // view.
        if (adapter == null) {
            adapter = new ExpertHomeFieldAdapter(infos);
            adapter.setOnItemClickListener(new HFRecycleAdapter.OnItemClickListener() {
                @Override
                public void onItemClickListener(int position) {
                    ActivityUtil.goToolbarFragmentAdjustNothing(ExpertLiveFragment.class, "KEY_EXPERT", infos.get(position));
                }
            });
        }
        hfItemDecoration = new HFItemDecoration(getNeActivity(), LinearLayoutManager.VERTICAL, R.drawable.divider_expert_home_follow);
        orvExpertList.addItemDecoration(hfItemDecoration);
        orvExpertList.setAdapter(adapter);
        // Asks for curPage plus one, so the first view creation loads page 1 and a later
        // recreation asks for the page after the last one loaded.
        requestData();
        // Replaces the listener set when the adapter was created, so clicks open the live activity
        // for the expert at that position.
        adapter.setOnItemClickListener(new HFRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int position) {
                ExpertInfo expertInfo = infos.get(position);
                ActivityUtil.goLiveActivity(getNeActivity(), true, expertInfo.getExperts_id(), expertInfo, 1);
            }
        });
    }

    @Override
    public void removeItemDecoration() {
        if (hfItemDecoration != null) {
            orvExpertList.removeItemDecoration(hfItemDecoration);
            hfItemDecoration = null;
        }
    }

    private void requestData() {
        // Increments before the call, and the failure handlers undo it. Example: with curPage 3, a
        // bottom scroll asks for page 4; an error sets curPage back to 3, so the next bottom
        // scroll asks for 4 again.
        curPage++;
        requestData(curPage);
    }

    @Override
    public void refreshData() {
        // Asks for page 1 without changing curPage; a non-empty response sets curPage to 1 and
        // replaces the list.
        requestData(1);
    }

    private void requestData(int pageIndex) {
        RxStcokPlus.getInstance().reqExpertSortField(getNeActivity(), getPageId(), pageIndex, 5, new NESubscriber() {
            @Override
            public void onNext(Object data) {
                applyStarData((StateMsg2<ExpertListData>) data);
            }

            @Override
            public void onStart() {
                super.onStart();
                isLoadingMore = true;
            }

            @Override
            public void onSubscriberEnd(Object o) {
                super.onSubscriberEnd(o);
                isLoadingMore = false;
            }

            @Override
            public void onError(Throwable e) {
                // Undoes the increment from requestData() so a retry asks for the same page. The
                // failed-state view appears only when nothing is shown yet.
                curPage = curPage > 0 ? curPage - 1 : 0;
                if (adapter.getItemCount() == 0) {
                    loadStateHelper.loadFailed(getString(R.string.error_network_retry), 0);
                }
                super.onError(e);
            }

            public void applyStarData(StateMsg2<ExpertListData> data) {
                super.onNext(data);
                int size = infos.size();

                // A null response, null data, or a null or empty expert list all count as empty.
                // The page counter steps back, and the no-content state appears only when the
                // adapter has nothing; otherwise a toast is shown.
                if (data == null || data.getData() == null || data.getData().getExperts() == null || data.getData().getExperts().size() < 1) {
                    curPage = curPage > 0 ? curPage - 1 : 0;
                    if (adapter.getItemCount() == 0) {
                        loadStateHelper.loadFailed(getString(R.string.live_no_tips), R.drawable.expert_no_fans);
                    } else {
                        ToastUtil.showToastShort("没有更多数据了");
                    }
                } else {
                    // Takes the server's pn over the requested page, and pn 1 clears the list
                    // first.
                    curPage = data.getData().getPn();
                    loadStateHelper.loadSuccess();
                    if (curPage == 1) {
                        infos.clear();
                    }
                    infos.addAll(data.getData().getExperts());
                    adapter.notifyDataSetChanged();
                }
                // Becomes false when the response or its data is null. Example: total 12 with 10
                // items shown keeps paging, while total 10 stops it.
                hasMore = data != null && data.getData() != null && data.getData().getTotal() > adapter.getItemCount();
            }
        });
    }

}
