package com.netease.money.i.main.info.paid;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListAdapter;

import com.netease.money.base.BaseFragment;
import com.netease.money.datamodel.StatusMsgData;
import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxImoney;
import com.netease.money.i.dao.Information;
import com.netease.money.i.main.info.pojo.FreeInfoTab;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.rxjava.RxAppService;
import com.netease.money.ui.base.LoadStateHelper;
import com.netease.money.ui.base.widget.LoadMoreListView;
import com.netease.money.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel's news list (the tab passed as "PACK_INFO_KEY2"): pull to refresh asks for the newest
 * page, scrolling to the end asks for the page after the last item's order number. Subclasses
 * build the adapter over mDataList and put each answer into it in onLoadSuccess.
 */
public abstract class BaseInfoListFragment extends BaseFragment implements View.OnClickListener,
        LoadStateHelper.OnReloadClickListener, LoadMoreListView.LoadMoreCallBack, SwipeRefreshLayout.OnRefreshListener {

    public static final String PACK_INFO_KEY2 = "PACK_INFO_KEY2";
    public static final int PAGE_SIZE = 20;

    protected LoadMoreListView mLvContent;
    protected SwipeRefreshLayout mRefreshLayout;
    protected ArrayList<Information> mDataList = new ArrayList<>();
    protected long mPackId;
    protected String mPackName;
    protected int mInfoType;
    protected String mTopicId;
    /** The order number of the last item shown: the next page starts after it. */
    protected String orderNum;
    private ListAdapter mListAdapter;
    private LoadStateHelper mLoadStateHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without the tab argument the ids stay 0 and the name stays null, yet requests still go
        // out with pack id 0.
        if (args != null && args.getSerializable(PACK_INFO_KEY2) != null) {
            FreeInfoTab tab = (FreeInfoTab) args.getSerializable(PACK_INFO_KEY2);
            mPackId = tab.getId();
            mInfoType = tab.getType();
            mPackName = tab.getName();
            mTopicId = tab.getTopicId();
            // The channel name also becomes this fragment's frgmentTag.
            frgmentTag = mPackName;
        }
    }

    @Override
    protected int getRootViewId() {
        return R.layout.info_list_fragment;
    }

    @Override
    protected void setupViews(View view, Bundle savedInstanceState) {
        super.setupViews(view, savedInstanceState);
        mLvContent = v(view, R.id.lvContent);
        mRefreshLayout = v(view, R.id.freshLayout);
        mRefreshLayout.setOnRefreshListener(this);
        mLvContent.setMoreCallBack(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Created before the first request, so an empty or failed first answer has somewhere to
        // show its message.
        mLoadStateHelper = LoadStateHelper.getInstance(this, this, R.id.loadContainer, true);
        // Cached items go up first; the network page that follows is a top load and replaces them.
        loadCacheData();
        loadInfoList(true);
    }

    @Override
    public void onDestroyView() {
        // Drops every request subscribed under this page id, so no answer reaches views that are
        // gone.
        RxAppService.getInstance().removeCompositeSub(getPageId());
        super.onDestroyView();
    }

    /** Shows what the local store holds for this channel before the network answers. */
    protected void loadCacheData() {
    }

    /** Puts a page into the list: at the top (replacing it) or after the items shown. */
    protected abstract void onLoadSuccess(List<Information> infoList, boolean istop, boolean isCache);

    protected void setAdapter(ListAdapter adapter) {
        mListAdapter = adapter;
        mLvContent.setAdapter(adapter);
    }

    /** Data has arrived: the loading state gives way to the list. */
    protected void checkFisrtPage() {
        // Null until onActivityCreated has run.
        if (mLoadStateHelper != null) {
            mLoadStateHelper.loadSuccess();
        }
    }

    /**
     * Stops both the pull-to-refresh spinner and the list's load-more state; success is not read
     * here.
     */
    protected void onLoadFinish(boolean success) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
        if (mLvContent != null) {
            mLvContent.setIsLoading(false);
        }
    }

    protected void notifyDataChanged() {
        // Only a BaseAdapter can be told that its data changed; any other adapter is left alone.
        if (mListAdapter instanceof android.widget.BaseAdapter) {
            ((android.widget.BaseAdapter) mListAdapter).notifyDataSetChanged();
        }
    }

    /** Asks for the newest page (top) or the page after orderNum. */
    protected void loadInfoList(final boolean top) {
        NESubscriber<StatusMsgData<List<Information>>> subscriber = new NESubscriber<StatusMsgData<List<Information>>>() {
            @Override
            public void onNext(StatusMsgData<List<Information>> data) {
                super.onNext(data);
                // On success this subscriber does not call onLoadFinish, so onLoadSuccess has to
                // stop the spinners itself. The page is handed on as a new list, so the subclass
                // can keep it or change it.
                if (data != null && CollectionUtils.hasElement(data.getData())) {
                    onLoadSuccess(new ArrayList<>(data.getData()), top, false);
                } else {
                    // The empty message replaces the list only while nothing is shown yet; an
                    // empty later page just ends the loading.
                    if (!CollectionUtils.hasElement(mDataList) && mLoadStateHelper != null) {
                        mLoadStateHelper.loadFailed(getString(R.string.info_empty), 0);
                    }
                    onLoadFinish(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // An error keeps the items already shown; the retry message appears only over an
                // empty list.
                if (isAcitive() && !CollectionUtils.hasElement(mDataList) && mLoadStateHelper != null) {
                    mLoadStateHelper.loadFailed(getString(R.string.error_network_retry), 0);
                }
                onLoadFinish(false);
            }
        };
        // A top load sends no order number and gets the newest PAGE_SIZE (20) items. Later pages
        // start after orderNum, which is never set in this class.
        RxImoney.getInstance().requestInfoList(top ? null : orderNum, mInfoType, mPackId, PAGE_SIZE, getPageId(), subscriber);
    }

    @Override
    public void onRefresh() {
        loadInfoList(true);
    }

    @Override
    public void onLoadMore() {
        loadInfoList(false);
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * true keeps the load state's reload button active; onReloadClick then loads from the top.
     */
    @Override
    public boolean isReloadClick() {
        return true;
    }

    @Override
    public void onReloadClick() {
        loadInfoList(true);
    }
}
