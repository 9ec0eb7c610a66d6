/*
 * Shows the user's tips as a paged pull-to-refresh list. During setup it asks the server whether a
 * phone is bound and shows the bind dialog if not. loadPage requests one page, and its callback
 * appends the items to tipsList, which the adapter was built with, and advances loadingPage; the
 * server's total, kept in totalCount, tells onMoreAsked when to stop requesting. Refresh and
 * reload both go back to the first page. Clicking a row zeroes its unread count locally, opens the
 * tip detail and reports the read to the server.
 */
package com.netease.money.i.main.person;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Bind;

import com.netease.money.base.BaseActivity;
import com.netease.money.datamodel.StateMsg2;
import com.netease.money.datamodel.StatusMsgData;
import com.netease.money.fragment.SwipeRefreshListBaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxImoney;
import com.netease.money.i.appservice.rxmethod.RxStcokPlus;
import com.netease.money.i.common.util.FragmentLinkUtils;
import com.netease.money.i.common.view.dialog.BindPhoneDialog;
import com.netease.money.i.main.live.fragment.ExpertTipDetailFragment;
import com.netease.money.i.main.live.pojo.ExpertTipInfo;
import com.netease.money.i.main.live.pojo.TipsListInfo;
import com.netease.money.i.main.person.pojo.UserPhoneBindInfo;
import com.netease.money.i.stockplus.experts.pojo.ExpertInfo;
import com.netease.money.log.ALog;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.ui.base.LoadStateHelper;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.ViewUtils;
import com.netease.money.widgets.recycleview.LoadingRecycleViewAdapter;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class MyTipsListFragment extends SwipeRefreshListBaseFragment<ExpertInfo> implements View.OnClickListener, LoadStateHelper.OnReloadClickListener {
    /**
     * Page length, used both to decide whether another page exists and to decide when a footer
     * spinner is worth showing.
     */
    public static final int PAGE_SIZE = 6;
    public static final int FIRST_PAGE = 1;
    public static final  int             SORT_TYPE_UPDATE_TIME = 1;
    @Bind(R.id.toolbar)
    Toolbar        mToolbar;
    MyTipsListAdapter mTipsListAdapter = null;
    /**
     * Starts at PAGE_SIZE so the paging check in onMoreAsked passes before any response has set
     * the server's total: (1-1)*6=0 < 6.
     */
    private int totalCount=PAGE_SIZE ;
    private LoadStateHelper mLoadState;
    /**
     * Next page to request. After each non-empty response it is set to the returned page number
     * and then incremented.
     */
    private AtomicInteger loadingPage = new AtomicInteger(FIRST_PAGE);
    /**
     * Handed to the adapter in setAdapter, so items appended here appear after
     * notifyDataSetChanged.
     */
    private ArrayList<ExpertTipInfo> tipsList = new ArrayList<ExpertTipInfo>();

    @Override
    protected void setupViews(View rootView, Bundle savedInstanceState) {
        disableItemDecoration();
        super.setupViews(rootView, savedInstanceState);
        mToolbar = ViewUtils.find(rootView, R.id.toolbar);
        // Toolbar and title are set only when the host is a BaseActivity; other hosts leave the
        // toolbar unattached.
        if (getNeActivity() instanceof BaseActivity) {
            ((BaseActivity) getNeActivity()).setToolBar(mToolbar);
            ((BaseActivity) getNeActivity()).setTitle(R.string.my_tips, true);
        }

        checkBindPhone();
    }
    private void checkBindPhone() {
        RxImoney.getBindInfo( getNeActivity(),getPageId(), new NESubscriber() {
            @Override
            public void onNext(Object o) {
                onBindInfoLoaded((StatusMsgData)o);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);

            }
            // A null response, or one without data, counts as unbound; super.onNext runs
            // afterwards in either case.
            public void onBindInfoLoaded(StatusMsgData<UserPhoneBindInfo> bindInfo) {
                if(bindInfo==null ||bindInfo.getData()==null){
                    /*If the user has not bound a phone, show the bind phone dialog*/
                    BindPhoneDialog.showDialogFragment(getChildFragmentManager(),
                            getNeTag());
                }

                super.onNext(bindInfo);
            }
        });
    }

    private void loadPage(int page) {
        // Page numbers start at FIRST_PAGE, so anything lower, such as 0, is requested as page 1.
        if (page < FIRST_PAGE) {
            page = FIRST_PAGE;
        }
        loadingPage.set(page);
        if (page==FIRST_PAGE) {
            // With nothing shown yet, a full load-state view covers flContainer; with items
            // already listed, only the swipe spinner runs so they stay visible.
            if(!CollectionUtils.hasElement(tipsList)){

                mLoadState = LoadStateHelper.getInstance(this, this,R.id.flContainer, true);
            }else {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        }

        // Captured so each callback knows which page it answers, since responses overwrite
        // loadingPage.
        final int requestedPage = page;
        RxStcokPlus.reqTipsList(getPageId(),loadingPage.get(),SORT_TYPE_UPDATE_TIME,new NESubscriber() {
            @Override
            public void onNext(Object o) {
                onTipsListLoaded((TipsListInfo) o);
            }

            @Override
            public void onStart() {
                super.onStart();
                // The footer spinner shows only once the adapter holds a full page, e.g. 6 or more
                // items.
                if(mTipsListAdapter.getRealCount()>=PAGE_SIZE){
                    mTipsListAdapter.setFootStatus(LoadingRecycleViewAdapter.STATUS_FOOTER.LOADING);
                }
            }

            public void onTipsListLoaded(TipsListInfo info) {
                super.onNext(info);
                recyclerView.setIsLoading(false);
                // A first-page response clears the adapter's data and stops the refresh spinner
                // before the new items are added.
                if(requestedPage ==FIRST_PAGE) {
                    if(mTipsListAdapter!=null)mTipsListAdapter.clearData();
                    mSwipeRefreshLayout.setRefreshing(false);
                }
                totalCount =info.getTotal();
                loadingPage.set(info.getPn());
                ArrayList<ExpertTipInfo> listOfTips = info.getDatas();
                if(CollectionUtils.hasElement(listOfTips)) {
                    mLoadState.loadSuccess();
                    tipsList.addAll(listOfTips);
                    mTipsListAdapter.notifyDataSetChanged();
                    if(totalCount ==tipsList.size())mTipsListAdapter.setFootStatus(LoadingRecycleViewAdapter.STATUS_FOOTER.NO_MORE);
                    loadingPage.addAndGet(1);
                }else{
                    // An empty response, for any page, shows the empty message through the load
                    // state.
                    onLoadEmpty();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                recyclerView.setIsLoading(false);
                // Any failed page leaves a click-to-more footer; only a failed first page also
                // shows the retry message, with 0 passed as the image.
                mTipsListAdapter.setFootStatus(LoadingRecycleViewAdapter.STATUS_FOOTER.CLICKTOMORE);
                if (requestedPage == FIRST_PAGE) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mLoadState.loadFailed(
                            getString(R.string.error_network_retry), 0);
                }

            }
        });
    }

    private void onLoadEmpty() {
        mLoadState.loadFailed(
                "无可用秘籍\n请往牛人购买秘籍",
                R.drawable.expert_tip_empty);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.person_follow_actvity;
    }

    /**
     * Returning true lets the load-state view take reload clicks, which onReloadClick turns into a
     * refresh from page 1.
     */
    @Override
    public boolean isReloadClick() {
        return true;
    }

    @Override
    public void onReloadClick() {
        onRefresh();
    }

    @Override
    protected void setAdapter() {
        if (mTipsListAdapter == null) {
            mTipsListAdapter = new MyTipsListAdapter(getNeActivity(), tipsList,this);
            recyclerView.setAdapter(mTipsListAdapter);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onRefresh();

    }

    @Override
    public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
        // Loads more only while earlier pages cover less than the total. With a total of 8, page 1
        // brings 6 items and loadingPage becomes 2, so (2-1)*6=6 < 8 requests page 2. That page
        // brings 2 more, the footer turns NO_MORE and loadingPage becomes 3, so (3-1)*6=12 < 8
        // fails and nothing more is requested.
        if((loadingPage.get()-1)*PAGE_SIZE<totalCount){
            loadPage(loadingPage.get());
        }

    }

    @Override
    public void onRefresh() {

        loadPage(FIRST_PAGE);
    }
    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.itemTips:
                // The row's tag must hold an Integer index into tipsList, which the cast unboxes.
                int index = (int) v.getTag();
                ExpertTipInfo tipInfo = tipsList.get(index);
                // The unread count is reset locally and the list redrawn before the detail opens,
                // without waiting for the server.
                tipInfo.setUnreadCount("0");
                mTipsListAdapter.notifyDataSetChanged();
                FragmentLinkUtils.goToolbarFragment(getNeActivity(),
                        ExpertTipDetailFragment.class,
                        ExpertTipDetailFragment.newArguments(tipInfo,"my"),true);
                //update server read count
                RxStcokPlus.reqUpdateViewUnRead(getPageId(),
                        tipInfo.getViewid(), new NESubscriber() {
                            @Override
                            public void onNext(Object o) {
                                onViewUnReadUpdated((StateMsg2) o);
                            }

                            @Override
                            public void onStart() {
                                super.onStart();
                            }

                            public void onViewUnReadUpdated(StateMsg2<TipsListInfo> msg2) {
                                super.onNext(msg2);
                                // A status of 0 is only logged; failures go to the base error
                                // handling, and the local count stays at 0.
                                if(msg2.getStatus()==0){
                                    ALog.i("更新阅读数成功");
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);

                            }
                        });
                break;
        }
    }
}
