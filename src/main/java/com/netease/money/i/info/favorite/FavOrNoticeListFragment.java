/*
 * Shows one kind of saved item, news favorites or notice favorites, chosen by an int passed in the
 * arguments bundle. Once the view exists, it asks FavoriteController to load that kind and
 * registers on the EventBus. A FavoriteListUpdateEvent with a matching type either appends rows to
 * the adapter or drives LoadStateHelper's success, empty and failure states. Tapping a row opens
 * its URL in NewsWebActivity, and the reload button repeats the load. Teardown unregisters from
 * the bus, unbinds the views and cancels requests carrying this fragment's tag.
 */
package com.netease.money.i.info.favorite;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.OkHttpProxy;
import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.controller.FavoriteController;
import com.netease.money.i.dao.FavOrNotice;
import com.netease.money.i.events.FavoriteListUpdateEvent;
import com.netease.money.i.stockdetail.news.NewsWebActivity;
import com.netease.money.ui.base.LoadStateHelper;
import com.netease.money.ui.base.widget.LoadMoreListView;
import com.netease.money.utils.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FavOrNoticeListFragment extends BaseFragment implements LoadMoreListView.LoadMoreCallBack,
        AdapterView.OnItemClickListener, LoadStateHelper.OnReloadClickListener {

    public static final String TAG_FROM = "Tag_From";

    @Bind(R.id.lvList)
    LoadMoreListView mLvList;
    private FavOrNoticeListAdapter mFavListAdapter;

    /**
     * Passed to the adapter at setup, and onEmpty and onItemClick read rows from this list.
     */
    private List mFavList = new ArrayList();

    private LoadStateHelper mLoadStateHelper;

    /**
     * -1 until onCreate reads the type from the arguments, then NOTE or FAVORITE.
     */
    private int type = -1;

    public static final int NOTE = 0; // 公告
    public static final int FAVORITE = 1;// 收藏


    /**
     * The type is stored under TAG_FROM in the arguments bundle, which the framework restores when
     * it recreates the fragment.
     */
    public static FavOrNoticeListFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt(TAG_FROM, type);
        FavOrNoticeListFragment fragment = new FavOrNoticeListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bundle.getInt returns 0 (NOTE) if the key is absent.
        type = getArguments().getInt(TAG_FROM);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.favorite_list_fragment;
    }

    @Override
    protected void setupViews(View view, Bundle savedInstanceState) {
        super.setupViews(view, savedInstanceState);
        ButterKnife.bind(this, rootView);
        mLvList.setMoreCallBack(this);
        mFavListAdapter = new FavOrNoticeListAdapter(getNeActivity(), mFavList);
        mLvList.setAdapter(mFavListAdapter);
        mLvList.setOnItemClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The tag is unique per type, so onDestroyView cancels only this tab's requests. For
        // example, type 1 gives the base tag followed by "_1".
        frgmentTag = getNeTag() + "_" + type;

        mLoadStateHelper = LoadStateHelper.getInstance(this, this, R.id.loadContainer, true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The results come back as a FavoriteListUpdateEvent, which onEventMainThread handles.
        FavoriteController.getInstance().loadFavList(null, type);
        EventBus.getDefault().register(this);
    }

    /**
     * EventBus calls this on the main thread. Every registered fragment receives each event of
     * this class, so the type check keeps one tab from taking the other tab's results.
     */
    public void onEventMainThread(FavoriteListUpdateEvent event) {
        if (type == event.getType()) {
            if (event.isSuceess()) {
                if (CollectionUtils.hasElement(event.getData())) {
                    // New rows are appended after the rows already shown.
                    mFavListAdapter.addData(event.getData());
                    if (null != mLoadStateHelper) {
                        mLoadStateHelper.loadSuccess();
                    }
                } else {
                    onEmpty();

                }
            } else {
                onLoadFailure();
            }
        }

    }

    private void onLoadFailure() {
        if (null != mLoadStateHelper) {
            mLoadStateHelper.loadFailed(getString(R.string.error_network_retry), 0);
        }
    }

    /**
     * NOTE gets the notice empty message, and any other type gets the news one.
     */
    private void onEmpty() {
        String msg = "暂无";
        if (type == NOTE) {
            msg = msg + "公告收藏";
        } else {
            msg = msg + "新闻收藏";
        }
        // The empty state shows only when no rows have loaded yet, so an empty result later keeps
        // the current list visible.
        if (!CollectionUtils.hasElement(mFavList) && null != mLoadStateHelper) {
            mLoadStateHelper.loadFailed(msg, 0);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters first, so no event is handled after the views are released.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
        ButterKnife.unbind(this);
        OkHttpProxy.cancel(frgmentTag);

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions past the end of the list are ignored.
        if (position < mFavList.size()) {
            FavOrNotice mFavOrNotice = (FavOrNotice) mFavList.get(position);
            NewsWebActivity.lanuch(getNeActivity(), mFavOrNotice.getTitle(), mFavOrNotice.getUrl());
        }
    }


    @Override
    public boolean isReloadClick() {
        return true;
    }

    @Override
    public void onReloadClick() {
        // Reload repeats the initial load for this type.
        FavoriteController.getInstance().loadFavList(null, type);
    }
}
