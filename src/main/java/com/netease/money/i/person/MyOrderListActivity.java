/*
 * Shows the user's orders as a paged list with a header row, pull-to-refresh and load-more, and
 * lets an order be paid. loadPage fetches a page through an Rx call on the io scheduler.
 * onLoadListSuccess clears the list for page one and takes the page number, page size and total
 * from the server; onLoadMore uses those values to decide whether to fetch more. The pay button
 * opens a pay-channel dialog that is built once, and its llWxPay row starts PayActivity for the
 * chosen order. A successful PayEvent from the event bus reloads the first page.
 */
package com.netease.money.i.person;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.i.R;
import com.netease.money.i.common.EventBusUtils;
import com.netease.money.i.pay.PayActivity;
import com.netease.money.i.pay.event.PayEvent;
import com.netease.money.i.person.obserable.ObserableFactory;
import com.netease.money.i.person.pojo.MyOrderInfo;
import com.netease.money.i.person.pojo.list.OrderListInfo;
import com.netease.money.model.StateMsg2;
import com.netease.money.ui.base.AppDialog;
import com.netease.money.ui.base.LoadStateHelper;
import com.netease.money.ui.base.swipeback.app.SwipeBackActivity;
import com.netease.money.ui.base.widget.LoadMoreListView;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.ViewUtils;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class MyOrderListActivity extends SwipeBackActivity implements OnRefreshListener,
        LoadStateHelper.OnReloadClickListener,LoadMoreListView.LoadMoreCallBack,View.OnClickListener{

    public final static int FIRST_PAGE = 1;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.ptfLayout)
    PullToRefreshLayout mPtfLayout;
    private MyOrderListAdapter mOrderListAdapter;
    @Bind(R.id.lvLoadMore)
    LoadMoreListView mLvLoadMore;
    private LoadStateHelper mLoadState;

    private ArrayList<MyOrderInfo> mMyOrderInfos = new ArrayList<>();
    private int mCurPage = FIRST_PAGE;
    /**
     * Starts at 10 and is replaced by the server's ps after each successful load.
     */
    private int mPageSize = 10;
    /**
     * Starts at one page, so onLoadMore's test 1 * 10 < 10 fails until a response sets the real
     * total.
     */
    private int total = mPageSize;//默认最小

    @Override
    protected void setContentView() {
        super.setContentView();
        ButterKnife.bind(this);
        ActionBarPullToRefresh.from(getNeActivity())
                .allChildrenArePullable()
                .listener(this)
                .setup(mPtfLayout);

        View mHeader = ViewUtils.inflate(this, R.layout.person_order_header);
        // The header is added before setAdapter; older Android versions throw if a header is added
        // after the adapter is set.
        mLvLoadMore.addHeaderView(mHeader);
        mOrderListAdapter = new MyOrderListAdapter(this, mMyOrderInfos);
        // Row buttons send their clicks to this activity, which reads the order from the clicked
        // view's tag.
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
        // Registered between onCreate and onDestroy, so pay results that arrive while the pay
        // screen covers this one still trigger a reload.
        EventBusUtils.registere(this);
    }

    public void onEvent(PayEvent mEvent){
        // Only a successful payment reloads, starting from the first page, so the paid order shows
        // its new state.
        if(mEvent.isSussess()){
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

    Dialog mPayDialog;

    private void loadPage(final int page) {
        final int tmpPage = page >= 1 ? page : 1;
        mCurPage = tmpPage;
        if (tmpPage == FIRST_PAGE) {
            // A full loading state is created only when no orders are shown yet, but every
            // first-page load starts the refresh spinner.
            if (!CollectionUtils.hasElement(mMyOrderInfos)) {
                mLoadState = LoadStateHelper.getInstance(this, this, R.id.flContainer, true);
            }
            mPtfLayout.setRefreshing(true);
        }
        ObserableFactory.getPersonalOrders(this,mCurPage,getNeTag())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<StateMsg2<OrderListInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed later page rolls mCurPage back by one, e.g. a failed page 3
                        // leaves it at 2, so the next load-more asks for page 3 again.
                        if (tmpPage > FIRST_PAGE) {
                            mCurPage = tmpPage - 1;
                        }
                        mLvLoadMore.setIsLoading(false);
                        mPtfLayout.setRefreshComplete();
                        mLoadState.loadFailed(getString(R.string.error_network_retry), 0);
                    }

                    @Override
                    public void onNext(StateMsg2<OrderListInfo> orderListInfoStateMsg2) {
                        onLoadListSuccess(orderListInfoStateMsg2);
                    }
                });
    }

    public static void launch(Context mContext) {
        Intent intent = new Intent(mContext, MyOrderListActivity.class);
        mContext.startActivity(intent);
    }

    private void onLoadListSuccess(StateMsg2<OrderListInfo> mOrderListInfoStateMsg) {
        // Called from onNext on the main thread, so it can update the views directly.
        mPtfLayout.setRefreshComplete();
        mLvLoadMore.setIsLoading(false);
        // Page one replaces the list; later pages append to it.
        if (mCurPage == FIRST_PAGE){
            if (mOrderListAdapter != null)
                mOrderListAdapter.clearData();
        }
        if (mOrderListInfoStateMsg != null) {
            if(mOrderListInfoStateMsg.getData() != null){
                // Server values drive paging. With ps 10 and total 25, pages 1, 2 and 3 load;
                // after page 3, the test 30 < 25 fails.
                mCurPage = mOrderListInfoStateMsg.getData().getPn();
                mPageSize = mOrderListInfoStateMsg.getData().getPs();
                total = mOrderListInfoStateMsg.getData().getTotal();
                ArrayList<MyOrderInfo> mDataList = mOrderListInfoStateMsg.getData().getDatas();
                if (CollectionUtils.hasElement(mDataList)) {
                    mLoadState.loadSuccess();
                    mOrderListAdapter.addData(mDataList);
                } else {
                    onLoadEmpty();
                }
            }
        }
    }

    private void onLoadEmpty() {
        mLoadState.loadFailed("暂无订单", R.drawable.holder_no_order);
    }

    @Override
    public void onRefreshStarted(View view) {
        loadData();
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
        if(mCurPage * mPageSize < total){
            // mCurPage moves forward before the request, and onError moves it back if that page
            // fails.
            mCurPage ++;
            loadPage(mCurPage);
        }
    }


    /**
     * Order chosen by the pay button, kept until a tap on the llWxPay row uses it and clears it.
     */
    MyOrderInfo mOrderInfo = null;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnPay) {//去支付
            // The pay button's tag holds the row's MyOrderInfo.
            mOrderInfo = (MyOrderInfo) v.getTag();
            // Only trade type 0 can be paid here; any other type shows a not-supported notice
            // instead of the pay dialog.
            if(mOrderInfo.getTrade_type() != 0){
                AppDialog appDialog = new AppDialog(this);
                appDialog.setMessage(R.string.personal_order_not_support_pay);
                appDialog.setNegativeButton(R.string.login_confirm_btn, null).show();
            }else{
                // The dialog is built on first use and reused; later taps show it again for the
                // newly chosen order.
                createDialog();
                mPayDialog.show();
            }
        }else if(id == R.id.ivCancel){
            if(mPayDialog != null)
            mPayDialog.dismiss();
        }else if(id == R.id.llWxPay){
            if (mOrderInfo != null){
                // PayActivity gets the order's trade id wrapped in a PayOrderInfo.
                PayActivity.PayOrderInfo mGoodsInfo = new PayActivity.PayOrderInfo(mOrderInfo.getTrade_id());
                PayActivity.launch(getNeActivity(), "4", mGoodsInfo);
                mPayDialog.dismiss();
            }
            // The chosen order is cleared after this tap whether or not payment was started.
            mOrderInfo = null;
        }
    }

    private void createDialog() {
        // Built only once; its cancel icon and llWxPay row both send clicks back to onClick.
        if(mPayDialog == null){
            mPayDialog = new Dialog(this, R.style.NoBoundDialog);
            View dialogView = getLayoutInflater().inflate(R.layout.pay_channel_list, null);
            mPayDialog.setContentView(dialogView);

            TextView tvTitle = (TextView) ViewUtils.find(dialogView,R.id.tvTitle);
            tvTitle.setText("选择支付方式");

            ImageView ivCancel = (ImageView) ViewUtils.find(dialogView,R.id.ivCancel);
            ivCancel.setOnClickListener(this);

            View llWxpay = ViewUtils.find(dialogView,R.id.llWxPay);
            llWxpay.setOnClickListener(this);

        }
    }
}
