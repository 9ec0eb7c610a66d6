/*
 * Lists the user's purchased live services page by page, in a load-more list with pull-to-refresh,
 * and lets the user open a live room or pay for an unpaid order. loadPage requests one page using
 * mPageSize and mCurPage. onLoadListSuccess then copies the page number, page size and total from
 * the response, and onLoadMore uses these to decide whether another page exists. Refresh, reload
 * and a successful pay event all restart from page one. Paying goes through a reusable dialog
 * whose buttons route back into onClick, and mOrderInfo carries the chosen order between taps.
 */
package com.netease.money.i.main.person;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.datamodel.StateMsg2;
import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxStcokPlus;
import com.netease.money.i.common.EventBusUtils;
import com.netease.money.i.common.util.ActivityUtil;
import com.netease.money.i.main.person.pojo.MyOrderInfo;
import com.netease.money.i.main.person.pojo.MyServiceLive;
import com.netease.money.i.main.person.pojo.list.MyServiceLiveListInfo;
import com.netease.money.i.stockplus.pay.PayActivity;
import com.netease.money.i.stockplus.pay.event.PayEvent;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.ui.base.AppDialog;
import com.netease.money.ui.base.LoadStateHelper;
import com.netease.money.ui.base.swipeback.app.SwipeBackActivity;
import com.netease.money.ui.base.widget.LoadMoreListView;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.ViewUtils;

import java.util.ArrayList;

public class MyLiveListActivity extends SwipeBackActivity implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        AdapterView.OnItemClickListener, LoadStateHelper.OnReloadClickListener, LoadMoreListView.LoadMoreCallBack {
    public static final int FIRST_PAGE = 1;
    private static final int GOODS_TYPE_LIVE = 3;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.lvLoadMore)
    LoadMoreListView mLvLoadMore;
    @Bind(R.id.ptfLayout)
    SwipeRefreshLayout mPtfLayout;
    Dialog mPayDialog; //支付方式对话框
    private LoadStateHelper mLoadState;
    private ArrayList<MyServiceLive> mMyServiceInfos = new ArrayList<>();
    private MyServiceListAdapter mServiceListAdapter;
    /**
     * mCurPage and mPageSize are overwritten by each successful response, so the next request uses
     * the values the server returned.
     */
    private int mCurPage = FIRST_PAGE;
    private int mPageSize = 10;
    /**
     * Starts at mPageSize so the first load-more check passes before a real total arrives.
     */
    private int total = mPageSize;

    @Override
    protected void setContentView() {
        super.setContentView();
        // Binding must come after super.setContentView, because the fields are looked up in the
        // layout that call installs.
        ButterKnife.bind(this);//setContentView
        mPtfLayout.setOnRefreshListener(this);
        // The adapter is built on mMyServiceInfos, and onItemClick indexes that same list by row
        // position.
        mServiceListAdapter = new MyServiceListAdapter(this, mMyServiceInfos);
        mServiceListAdapter.setOnClickListener(this);
        mLvLoadMore.setAdapter(mServiceListAdapter);
        mLvLoadMore.setOnItemClickListener(this);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.person_live_list_activity;
    }

    @Override
    protected void setupToolbar() {
        setToolBar(mToolbar);
        setTitle(R.string.my_livelist, true);
    }

    @Override
    public void setupViews() {
        super.setupViews();
        mLvLoadMore.setMoreCallBack(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate to onDestroy, so a pay result posted while the pay screen covers
        // this one still reloads the list.
        EventBusUtils.registere(this);
    }

    public void onEvent(PayEvent payEvent) {
        // Only a successful payment triggers a reload, and it starts from page one.
        if (payEvent.isSussess()) {
            loadPage(FIRST_PAGE);
        }
    }

    @Override
    protected void onDestroy() {
        EventBusUtils.unregistere(this);
        super.onDestroy();
    }

    @Override
    protected void loadData() {
        super.loadData();
        loadPage(FIRST_PAGE);
    }

    private void loadPage(int pn) {
        // Pages below FIRST_PAGE are raised to it, so 0 loads page 1. On page one the load-state
        // view is created only while the list is empty, but the refresh spinner shows every time.
        final int pageNumToLoad = pn >= FIRST_PAGE ? pn : FIRST_PAGE;
        mCurPage = pageNumToLoad;
        boolean isFirstPage = pageNumToLoad == FIRST_PAGE;
        if (isFirstPage) {
            if (!CollectionUtils.hasElement(mMyServiceInfos))//首次加载
                mLoadState = LoadStateHelper.getInstance(this, this, R.id.flContainer, true);
            mPtfLayout.setRefreshing(true);//显示刷新指示器
        }
        // The request passes the page size first and the page number second; onNext casts the
        // result and hands it to onLoadListSuccess.
        RxStcokPlus.getInstance().reqMyServiceLiveList(mPageSize, mCurPage, new NESubscriber() {
            @Override
            public void onNext(Object o) {
                onLiveListReceived((StateMsg2<MyServiceLiveListInfo>) o);
            }

            @Override
            public void onError(Throwable e) {
                // A failed later page rolls mCurPage back, unless a newer request has already
                // changed it, so onLoadMore retries that page. For example, a failure on page 3
                // leaves mCurPage at 2.
                if (pageNumToLoad > FIRST_PAGE && mCurPage == pageNumToLoad)
                    mCurPage = pageNumToLoad - 1;
                mLvLoadMore.setIsLoading(false);
                mPtfLayout.setRefreshing(false);
                mLoadState.loadFailed(getString(R.string.error_network_retry), 0);
            }

            public void onLiveListReceived(StateMsg2<MyServiceLiveListInfo> listInfoStateMsg2) {
                onLoadListSuccess(listInfoStateMsg2);
            }
        });
    }

    public static void launch(Context context) {
        Intent intent = new Intent(context, MyLiveListActivity.class);
        context.startActivity(intent);
    }

    private void onLoadListSuccess(StateMsg2<MyServiceLiveListInfo> listInfoStateMsg2) {
        // Both indicators stop before any check, so a null response also leaves no spinner
        // running.
        mPtfLayout.setRefreshing(false);//关闭刷新指示器
        mLvLoadMore.setIsLoading(false);
        // On page one the old rows are cleared before the null check, so a refresh that returns
        // nothing still empties the list.
        if (mCurPage == FIRST_PAGE && mServiceListAdapter != null) {
            mServiceListAdapter.clearData();
        }
        if (listInfoStateMsg2 == null || listInfoStateMsg2.getData() == null) return;
        // The page number, page size and total come from the server; for example, pn 2, ps 10 and
        // total 25 let onLoadMore request page 3.
        mCurPage = listInfoStateMsg2.getData().getPn();
        mPageSize = listInfoStateMsg2.getData().getPs();
        total = listInfoStateMsg2.getData().getTotal();
        ArrayList<MyServiceLive> liveList = listInfoStateMsg2.getData().getDatas();
        if (CollectionUtils.hasElement(liveList)) {//加载直播成功
            mLoadState.loadSuccess();
            mServiceListAdapter.addData(liveList);
        } else {//直播列表为空
            onLoadEmpty();
        }
    }

    private void onLoadEmpty() {
        mLoadState.loadFailed("暂无直播", R.drawable.live_empty);
    }

    @Override
    public boolean isReloadClick() {
        // Reload is always allowed here, whereas the follow list allows it only after an error.
        return true;
    }

    @Override
    public void onReloadClick() {
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Requests the next page only while fewer rows than the total have been fetched. With ps
        // 10 and total 25, page 2 gives 20 < 25 and loads page 3, while page 3 gives 30 < 25 and
        // stops. mCurPage is raised before loadPage runs.
        if (mCurPage * mPageSize < total) {
            loadPage(++mCurPage);
        }
    }

    MyOrderInfo mOrderInfo = null;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnPay:
                // The pay button's tag carries its MyOrderInfo, which stays in mOrderInfo until
                // the dialog's llWxPay row is tapped.
                mOrderInfo = (MyOrderInfo) view.getTag();
                // Only trade_type 0 can be paid here; any other type shows a notice instead of the
                // pay dialog.
                if (mOrderInfo.getTrade_type() != 0) {
                    AppDialog dialog = new AppDialog(this);
                    dialog.setMessage(R.string.personal_order_not_support_pay);
                    dialog.setNegativeButton(R.string.i_know, null).show();
                } else {//微信支付
                    createDialog();
                    mPayDialog.show();
                }
                break;
            case R.id.ivCancel:
                if (mPayDialog != null)
                    mPayDialog.dismiss();
                break;
            case R.id.llWxPay:
                // Starts payment for the stored order's trade id. mOrderInfo is then cleared
                // either way, so tapping the row again without a new pay-button tap does nothing.
                if (mOrderInfo != null) {//订单不为空
                    PayActivity.PayOrderInfo info = new PayActivity.PayOrderInfo(mOrderInfo.getTrade_id());
                    PayActivity.launch(getNeActivity(), "4", info);
                    mPayDialog.dismiss();
                }
                mOrderInfo = null;//复原
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MyServiceLive myServiceLive = mMyServiceInfos.get(position);
        // The position indexes mMyServiceInfos, and the goods id string is parsed into a Long for
        // the live screen.
        ActivityUtil.goLiveActivity(getNeActivity(), false, Long.valueOf(myServiceLive.getGoods_id()), myServiceLive.getExpertsInfo(), 1);
    }

    private void createDialog() { //创建支付方式对话框
        // The dialog is built once and reused; its close and pay rows send their clicks to this
        // activity's onClick, which tells them apart by id.
        if (mPayDialog == null) {
            mPayDialog = new Dialog(this, R.style.NoBoundDialog);
            View contentView = getLayoutInflater().inflate(R.layout.pay_channel_list, null);
            mPayDialog.setContentView(contentView);
            TextView mtvTitile = (TextView) ViewUtils.find(contentView, R.id.tvTitle);
            mtvTitile.setText("选择支付方式");
            ((ImageView) ViewUtils.find(contentView, R.id.ivCancel)).setOnClickListener(this);
            ViewUtils.find(contentView, R.id.llWxPay).setOnClickListener(this);
        }
    }

    @Override
    public void onRefresh() {
        loadData();
    }
}
