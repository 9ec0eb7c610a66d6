/*
 * Shows stock search suggestions in a list whose footer reports loading, error or empty states,
 * and opens a stock's detail page when a row is tapped. onViewCreated builds the footer and
 * adapter around the shared mList, and startLoad later refills mList from the search API response.
 * Each new startLoad cancels the previous request if it is still active, so an older response no
 * longer reaches the list. startLoad needs onViewCreated to have run first, since it touches the
 * footer views.
 */
package com.netease.money.i.stock.imoney.search;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.appservice.client.ImoneyClient;
import com.netease.money.i.common.util.ActivityUtil;
import com.netease.money.i.dao.StockDao;
import com.netease.money.i.dao.StockSearchInfo;
import com.netease.money.i.stock.stockdetail.StockDetailFragment;
import com.netease.money.rxjava.RxAsyn;
import com.netease.money.rxjava.RxSchedulers;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;

/**
 * 提示信息界面
 */
public class SearchSuggestionFragment extends ListFragment
        implements ListView.OnItemClickListener{

    /**
     * Created in onViewCreated, so it stays null until then, which onResume checks.
     */
    private SearchSuggestionAdapter mAdapter;

    /** 提示信息List */
    private List<StockSearchInfo> mList = new ArrayList<>();

    /**
     * Footer row holding the progress bar and message text, made visible at the start of each
     * search.
     */
    private View footer;
    private ProgressBar loadingView;
    private TextView msgView;
    /**
     * Handle of the latest search, kept so the next search can cancel it.
     */
    private Subscription mSearchSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter!=null){
            mAdapter.notifyDataSetChanged();
        }
    }

    /** 搜索网络 */
    public void startLoad(String key) {
        footer.setVisibility(View.VISIBLE);
        // Without this, a slower earlier response could overwrite the rows of a newer query.
        if (mSearchSubscription != null && !mSearchSubscription.isUnsubscribed()) {
            mSearchSubscription.unsubscribe();
        }
        // Requests up to 10 matches for key, passing the fixed type filter string.
        mSearchSubscription = ImoneyClient.getInstance().getStockApi()
                .getSearchList(key, 10, "HS,HK,US,IDX,MYFN")
                .compose(RxSchedulers.io())
                .subscribe(new Subscriber<List<StockSearchInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Shows the error text and leaves mList as the previous search left it.
                        loadingView.setVisibility(View.GONE);
                        msgView.setVisibility(View.VISIBLE);
                        msgView.setText(R.string.search_error);
                    }

                    @Override
                    public void onNext(List<StockSearchInfo> stockSearchInfos) {
                        showResult(stockSearchInfos);
                    }

                    public void showResult(List<StockSearchInfo> results) {
                        // Results replace mList only when non-empty. For example, a first search
                        // returning 3 items fills 3 rows and hides the message; a later empty
                        // response keeps those 3 rows and the message stays hidden.
                        if (results!=null && !results.isEmpty()) {
                            mList.clear();
                            mList.addAll(results);
                            mAdapter.notifyDataSetChanged();

                        }

                        loadingView.setVisibility(View.GONE);
                        if (mList.size()>0) {
                            msgView.setVisibility(View.GONE);
                        } else {
                            msgView.setVisibility(View.VISIBLE);
                            msgView.setText(R.string.search_empty);
                        }
                }
            });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundResource(android.R.color.white);
        ListView listView = getListView();
        // Inflated with no parent because the ListView attaches it as a footer.
        footer = LayoutInflater.from(getActivity()).inflate(R.layout.search_footer, null);
        loadingView = (ProgressBar)footer.findViewById(R.id.loading);
        msgView = (TextView)footer.findViewById(R.id.msg);

        // addFooterView comes before setListAdapter, which older Android versions require.
        listView.addFooterView(footer);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);
        mAdapter = new SearchSuggestionAdapter(getActivity(),mList);
        setListAdapter(mAdapter);
        String keyword = ((SearchActivity) getActivity()).getEditText().getEditableText().toString().trim();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item comes from the clicked row's tag, not from mList by position; a null tag does
        // nothing.
        final StockSearchInfo info = (StockSearchInfo) view.getTag();
        if (info != null) {
            // The history write goes through RxAsyn with an empty onResult, and navigation below
            // does not wait for it.
            RxAsyn.asyn(new RxAsyn.ProcessorCallBack() {
                @Override
                public Object onProcess() {
                    StockDao.getInstance().insertOrReplaceHistory(info);
                    return null;
                }

                @Override
                public void onResult(Object result) {

                }
            });
            ActivityUtil.goToolbarFragment(StockDetailFragment.class, "stock_basic", info);
        }
    }


}
