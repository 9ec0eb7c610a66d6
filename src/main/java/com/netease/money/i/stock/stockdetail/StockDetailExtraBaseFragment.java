/*
 * Base class for the stock detail data tabs. onCreate reads the StockBasic from the fragment
 * arguments, and startRefreshExtra asks the service for one data type for that stock under this
 * page's id. The inner subscriber forwards the request's start, result and error to the abstract
 * hooks, so subclasses react only through onLoadStart, onSuccess and onError. startRefreshExtra
 * depends on onCreate having received arguments; otherwise stockBasic is null and the call fails.
 */
package com.netease.money.i.stock.stockdetail;

import android.os.Bundle;

import com.netease.money.base.BaseFragment;
import com.netease.money.i.appservice.rxmethod.RxImoney;
import com.netease.money.i.common.StockBasic;
import com.netease.money.rxjava.NESubscriber;

import java.util.Map;

/**
 * 个股详情页,基本资料,资金流向,财务指标,股东研究等数据页对应fragment的基类
 */
public abstract class StockDetailExtraBaseFragment extends BaseFragment {
    protected static final String REQUEST_EXTRA_SUMMARY_TAG = "request_stock_detail_extra_summary";
    protected static final String REQUEST_EXTRA_CASH_TAG = "request_stock_detail_extra_cash";
    protected static final String REQUEST_EXTRA_FINANCE_TAG = "request_stock_detail_extra_finance";
    protected static final String REQUEST_EXTRA_HOLDERS_TAG = "request_stock_detail_extra_holders";
    public static final String STOCK_BASIC = "stock_basic";
    private StockBasic stockBasic;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            stockBasic = (StockBasic) getArguments().getSerializable(STOCK_BASIC);
        }
    }

    public void startRefreshExtra(String requetId, String type) {
        // The page id is passed along with the request, and the stock's code and market come from
        // the StockBasic read in onCreate.
        RxImoney.getInstance().requestStockDetailEx(getPageId(), stockBasic.getCode(), stockBasic.getMarket(), type, new RequestSubscriber(requetId));
    }

    protected abstract void onLoadStart();

    protected abstract void onSuccess(Map<String, Object> result);

    protected abstract void onError(Throwable e, String msg);

    /**
     * The class is an inner (non-static) class so each callback can reach the owning fragment's
     * hooks through StockDetailExtraBaseFragment.this.
     */
    class RequestSubscriber extends NESubscriber {
        public String requestTag = null;

        public RequestSubscriber(String requestTag) {
            this.requestTag = requestTag;
        }

        @Override
        public void onNext(Object o) {
            // This is an unchecked cast: a result that is not a Map throws ClassCastException
            // here, before onSuccess runs.
            notifySuccess((Map<String, Object>) o);
        }

        public void notifySuccess(Map<String, Object> result) {
            // The superclass handling runs first, then the fragment's onSuccess sees the same map.
            super.onNext(result);
            StockDetailExtraBaseFragment.this.onSuccess(result);
        }

        @Override
        public void onStart() {
            super.onStart();
            StockDetailExtraBaseFragment.this.onLoadStart();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // No message text is available from the Throwable path, so subclasses receive an empty
            // string.
            StockDetailExtraBaseFragment.this.onError(e, "");
        }

        @Override
        public void onSubscriberEnd(Object result) {
            super.onSubscriberEnd(result);
        }
    }
}
