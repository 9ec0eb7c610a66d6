/*
 * Shows the signed-in user's followed experts as a paged vertical list that loads the next page
 * when scrolled to the bottom. Each resume resets paging to page 1 and runs pageInit. Logged-out
 * users get a login panel, while logged-in users get a loading state and a request through
 * RxStcokPlus.reqExpertMyFollowsWithLive. Every response passes through applyFollowData, which
 * takes the page number from the server's pn, replaces or appends to infos, and recomputes
 * hasMore. infos is shared with the adapter and the item-click handler. isLoadingMore, raised on
 * bottom-scroll and in onStart and cleared in onSubscriberEnd, keeps requests from overlapping.
 */
package com.netease.money.i.stockplus.experts;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.datamodel.StateMsg2;
import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxStcokPlus;
import com.netease.money.i.common.util.ActivityUtil;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.i.common.view.observerview.ObservableRecyclerView;
import com.netease.money.i.main.live.fragment.ExpertLiveFragment;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.main.setting.login.LoginActivity;
import com.netease.money.i.stockplus.experts.pojo.ExpertInfo;
import com.netease.money.i.stockplus.experts.pojo.ExpertListDataWithMessage;
import com.netease.money.i.ui.OnBottomScrollListener;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.rxjava.RxAppService;
import com.netease.money.ui.base.LoadStateHelper;
import com.netease.money.widgets.headerviewpager.HeaderScrollHelper;
import com.netease.money.widgets.recycleview.hfrecycleview.HFItemDecoration;
import com.netease.money.widgets.recycleview.hfrecycleview.HFRecycleAdapter;

import java.util.ArrayList;

public class ExpertHomeFollowFragment extends ExpertHomeBasePagerFragment implements View.OnClickListener, HeaderScrollHelper.ScrollableContainer {
    /**
     * Raised on bottom-scroll and in the subscriber's onStart, and cleared in onSubscriberEnd, so
     * a second bottom event cannot send another request while one is in flight.
     */
    public boolean isLoadingMore = false;
    private ObservableRecyclerView orvExpertList;
    private ExpertHomeFollowAdapter adapter;
    private LoadStateHelper loadStateHelper;
    /**
     * Recomputed after each response as the server total compared with the adapter's item count.
     * It stays false until the first response, so scrolling cannot page before then.
     */
    private boolean hasMore;
    private static final int FIRST_PAGE = 1;
    /**
     * Next page to request. After each response it becomes the server's pn plus one, and it is
     * reset to the first page on resume and on error.
     */
    private int pageIndex = FIRST_PAGE;
    /**
     * Backing list shared with the adapter. Item clicks read it by position, so it must stay in
     * step with what the adapter shows.
     */
    private ArrayList<ExpertInfo> infos = new ArrayList<>();

    @Bind(R.id.btn_login)
    Button btnLogin;
    @Bind(R.id.rl_un_login)
    RelativeLayout rlUnLogin;

    private HFItemDecoration hfItemDecoration;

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
        // Reloading from the error state always asks for the first page, not for pageIndex.
        loadStateHelper = LoadStateHelper.getInstance(this, new LoadStateHelper.OnReloadClickListener() {
            @Override
            public boolean isReloadClick() {
                return true;
            }

            @Override
            public void onReloadClick() {
                requestData(FIRST_PAGE);
            }
        }, R.id.loadContainer, true);

        orvExpertList = (ObservableRecyclerView) view.findViewById(R.id.orv_expert_home_list_ver);
        orvExpertList.setLayoutManager(new LinearLayoutManager(getNeActivity(), LinearLayoutManager.VERTICAL, false));
        orvExpertList.addOnScrollListener(new OnBottomScrollListener() {

            @Override
            public void onBottom() {
                super.onBottom();
                if (hasMore && !isLoadingMore) {
                    // The flag is raised here, before the request starts, so repeated bottom
                    // events before onStart cannot queue duplicate page requests.
                    isLoadingMore = true;
                    requestData();
                }
            }
        });
        // The adapter and list are fields and outlive a recreated view, so only the first view
        // creation builds them. The decoration is rebuilt every time because removeItemDecoration
        // may have dropped it.
        if (adapter == null) {
            adapter = new ExpertHomeFollowAdapter(infos);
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
        btnLogin.setOnClickListener(this);
        // This listener replaces the one set when the adapter was created, so an item click opens
        // the live activity for the expert at that position.
        adapter.setOnItemClickListener(new HFRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int position) {
                ExpertInfo expertInfo = infos.get(position);
                ActivityUtil.goLiveActivity(getNeActivity(), true, expertInfo.getExperts_id(), expertInfo, 1);
            }
        });
    }

    private void pageInit() {
        // The logged-out branch calls loadSuccess to clear the loading state behind the login
        // panel. The logged-in branch requests pageIndex, which onResume has just set to the first
        // page.
        if (!AccountModel.isLogged()) {
            rlUnLogin.setVisibility(View.VISIBLE);
            loadStateHelper.loadSuccess();
        } else {
            rlUnLogin.setVisibility(View.GONE);
            loadStateHelper.showLoading();
            requestData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting before pageInit means every return to the fragment, including after
        // LoginActivity, reloads from page 1, and that response replaces the list.
        pageIndex = FIRST_PAGE;
        pageInit();
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // Asks for page 1 without touching pageIndex; the response's pn then sets it.
        requestData(FIRST_PAGE);
    }

    private void requestData() {
        requestData(pageIndex);
    }

    private void requestData(int page) {
        RxStcokPlus.reqExpertMyFollowsWithLive(getPageId(), getContext(), page, new NESubscriber() {
            @Override
            public void onNext(Object data) {
                applyFollowData((StateMsg2) data);
            }

            @Override
            public void onStart() {
                super.onStart();
                isLoadingMore = true;
            }

            @Override
            public void onError(Throwable e) {
                // The next request starts again from page 1. The failed-state view appears only
                // when nothing is shown yet; otherwise the existing items stay.
                pageIndex = FIRST_PAGE;
                if (adapter.getItemCount() == 0) {
                    loadStateHelper.loadFailed(getString(R.string.error_network_retry), 0);
                }
                super.onError(e);
            }

            @Override
            public void onSubscriberEnd(Object o) {
                super.onSubscriberEnd(o);
                isLoadingMore = false;
            }

            public void applyFollowData(StateMsg2<ExpertListDataWithMessage> mData) {
                super.onNext(mData);
                // pageIndex follows the server's pn rather than the requested page. Example: pn 2
                // with total 25 and 20 items shown gives hasMore true and pageIndex 3.
                pageIndex = mData.getData().getPn();
                int size = infos.size();
                ArrayList<ExpertInfo> datas = mData.getData().getDatas();
                // An empty first page shows the empty-state message and image, while an empty
                // later page only shows a toast. pageIndex still advances below in both cases.
                if (datas == null || datas.size() < 1) {
                    if (pageIndex == FIRST_PAGE) {
                        loadStateHelper.loadFailed("暂无内容，请先关注牛人", R.drawable.expert_no_fans);
                    } else {
                        ToastUtil.showToastShort("没有更多数据了");
                    }
                } else {
                    loadStateHelper.loadSuccess();
                    // Page 1 replaces the list, so a refresh or resume does not duplicate items;
                    // later pages append.
                    if (pageIndex == FIRST_PAGE) {
                        infos.clear();
                    }
                    infos.addAll(datas);
                    adapter.notifyDataSetChanged();
                }
                hasMore = mData.getData().getTotal() > adapter.getItemCount();
                pageIndex = pageIndex + 1;

                if (getParentFragment() != null && getParentFragment() instanceof ExpertListNewFragment) {
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding here, before onViewCreated runs, is what makes btnLogin and rlUnLogin non-null
        // when onViewCreated and pageInit use them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void removeItemDecoration() {
        // The field is set to null after removal, so a second call does nothing.
        if (hfItemDecoration != null) {
            orvExpertList.removeItemDecoration(hfItemDecoration);
            hfItemDecoration = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the subscriptions kept under this page's id, then unbinds the views bound in
        // onCreateView.
        RxAppService.getInstance().removeCompositeSub(getPageId());
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onClick(View v) {
        // Only the login button is registered with this listener. After login, onResume runs again
        // on return and loads the list.
        if (v.getId() == R.id.btn_login) {
            Intent intent = new Intent();
            intent.setClass(getNeActivity(), LoginActivity.class);
            startActivity(intent);
        }
    }
}
