/*
 * Vertical layout that wraps a ListView in a pull-to-refresh layout and adds a footer showing load
 * status. setAdapter takes the PagedLoader from a PagedAdapter and registers this view as its
 * listener. The loader reports progress through onPageLoading, onPageLoaded, onEmpty and onError.
 * Each callback updates the footer line, footer text and refresh indicator, and most also refresh
 * the adapter. A pull gesture calls onRefreshStarted, which starts a loader refresh. The context
 * must be an Activity, and setAdapter must run before any refresh or loader callback, because
 * those use mLoader.
 */
package com.netease.money.i.common.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.money.i.R;
import com.netease.money.i.common.PagedAdapter;
import com.netease.money.i.common.PagedLoader;

import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class PagedListView extends LinearLayout implements OnRefreshListener, PagedLoader.PageLoadListener{
    
    private View mPageLine;// 底部分割线，仅在 SDK 19 以下且已有数据时显示
    
    private ViewGroup mFooterView;
    private ListView mListView;
    
    private TextView mPageLoadInfoView;
    private PullToRefreshLayout mPullToRefreshLayout;
    private BaseAdapter mAdapter;
    private PagedLoader<Map<String, Object>> mLoader;
    private int emptyStrId;
    /**
     * Optional external callback, invoked only from onPageLoaded.
     */
    OnLoadListener mOnLoadListener;

    public interface OnLoadListener {
        void onPageLoaded();
    }
    
    public PagedListView(Context context) {
        super(context);
        initView(context);
    }

    public PagedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PagedListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public ListView getListView() {
        return mListView;
    }

    private void initView(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Inflated without attaching. The tree is fully wired before addView attaches it at the
        // end of initView.
        ViewGroup rootView = (ViewGroup)mInflater.inflate(R.layout.paged_list_view, this, false);
        mListView = (ListView)rootView.findViewById(R.id.list_view);
        
        // Footer view
        mFooterView = (ViewGroup)mInflater.inflate(R.layout.paged_list_view_footer, this, false);
        mPageLoadInfoView = (TextView)mFooterView.findViewById(R.id.page_load_info);
        mPageLine = mFooterView.findViewById(R.id.page_footer_line);
        // The footer lives inside the ListView, so it gets AbsListView.LayoutParams.
        mFooterView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The footer is added here, before any adapter is set, which older Android versions
        // require.
        mListView.addFooterView(mFooterView);
        
        mPullToRefreshLayout = (PullToRefreshLayout)rootView.findViewById(R.id.pull_to_refresh_layout);
        // The cast fails for any context that is not an Activity. With this view set as the
        // listener, a pull gesture calls onRefreshStarted.
        ActionBarPullToRefresh.from((Activity)context)
                                 .allChildrenArePullable()
                                 .listener(this)
                                 .setup(mPullToRefreshLayout);
        addView(rootView);
    }
    
    public void setHeaderDividersEnabled(boolean headerDividersEnabled) {
        mListView.setHeaderDividersEnabled(headerDividersEnabled);
    }
    
    public void addHeaderView(View headerView) {
        mListView.addHeaderView(headerView);
    }
    
    public void addHeaderView(View headerView, Object data, boolean isSelectable) {
        mListView.addHeaderView(headerView, data, isSelectable);
    }
    
    /**
     * Read by onEmpty. A value of 0 or less leaves the empty footer text blank.
     */
    public void setEmtpyString(int resId) {
        emptyStrId = resId;
    }
    
    /**
     * mAdapter is set before the loader starts, so callbacks triggered by loadNextPage or refresh
     * can already notify it. A loader that is still in its initial state loads the first page. One
     * that needs an auto refresh shows the spinner, clears its data and reloads. Otherwise the
     * loader's existing data is shown as is.
     */
    public void setAdapter(PagedAdapter adapter) {
        mAdapter = adapter;
        mLoader = (PagedLoader<Map<String, Object>>)((PagedAdapter)mAdapter).getPagedLoader();
        mLoader.setPageLoadListener(this);
        if (mLoader.isInit()) {
            mLoader.loadNextPage();
        } else if (mLoader.needAutoRefresh()) {
            if(mPullToRefreshLayout != null) {
                mPullToRefreshLayout.setRefreshing(true);
            }
            mLoader.clear();
            mLoader.refresh();
        }
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onRefreshStarted(View view) {
        // The spinner is set by hand so refreshes from a gesture and from setAdapter look the
        // same. onPageLoaded, onEmpty or onError later stops it.
        mPullToRefreshLayout.setRefreshing(true);
        mLoader.refresh();
    }
    
    @Override
    public void onPageLoaded() {
        setLine();
        mPageLoadInfoView.setVisibility(View.GONE);
        mAdapter.notifyDataSetChanged();
        if(mPullToRefreshLayout != null) {
            mPullToRefreshLayout.setRefreshComplete();
        }
        if (mOnLoadListener != null) {
            mOnLoadListener.onPageLoaded();
        }
    }
    
    @Override
    public void onPageLoading() {
        setLine();
        mPageLoadInfoView.setVisibility(View.VISIBLE);
        mPageLoadInfoView.setText(R.string.loading);
        // Removes any retry handler left by onError, so tapping "loading" does nothing.
        mPageLoadInfoView.setOnClickListener(null);
    }
    
    @Override
    public void onEmpty() {
        setLine();
        mPageLoadInfoView.setVisibility(View.VISIBLE);
        // With no empty string set, the footer still stays visible, showing blank text.
        if (emptyStrId > 0) {
            mPageLoadInfoView.setText(emptyStrId);
        } else {
            mPageLoadInfoView.setText("");
        }
        mPageLoadInfoView.setOnClickListener(null);
        if(mPullToRefreshLayout != null) {
            mPullToRefreshLayout.setRefreshComplete();
        }
        mAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void onError() {
        setLine();
        mPageLoadInfoView.setVisibility(View.VISIBLE);
        mPageLoadInfoView.setText(R.string.error_network_retry);
        mPageLoadInfoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoader.retry();
            }
        });
        if(mPullToRefreshLayout != null) {
            mPullToRefreshLayout.setRefreshComplete();
        }
    }
    
    private void setLine(){
        // Reads currentSize when the callback runs, so the line reflects the loader's state after
        // each event. Every loader callback calls this first.
        if (mLoader.currentSize() > 0 && android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mPageLine.setVisibility(View.VISIBLE);
        }else{
            mPageLine.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces any earlier listener. Pass null to stop the notifications.
     */
    public void setOnLoadListener(OnLoadListener l) {
        mOnLoadListener = l;
    }
}
