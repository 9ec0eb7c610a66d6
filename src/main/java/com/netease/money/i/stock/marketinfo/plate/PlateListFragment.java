/*
 * Lists the stocks of one plate, given by the KEY_PLATEID argument, in a RecyclerView. setupViews
 * binds views and attaches a RankListAdapter, and onActivityCreated then reads the argument and
 * requests the plate's stocks under the page id. Each non-empty response replaces the adapter's
 * data with StockAPI objects. A LoadStateHelper in flLoadContainer shows loading, a retry error or
 * success, and a reload click repeats the request with the same argument.
 */
package com.netease.money.i.stock.marketinfo.plate;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxImoney;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.dao.StockAPI;
import com.netease.money.i.stock.marketinfo.RankListAdapter;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.ui.base.LoadStateHelper;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.widgets.design.DividerItemDecoration;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PlateListFragment extends BaseFragment implements
        LoadStateHelper.OnReloadClickListener {

    /**
     * Argument key for the plate id; both PlateDetailActivity and newInstance set it.
     */
    public static final String KEY_PLATEID = "KEY_PLATEID";

    @Bind(R.id.recViewlist) RecyclerView recViewlist;
    private RankListAdapter mAdapter;
    private LoadStateHelper loadStateHelper;

    @Override
    protected int getRootViewId() {
        return R.layout.plate_list_fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return super.onCreateView(inflater, container, savedInstanceState);

    }

    @Override
    protected void setupViews(View rootView, Bundle savedInstanceState) {
        super.setupViews(rootView, savedInstanceState);
        // Binding must come before the adapter setup below, which uses recViewlist.
        ButterKnife.bind(this, rootView);
        mAdapter = new RankListAdapter();
        recViewlist.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
        recViewlist.setAdapter(mAdapter);
        recViewlist.addItemDecoration(new DividerItemDecoration(getActivity(), null));

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears recViewlist so the fragment does not hold on to the destroyed view.
        ButterKnife.unbind(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();

        // Arguments are required here; both creators of this fragment set KEY_PLATEID.
        String plateId = bundle.getString(KEY_PLATEID);

        getPlateStockList(plateId);

    }

    /**
     * Builds the fragment with KEY_PLATEID set, the same argument that tabs in PlateDetailActivity
     * receive through TabManager.
     */
    public static PlateListFragment newInstance(String plateId) {

        Bundle bundle = new Bundle();
        PlateListFragment listfragment = new PlateListFragment();
        bundle.putString(KEY_PLATEID, plateId);
        listfragment.setArguments(bundle);
        return listfragment;
    }

    private void getPlateStockList(String plateId) {

        RxImoney.getInstance().requestPlateList(getPageId(), plateId,
                new NESubscriber() {
                    // Only onError sets this; each call to getPlateStockList creates a new
                    // subscriber, so a retry starts with it false.
                    private boolean mFailed;

                    @Override
                    public void onError(Throwable e) {
                        mFailed = true;
                        super.onError(e);
                        onLoadError();
                    }

                    @Override
                    public void onStart() {
                        // Creates the LoadStateHelper before data arrives; onLoadError and
                        // onLoadComplete do nothing until it exists.
                        onLoadStart();
                    }

                    @Override
                    public void onNext(Object result) {
                        handlePlateList((Map<String, Object>) result);
                    }

                    public void handlePlateList(Map<String, Object> result) {
                        super.onNext(result);
                        List<Map<String, Object>> list = ModelUtils
                                .getListMapValue(result, PlateMode.PLATE_LIST);

                        // An empty or missing list keeps the adapter's current rows; only a
                        // non-empty list replaces them.
                        if (CollectionUtils.hasElement(list)) {

                            mAdapter.clear();
                            StockAPI stockAPI = null;
                            List<StockAPI> mDatas = new LinkedList<StockAPI>();
                            // Each row map becomes a StockAPI with symbol, code, name, price and
                            // percent, with market fixed to HS and not an index; a missing price
                            // or percent becomes 0.
                            for (Map<String, Object> data : list) {
                                stockAPI = new StockAPI();
                                stockAPI.setSymbol(
                                                ModelUtils.getStringValue(data,
                                                        "SYMBOL"))
                                        .setCode(
                                                ModelUtils.getStringValue(data,
                                                        "CODE"))
                                        .setName(
                                                ModelUtils.getStringValue(data,
                                                        "name"))
                                        .setPrice(
                                                ModelUtils.getDoubleValue(
                                                        data,
                                                        "price",
                                                        0))
                                        .setPercent(
                                                ModelUtils.getDoubleValue(
                                                        data,
                                                        "percent",
                                                        0)).setMarket("HS")
                                        .setIsIndex(false);

                                mDatas.add(stockAPI);
                            }
                            // Rows are added in response order as one batch after clearing, so a
                            // retry does not append duplicates.
                            mAdapter.addData(mDatas);
                        }
                    }

                    @Override
                    public void onSubscriberEnd(Object result) {
                        super.onSubscriberEnd(result);
                        // The load is marked as succeeded when the subscriber ends without an
                        // error; onError reports failures through onLoadError.
                        if (!mFailed) {
                            onLoadComplete();
                        }
                    }
                });
    }

    private void onLoadStart() {
        // This runs at the start of every request, including reloads, so the helper is recreated
        // each time over flLoadContainer, with this fragment as reload listener.
        loadStateHelper = LoadStateHelper.getInstance(getFragment(), this,
                R.id.flLoadContainer, true);
    }

    private void onLoadError() {
        if (loadStateHelper != null) {
            loadStateHelper
                    .loadFailed(getString(R.string.error_network_retry), 0);
        }
    }

    private void onLoadComplete() {
        if (loadStateHelper != null) {
            loadStateHelper.loadSuccess();
        }
    }

    @Override
    public boolean isReloadClick() {
        return true;
    }

    @Override
    public void onReloadClick() {
        // Reuses the fragment's own argument, so the retry asks for the same plate.
        getPlateStockList(getArguments().getString(KEY_PLATEID));
    }

}
