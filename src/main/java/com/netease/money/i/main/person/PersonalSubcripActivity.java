/*
 * Shows the user's subscription tips as a paged list with pull-to-refresh and load-more. Each
 * loadData call first increments currentPage and then requests a page of 20 items. A response
 * either replaces the adapter's rows (page 1) or appends to them, and sets currentPage to the
 * server's page number. Failures and empty pages roll the counter back. Refresh resets the counter
 * to 0 so the next request is page 1, and load-more asks for another page only while loaded pages
 * cover fewer items than total. LoadStateHelper covers the container with loading and failure
 * states during full-screen loads.
 */
package com.netease.money.i.main.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.NEException;
import com.netease.money.datamodel.StateMsg2;
import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxStcokPlus;
import com.netease.money.i.common.view.CustomSwipeRefreshLayout;
import com.netease.money.i.main.person.pojo.list.MyServiceTipsListInfo;
import com.netease.money.log.ALog;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.ui.base.LoadStateHelper;
import com.netease.money.ui.base.swipeback.app.SwipeBackActivity;
import com.netease.money.ui.base.widget.LoadMoreListView;
import com.netease.money.utils.CollectionUtils;

import java.net.ConnectException;

public class PersonalSubcripActivity extends SwipeBackActivity implements SwipeRefreshLayout.OnRefreshListener,
        AdapterView.OnItemClickListener, LoadMoreListView.LoadMoreCallBack{
    public static final String TAG_REQUEST_LIST = "tag_request_list";

    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    @Bind(R.id.lvLoadMore)
    LoadMoreListView lvLoadMore;

    @Bind(R.id.ptfLayout)
    CustomSwipeRefreshLayout ptfLayout;

    private PersonalSubcripTipsListAdapter mSubcripTipsListAdapter;
    /**
     * Last page requested or loaded; 0 means nothing is loaded. It is incremented before each
     * request and decremented when that request fails or returns nothing.
     */
    private int currentPage;
    /**
     * Item count reported by the server. Starting at 20 makes onLoadMore's check 1*20 < 20 false,
     * so no extra page is requested until a response supplies the real total.
     */
    private int total=20;

    /**
     * Created on the first loadData(true) call and reused after that.
     */
    private LoadStateHelper loadHelper;

    public static void launch(Context context) {
        Intent i = new Intent(context, PersonalSubcripActivity.class);
        context.startActivity(i);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadData() {
        loadData(true);
    }

    protected void loadData(boolean showLoadingView){
        // Incrementing first makes the request ask for the next page; after onRefresh sets 0, this
        // yields page 1.
        currentPage++;
        if(showLoadingView) {
            if (loadHelper == null) {
                loadHelper = LoadStateHelper.getInstance(this, new LoadStateHelper.OnReloadClickListener() {
                    @Override
                    public boolean isReloadClick() {
                        return true;
                    }

                    @Override
                    public void onReloadClick() {
                        // Retrying through loadData() shows the loading view again and requests
                        // currentPage + 1. That is page 1 again, because the failed call rolled
                        // the counter back to 0.
                        loadData();
                    }
                }, R.id.container, true);
            }

            loadHelper.showLoading();
        }
        // The page size of 20 must match the 20 used in onLoadMore's arithmetic.
        RxStcokPlus.getInstance().reqMyServiceTipsList(20, currentPage, new NESubscriber() {
            @Override
            public void onNext(Object o) {
                onTipsListNext((StateMsg2)o);
            }

            @Override
            public void onError(final Throwable throwable) {
                super.onError(throwable);

                // Both indicators are cleared whichever one started this request.
                lvLoadMore.setIsLoading(false);
                ptfLayout.setRefreshing(false);
                // The rollback lets the next attempt request the same page. Only when this brings
                // the counter back to 0 (the first page failed) is a failure view shown; failures
                // on later pages only stop the spinners.
                currentPage = currentPage-1;
                if (currentPage == 0) {
                    if (throwable instanceof NEException) {
                        NEException ne = (NEException) throwable;
                        if (throwable instanceof ConnectException) {
                            loadHelper.loadFailed(getString(R.string.error_network_fail), 0);
                        } else if (ne.getType() == NEException.ExpType.ERROR_SERVER) {
                            loadHelper.loadFailed(ne.getMessage(), 0);
                        }
                    }
                }

            }

            @Override
            public void onSubscriberEnd(Object o) {
                super.onSubscriberEnd(o);
            }

            public void onTipsListNext(final StateMsg2<MyServiceTipsListInfo> tipsList){
                super.onNext(tipsList);

                lvLoadMore.setIsLoading(false);
                ptfLayout.setRefreshing(false);

                ALog.d(currentPage);
                if(tipsList!=null) {
                    if (tipsList.getData() != null && tipsList.getData().getDatas() != null &&
                            CollectionUtils.hasElement(tipsList.getData().getDatas())) {
                        // The counter takes the page number the server reports instead of the one
                        // that was requested.
                        currentPage = tipsList.getData().getPn();
                        total = tipsList.getData().getTotal();
                        // Page 1 replaces the rows, so a refresh discards the previously loaded
                        // pages; later pages are appended.
                        if (currentPage == 1) {
                            mSubcripTipsListAdapter.setList(tipsList.getData().getDatas());
                        } else {
                            mSubcripTipsListAdapter.addList(tipsList.getData().getDatas());
                        }
                        mSubcripTipsListAdapter.notifyDataSetChanged();
                        ALog.d(tipsList.getData().getPn() + ";;;;;" + tipsList.getData().getPs());

                        loadHelper.loadSuccess();
                    } else {
                        // An empty page rolls back the counter. If that was page 1, the
                        // empty-subscription message is shown in place of the list.
                        currentPage -= 1;
                        if (currentPage == 0) {
                            loadHelper.loadFailed("您还没有订阅内容",0);
                        }
                    }
                }
                else {
                    // A null response only rolls back the counter and leaves the load state
                    // unchanged.
                    currentPage-=1;
                }
            }
        });
    }

    @Override
    protected void setupToolbar() {
        setSupportActionBar(mToolbar);
    }

    @Override
    protected void setContentView() {
        super.setContentView();

        // Binding fills mToolbar, lvLoadMore and ptfLayout, which setupToolbar, setupViews and the
        // request callbacks dereference.
        ButterKnife.bind(this);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.person_subcrip_activity;
    }

    @Override
    public void setupViews() {
        super.setupViews();

        setTitle(R.string.my_subscription, true);

        // The adapter starts empty; onTipsListNext fills it through setList and addList.
        mSubcripTipsListAdapter = new PersonalSubcripTipsListAdapter(this);
        lvLoadMore.setAdapter(mSubcripTipsListAdapter);

        lvLoadMore.setOnItemClickListener(this);
        lvLoadMore.setMoreCallBack(this);

        ptfLayout.setOnRefreshListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    protected void onDestroy() {
        remove(getPageId());

        // The adapter's backing list and its contents are cleared before the reference is dropped.
        if (mSubcripTipsListAdapter != null && mSubcripTipsListAdapter.getList() != null) {
            mSubcripTipsListAdapter.getList().clear();
            mSubcripTipsListAdapter.clear();
        }

        mSubcripTipsListAdapter = null;
        super.onDestroy();
    }

    @Override
    public void onLoadMore() {
        ALog.d();
        // Example: with total 45, after page 2 the check is 40 < 45, so page 3 is requested. After
        // page 3 it is 60 < 45, which is false, so loading stops.
        if ((currentPage*20) < total) {
            loadData(false);
        }
    }

    @Override
    public void onRefresh() {
        ALog.d();
        // After the reset, loadData's increment requests page 1, and the response replaces the
        // list.
        currentPage = 0;
        ptfLayout.setRefreshing(true);

        loadData(false);
    }
}
