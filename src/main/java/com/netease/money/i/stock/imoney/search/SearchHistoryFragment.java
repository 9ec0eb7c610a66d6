/*
 * Shows the saved stock search history in a list, reusing SearchSuggestionAdapter for the rows.
 * mList is handed to the adapter by reference, so refilling or clearing it and calling
 * notifyDataSetChanged updates the list. The history title and delete control are hidden when the
 * list is empty. Tapping a row opens StockDetailFragment for that stock, and the delete control
 * wipes both the stored history and the list.
 */
package com.netease.money.i.stock.imoney.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.common.util.ActivityUtil;
import com.netease.money.i.common.view.CustomListView;
import com.netease.money.i.dao.StockDao;
import com.netease.money.i.dao.StockSearchInfo;
import com.netease.money.i.stock.stockdetail.StockDetailFragment;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private SearchSuggestionAdapter mAdapter;
    /**
     * Shared with mAdapter as the same instance, so this list is only cleared and refilled, never
     * reassigned.
     */
    private List<StockSearchInfo> mList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * The activity calls this when the fragment already exists. If the view is not built yet,
     * mAdapter is null and the filled list is picked up when onViewCreated creates the adapter.
     */
    public void showHistory() {
        if (CollectionUtils.hasElement(mList)) {
            mList.clear();
        }
        mList.addAll(StockDao.getInstance().getStockSearchHistory());
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        // The header views are found only when a view exists, so a call made before onViewCreated
        // changes nothing here.
        if (!mList.isEmpty() && getView() != null) {
            ((TextView) ViewUtils.find(getView(), R.id.history_title)).setVisibility(View.VISIBLE);
            ((TextView) ViewUtils.find(getView(), R.id.delete_history)).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.search_history_fragment, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CustomListView listView = (CustomListView) view.findViewById(R.id.historyListView);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(this);
        // The adapter wraps mList itself, so entries loaded earlier by showHistory show right
        // away.
        mAdapter = new SearchSuggestionAdapter(getActivity(), mList);
        listView.setAdapter(mAdapter);
        ((TextView) view.findViewById(R.id.delete_history)).setOnClickListener(this);

        // With no entries, the title and delete control are hidden.
        if (mList.isEmpty()) {
            viewGone();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void viewGone() {
        if (getView() != null) {
            TextView title = (TextView) ViewUtils.find(getView(), R.id.history_title);
            TextView deleteView = (TextView) ViewUtils.find(getView(), R.id.delete_history);
            title.setVisibility(View.GONE);
            deleteView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row tag is the StockSearchInfo set by the adapter's getView, and it is passed on
        // under "stock_basic".
        ActivityUtil.goToolbarFragment(StockDetailFragment.class, "stock_basic", view.getTag());
    }

    @Override
    public void onClick(View v) {
        // Only the delete_history view registers this listener, so every click clears the history.
        deleteHistory();
    }

    /**
     * Clears the database first, then the shared list, then refreshes the adapter and hides the
     * headers.
     */
    private void deleteHistory() {
        StockDao.getInstance().clearStockSearchHistory();
        mList.clear();
        mAdapter.notifyDataSetChanged();
        viewGone();
    }
}
