/*
 * Loads one user's stock list and then live quotes for those stocks into a list with a header;
 * pull-to-refresh runs the same load again. onActivityCreated reads the user id from the arguments
 * and calls startLoad. A non-empty list replaces mStockList, its api keys are joined and sent to
 * freshStockRealData, and the returned quote map is handed to the adapter. Both requests are added
 * to this page's subscription group, which onDestroyView removes before the views are unbound.
 */
package com.netease.money.i.main.person;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.base.BaseFragment;
import com.netease.money.datamodel.StatusMsgData;
import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxImoney;
import com.netease.money.i.dao.StockAPI;
import com.netease.money.i.dao.StockInfo;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.rxjava.RxAppService;
import com.netease.money.rxjava.RxSchedulers;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Subscription;

/**
 * 个人imoney fragment
 */
public class PersonalImoneyFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener {
    @Bind(R.id.ptfLayout)
    SwipeRefreshLayout mRefreshLayout;

    @Bind(R.id.lvOptional)
    ListView mLvOptional;

    @Bind(R.id.flEmpty)
    FrameLayout mFlEmpty;
    /**
     * Lives in the list header rather than the bound layout, so setupViews finds it by hand; it is
     * shown with data and hidden when the empty view is shown.
     */
    View mFlContent;

    private String userId = null;

    private ArrayList<StockInfo> mStockList = new ArrayList<StockInfo>();
    PersonImoneyListAdapter mImoneyListAdapter;
    /**
     * Argument key written by newInstance and read in onActivityCreated.
     */
    public static final String TAG_USERID = "TAG_UserId";
    public static final String NTES_QUOTE_CALLBACK = "_ntes_quote_callback";

    @Override
    protected int getRootViewId() {
        return R.layout.person_imoney_list_fragment;
    }

    @Override
    protected void setupViews(View rootView, Bundle savedInstanceState) {
        ButterKnife.bind(this, rootView);
        mRefreshLayout.setOnRefreshListener(this);
        mImoneyListAdapter = new PersonImoneyListAdapter(getNeActivity(),
                mStockList);
        // Inflated with the list as parent for layout params but not attached, then added as a
        // header before setAdapter, which older Android versions require.
        View view = LayoutInflater.from(getNeActivity()).inflate(
                R.layout.person_imoney_list_header, mLvOptional, false);
        mFlContent = view.findViewById(R.id.flContent);
        mLvOptional.addHeaderView(view);

        mLvOptional.setAdapter(mImoneyListAdapter);

    }

    @Override
    public void onDestroyView() {
        // The page's subscription group is removed before the views are unbound, since the
        // callbacks below touch those views.
        RxAppService.getInstance().removeCompositeSub(getPageId());
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A missing id argument yields an empty user id.
        userId = getArguments().getString(TAG_USERID, "");
        startLoad();

    }

    private void startLoad() {
        mRefreshLayout.setRefreshing(true);
        onRefreshList();
    }

    private void onRefreshList() {
        NESubscriber subscriber = new NESubscriber() {
            @Override
            public void onNext(Object o) {
                onStockListLoaded((StatusMsgData) o);
            }

            public void onStockListLoaded(StatusMsgData<List<StockInfo>> dataBox) {
                super.onNext(dataBox);
                // Non-empty data replaces the list and triggers the quote request, while null or
                // empty data hides the content and shows the empty text; either way the spinner
                // stops.
                if (dataBox != null && CollectionUtils.hasElement(dataBox.getData())) {
                    mStockList.clear();
                    mStockList.addAll(dataBox.getData());
                    String apiKeys = getCodes(mStockList);
                    freshStockRealData(apiKeys);
                    mImoneyListAdapter.setList(mStockList);
                    mImoneyListAdapter.notifyDataSetChanged();
                    mFlContent.setVisibility(View.VISIBLE);
                    mFlEmpty.setVisibility(View.GONE);
                } else {
                    mFlContent.setVisibility(View.GONE);
                    mFlEmpty.setVisibility(View.VISIBLE);
                    TextView textView = ViewUtils.find(mFlEmpty, R.id.tvEmpty);
                    textView.setText("暂时没有自选股");
                }
                mRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // An error shows the retry text but leaves mFlContent as it was, so earlier rows
                // stay visible.
                mFlEmpty.setVisibility(View.VISIBLE);
                TextView textView = ViewUtils.find(mFlEmpty, R.id.tvEmpty);
                textView.setText(R.string.error_network_retry);
                mRefreshLayout.setRefreshing(false);
            }
        };

        Subscription subscription =
                RxImoney.getInstance().requestUserStockList(userId)
                        .subscribe(subscriber);
        RxAppService.getInstance().getCompositeSubscription(getPageId())
                .add(subscription);
    }

    /**
     * Requests quotes for the comma-joined api keys on the schedulers from RxSchedulers.io(). The
     * result map goes to the adapter, and an error leaves the adapter's earlier quotes, or its
     * placeholders, in place.
     */
    private void freshStockRealData(String apiKeys) {
        Subscription subscription =
                RxImoney.getInstance().requestStockDetail(apiKeys)
                        .compose(RxSchedulers.io()).subscribe(
                        new NESubscriber() {
                            @Override
                            public void onNext(Object o) {
                                onStockDetailLoaded((Map<String, StockAPI>) o);
                            }

                            public void onStockDetailLoaded(Map<String, StockAPI> map) {
                                super.onNext(map);
                                mImoneyListAdapter.setApiStockMap(map);
                                mImoneyListAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                            }
                        }
                );

        RxAppService.getInstance().getCompositeSubscription(getPageId())
                .add(subscription);
    }

    /**
     * Joins api keys with commas in list order, e.g. keys A, B and C give "A,B,C". When
     * CollectionUtils.hasElement reports no elements, the empty buffer is returned.
     */
    private String getCodes(ArrayList<StockInfo> stockList) {
        StringBuffer getcodes = new StringBuffer();
        if (!CollectionUtils.hasElement(stockList)) {
            return getcodes.toString();
        }
        getcodes.append(stockList.get(0).getApiKey());
        for (int i = 1; i < stockList.size(); i++) {
            getcodes.append(",").append(stockList.get(i).getApiKey());
        }

        return getcodes.toString();
    }

    @Override
    public void onRefresh() {
        startLoad();
    }

    /**
     * The id goes in the arguments, so it survives recreation and is read back in
     * onActivityCreated.
     */
    public static PersonalImoneyFragment newInstance(String userId) {
        Bundle bundle = new Bundle();
        PersonalImoneyFragment fragment = new PersonalImoneyFragment();
        bundle.putString(TAG_USERID, userId);
        fragment.setArguments(bundle);
        return fragment;
    }
}
