/*
 * Shows the user's trade orders as a paged list with pull-to-refresh and load-more, and lets
 * unpaid orders be paid through a payment-channel dialog. Four events load page 1 through
 * loadPage: loadData, pull-to-refresh, the reload button and a successful PayEvent. The list's
 * load-more callback calls onLoadMore, which asks for the next page only while the pages already
 * seen cover fewer than total orders. Each reply goes to onLoadListSuccess, which clears the
 * adapter on page 1, stores the server's page number, page size and total, and appends the rows.
 * Pay-button clicks from the adapter and clicks inside the dialog all meet in onClick, which holds
 * the tapped order in mOrderInfo between the two taps.
 */
package com.netease.money.i.main.person;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.datamodel.StateMsg2;
import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxStcokPlus;
import com.netease.money.i.common.EventBusUtils;
import com.netease.money.i.main.person.pojo.MyOrderInfo;
import com.netease.money.i.main.person.pojo.list.OrderListInfo;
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

public class MyOrderListActivity extends SwipeBackActivity implements SwipeRefreshLayout
        .OnRefreshListener, View.OnClickListener, LoadStateHelper.OnReloadClickListener, LoadMoreListView.LoadMoreCallBack {

    public static final int FIRST_PAGE = 1;

    /**
     * Created in loadPage only when page 1 is requested while no orders are listed; later loads
     * reuse the same helper.
     */
    private LoadStateHelper mLoadState;
    private MyOrderListAdapter mOrderListAdapter;
    /**
     * Handed to the adapter in setContentView; loadPage checks it for elements to decide whether
     * to cover the container with the load-state view.
     */
    private ArrayList<MyOrderInfo> mMyOrderInfos = new ArrayList<MyOrderInfo>();

    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    @Bind(R.id.lvLoadMore)
    LoadMoreListView mLvLoadMore;

    @Bind(R.id.ptfLayout)
    SwipeRefreshLayout mPtfLayout;


    /**
     * Page numbers start at 1. The server's reply overwrites mCurPage, mPageSize and total, so
     * onLoadMore works from the last page the server actually returned.
     */
    private int mCurPage = FIRST_PAGE;
    /**
     * Replaced by the server's page size on every reply that carries data; onLoadMore multiplies
     * it by mCurPage.
     */
    private int mPageSize = 10;
    /**
     * Starts equal to mPageSize so that 1 * 10 < 10 is false: no load-more happens before the
     * first reply sets the real total.
     */
    private int total = mPageSize;

    /**
     * Built once by createDialog and reused afterwards; the ivCancel and llWxPay branches of
     * onClick dismiss it.
     */
    Dialog mPayDialog;
    /**
     * Order behind the last tapped pay button. The llWxPay branch reads it and then clears it, so
     * a second channel tap without a new pay tap launches nothing.
     */
    MyOrderInfo mOrderInfo = null;

    @Override
    protected void setContentView() {
        super.setContentView();
        // Binding has to follow super.setContentView so the layout's views exist. The header is
        // added before setAdapter because ListView before API 19 rejects headers added after an
        // adapter is set.
        ButterKnife.bind(this);
        mPtfLayout.setOnRefreshListener(this);
        View headerview = ViewUtils.inflate(this, R.layout.person_order_header);
        mLvLoadMore.addHeaderView(headerview);
        mOrderListAdapter = new MyOrderListAdapter(this, mMyOrderInfos);
        mOrderListAdapter.setOnClickListener(this);
        mLvLoadMore.setAdapter(mOrderListAdapter);

    }

    @Override
    protected int getRootViewId() {
        return R.layout.person_order_list_activity;
    }

    @Override
    protected void setupToolbar() {
        setToolBar(mToolbar);
        setTitle(R.string.my_orderlist, true);
    }

    @Override
    public void setupViews() {
        super.setupViews();
        mLvLoadMore.setMoreCallBack(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered until onDestroy, so a PayEvent sent while the pay screen covers this one
        // still reloads the list.
        EventBusUtils.registere(this);
    }

    /**
     * Only a successful payment reloads, and it reloads from page 1, so the paid order's new state
     * replaces the whole list.
     */
    public void onEvent(PayEvent payEvent) {
        if (payEvent.isSussess()) {
            loadPage(1);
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

    /**
     * Clamps page to at least 1 and stores it in mCurPage before the request goes out. For page 1
     * it shows the refresh spinner and, if nothing is listed yet, a load-state overlay in
     * flContainer.
     */
    private void loadPage(int page) {
        if (page < FIRST_PAGE) {
            page = FIRST_PAGE;
        }
        mCurPage = page;
        if (page == FIRST_PAGE) {
            if (!CollectionUtils.hasElement(mMyOrderInfos)) {
                mLoadState = LoadStateHelper.getInstance(this, this, R.id.flContainer, true);
            }
            mPtfLayout.setRefreshing(true);
        }

        RxStcokPlus.getInstance().reqTradeOrderList(mCurPage, new NESubscriber() {
            @Override
            public void onError(Throwable e) {
                // Undoes the increment made by onLoadMore so the next attempt asks for the same
                // page; for example, a failed page 3 leaves mCurPage at 2.
                if (mCurPage > FIRST_PAGE) {
                    mCurPage--;
                }
                mLvLoadMore.setIsLoading(false);
                mPtfLayout.setRefreshing(false);
                mLoadState.loadFailed(getString(R.string.error_network_retry), 0);
            }

            @Override
            public void onNext(Object o) {
                // The cast assumes reqTradeOrderList emits StateMsg2<OrderListInfo>; any other
                // object throws ClassCastException here.
                onOrderListLoaded((StateMsg2<OrderListInfo>) o);
            }

            public void onOrderListLoaded(StateMsg2<OrderListInfo> msg) {
                onLoadListSuccess(msg);
            }
        });

    }

    public static void launch(Context context) {
        context.startActivity(new Intent(context, MyOrderListActivity.class));
    }

    /**
     * 加载列表成功
     */
    private void onLoadListSuccess(StateMsg2<OrderListInfo> orderListInfo) {
        mPtfLayout.setRefreshing(false);
        mLvLoadMore.setIsLoading(false);
        // Page 1 replaces the list instead of appending to it, so refreshes and PayEvent reloads
        // do not duplicate rows.
        if (mCurPage == FIRST_PAGE && mOrderListAdapter != null)
            mOrderListAdapter.clearData();

        // A null reply or null data only stops the spinners; paging state and the load-state view
        // stay as they were.
        if (orderListInfo != null && orderListInfo.getData() != null) {
            OrderListInfo orderListInfos = orderListInfo.getData();
            mCurPage = orderListInfos.getPn();
            mPageSize = orderListInfos.getPs();
            total = orderListInfos.getTotal();
            ArrayList<MyOrderInfo> allDataList = orderListInfos.getDatas();
            if (CollectionUtils.hasElement(allDataList)) {
                mLoadState.loadSuccess();
                mOrderListAdapter.addData(allDataList);
            } else {
                // An empty data list, on any page, goes to onLoadEmpty and shows the no-orders
                // placeholder.
                onLoadEmpty();
            }
        }
    }

    private void onLoadEmpty() {
        mLoadState.loadFailed("暂无订单", R.drawable.holder_no_order);
    }

    @Override
    public boolean isReloadClick() {
        return true;
    }

    @Override
    public void onReloadClick() {
        loadData();
    }

    @Override
    public void onLoadMore() {
        // For example, after page 2 with ps 10 and total 25, 20 < 25, so page 3 is requested.
        // After page 3, 30 < 25 is false and no further request is made.
        if (mCurPage * mPageSize < total) {
            mCurPage++;
            loadPage(mCurPage);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPay:
                // The adapter sets this tag only on pay buttons it makes visible, to the row's
                // MyOrderInfo.
                mOrderInfo = (MyOrderInfo) v.getTag();
                // Only trade_type 0 gets the pay dialog. Any other type gets a notice with a
                // single acknowledge button and no payment.
                if (mOrderInfo.getTrade_type() != 0) {
                    AppDialog appDialog = new AppDialog(this);
                    appDialog.setMessage(R.string.personal_order_not_support_pay);
                    appDialog.setNegativeButton(R.string.i_know, null).show();
                } else {
                    createDialog();
                    mPayDialog.show();
                }

                break;
            case R.id.ivCancel:
                if (mPayDialog != null) {
                    mPayDialog.dismiss();
                }
                break;
            case R.id.llWxPay:
                if (mOrderInfo != null) {
                    // Builds the pay request from the stored order plus its trade id, opens
                    // PayActivity and closes the dialog; the outcome returns later as a PayEvent
                    // to onEvent.
                    PayActivity.PayOrderInfo payOrderInfo = new PayActivity.PayOrderInfo(mOrderInfo.getGoods_id(), "" + mOrderInfo.getGoods_type(), mOrderInfo
                            .getBuy_quantity());
                    payOrderInfo.setTradeId(mOrderInfo.getTrade_id());
                    PayActivity.launch(getNeActivity(), "4", payOrderInfo);
                    mPayDialog.dismiss();
                }
                mOrderInfo = null;
                break;
        }

    }


    /**
     * Inflates the channel list only on first use. ivCancel and llWxPay send their clicks to
     * onClick, so they share one switch with the row pay buttons.
     */
    private void createDialog() {
        if (mPayDialog == null) {
            mPayDialog = new Dialog(this, R.style.NoBoundDialog);
            View view = getLayoutInflater().inflate(R.layout.pay_channel_list, null);
            mPayDialog.setContentView(view);
            TextView tvTitle = (TextView) ViewUtils.find(view, R.id.tvTitle);
            tvTitle.setText("选择支付方式");
            ImageView imgClose = (ImageView) ViewUtils.find(view, R.id.ivCancel);
            imgClose.setOnClickListener(this);
            ViewUtils.find(view, R.id.llWxPay).setOnClickListener(this);
        }
    }

    @Override
    public void onRefresh() {
        loadData();
    }

}
