/*
 * Shows an expert's contribution ranking, limited to the first 12 entries, in a list with
 * dividers. The expert id comes from the arguments set by newInstance. The first launch loads the
 * list, and saved state keeps the id and list, which are restored and then reloaded. The
 * load-state helper over the frame layout shows loading, empty and failed states; reload either
 * refreshes the whole NE live room or just reloads this list. Inside ExpertLiveFragment, the list
 * also hands touch interception to the parent's container and reports scrolling to the parent's
 * callbacks.
 */
package com.netease.money.i.main.live.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxLive;
import com.netease.money.i.appservice.rxmethod.RxStcokPlus;
import com.netease.money.i.common.util.NetUtils;
import com.netease.money.i.common.view.observerview.ObservableRecyclerView;
import com.netease.money.i.main.info.live.OnScrollTopOrBottom;
import com.netease.money.i.main.live.adapters.LiveContribAdapter;
import com.netease.money.i.main.live.pojo.RankInfo;
import com.netease.money.log.ALog;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.ui.base.LoadStateHelper;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.ViewUtils;
import com.netease.money.widgets.design.DividerItemDecoration;
import com.netease.money.widgets.headerviewpager.HeaderScrollHelper;

import java.util.ArrayList;

/**
 * Description:直播贡献榜
 */
public class LiveContribFragment extends BaseFragment implements OnScrollTopOrBottom,
        LoadStateHelper.OnReloadClickListener, HeaderScrollHelper.ScrollableContainer {

    /**
     * Keys shared by the arguments and the saved state.
     */
    public static final String KEY_EXPERTID = "KEY_EXPERTID";
    public static final String KEY_EXPERT_LIST = "KEY_EXPERT_LIST";
    @Bind(R.id.scroll)
    ObservableRecyclerView mRcvContri;
    @Bind(R.id.flLiveContribu)
    FrameLayout mFlLiveContribu;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * Set true by smoothMoveToPosition when the target lies below the last visible item.
     */
    public boolean move;
    private LiveContribAdapter mLiveContribAdapter;
    /**
     * Backs the adapter and is what onNESaveState saves.
     */
    private ArrayList<RankInfo> mContriRnakList = new ArrayList<>();
    private String expertId;
    private LoadStateHelper mLoadStateHelper;
    /**
     * Last position passed to smoothMoveToPosition.
     */
    public int mIndex;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // This fragment acts as the reload listener, so onReloadClick below handles retries.
        mLoadStateHelper = LoadStateHelper.getInstance(this, this, R.id.flLiveContribu, true);
        expertId = getArguments().getString(KEY_EXPERTID);

    }

    @Override
    protected void onFirstTimeLaunched() {
        super.onFirstTimeLaunched();
        // Loads only on first launch; a restored instance reloads through onNERestoreState
        // instead.
        loadContriList();
    }

    @Override
    protected void onNERestoreState(Bundle savedInstanceState) {
        super.onNERestoreState(savedInstanceState);
        // Acts only when the saved state holds an expert id. The saved list is shown at once and
        // then refreshed by a new request.
        if (savedInstanceState != null && savedInstanceState.get(KEY_EXPERTID) != null) {
            expertId = savedInstanceState.getString(KEY_EXPERTID);
            mContriRnakList = (ArrayList) savedInstanceState.getSerializable(KEY_EXPERT_LIST);
            mLiveContribAdapter.setList(mContriRnakList);
            loadContriList();
        }
    }

    @Override
    protected void onNESaveState(Bundle outState) {
        super.onNESaveState(outState);
        outState.putString(KEY_EXPERTID, expertId);
        outState.putSerializable(KEY_EXPERT_LIST, mContriRnakList);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops view references when the view is destroyed; setupViews binds them again for a new
        // view.
        ButterKnife.unbind(this);
    }

    public static LiveContribFragment newInstance(String expertId) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_EXPERTID, expertId);
        LiveContribFragment fragment = new LiveContribFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getRootViewId() {
        return R.layout.live_contribu_fragment;
    }

    @Override
    protected void setupViews(View view, Bundle savedInstanceState) {
        super.setupViews(view, savedInstanceState);
        ButterKnife.bind(this, view);
        mLinearLayoutManager = new LinearLayoutManager(getNeActivity());

        mRcvContri.setLayoutManager(mLinearLayoutManager);
        Drawable dividerDrawable = getResources().getDrawable(R.drawable.div_horizatal_rec);
        DividerItemDecoration dividerDecoration = new DividerItemDecoration(dividerDrawable);
        mRcvContri.addItemDecoration(dividerDecoration);
        // The adapter is kept across view recreation and set on each new list view.
        if (mLiveContribAdapter == null) {
            mLiveContribAdapter = new LiveContribAdapter(mContriRnakList, getNeActivity());
        }
        mRcvContri.setAdapter(mLiveContribAdapter);
        //嵌在 ExpertLiveFragment 中时，触摸拦截交给其容器，并接上它的滚动回调
        BaseFragment baseFragment = (BaseFragment) getParentFragment();
        if (baseFragment != null && baseFragment instanceof ExpertLiveFragment) {
            mRcvContri.setTouchInterceptionViewGroup((ViewGroup) ViewUtils.find(baseFragment.getRootView(), R.id.container));
            mRcvContri.setScrollViewCallbacks(((ExpertLiveFragment) baseFragment).getCallbacks());
        }
    }

    /**
     * Shows loading and clears the adapter, then requests the ranking for expertId. A non-empty
     * result goes to onLoadSuccess, a null or empty one to onLoadEmpty, and an error to
     * onLoadFail.
     */
    private void loadContriList() {
        mLoadStateHelper.showLoading();
        mLiveContribAdapter.clear();
        RxStcokPlus.getInstance().reqExpertRank(expertId, new NESubscriber() {

            @Override
            public void onNext(Object obj) {
                // Unchecked cast; the request is expected to deliver a list of RankInfo.
                ArrayList<RankInfo> contris = (ArrayList<RankInfo>) obj;
                if (CollectionUtils.hasElement(contris)) {
                    onLoadSuccess(contris);
                } else {
                    onLoadEmpty();
                }
            }

            @Override
            public void onError(Throwable e) {
                LiveContribFragment.this.onLoadFail();
            }
        });
    }

    private void onLoadSuccess(ArrayList<RankInfo> contris) {
        // Results arriving after the fragment is no longer active are dropped.
        if (!BaseFragment.isAcitive(this)) {
            return;
        }
        mLoadStateHelper.loadSuccess();
        ArrayList<RankInfo> daras;
        // Keeps at most 12 entries: 20 results become items 0 to 11. subList is copied into a new
        // list because it is only a view of the original.
        if (contris.size() > 12) {
            daras = new ArrayList<>(contris.subList(0, 12));
        } else {
            daras = contris;
        }
        // Clears again before adding, so the result replaces whatever was shown rather than adding
        // to it.
        mLiveContribAdapter.clear();
        mLiveContribAdapter.addData(daras);
    }

    private void onLoadFail() {
        if (!BaseFragment.isAcitive(this)) {
            return;
        }
        String mgs;
        // Offline shows the network-retry message; otherwise a tap-to-reload message is shown.
        // Neither has an image (0).
        if (!NetUtils.checkNetwork(getContext())) {
            mgs = getString(R.string.error_network_retry);
        } else {
            mgs = getString(R.string.msg_load_fail_reclick);
        }
        mLoadStateHelper.loadFailed(mgs, 0);
    }

    private void onLoadEmpty() {
        if (!BaseFragment.isAcitive(this)) {
            return;
        }
        // An empty ranking uses its own message and image instead of an error.
        mLoadStateHelper.loadFailed(getString(R.string.live_contribute_no_liveid),
                R.drawable.live_contri_no_room);
    }

    @Override
    public boolean isReloadClick() {
        return true;
    }

    @Override
    public void onReloadClick() {
        // Inside a CMSLiveRoomFragment, reload refreshes the room's live id and expert info
        // through RxLive instead of only this list.
        if (isNELiveRoom()) {
            RxLive.getInstance().refreshLiveIdAndExpertInfo(true);
        } else {
            //重试加载 贡献榜
            loadContriList();
        }
    }

    private boolean isNELiveRoom() {
        return getParentFragment() != null && getParentFragment() instanceof CMSLiveRoomFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Binds views as soon as the root view exists, so the fields are set before onViewCreated
        // and setupViews use them.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onScrollTopOrBottom(boolean isTop) {
        // Nothing to scroll to in an empty list.
        if (mRcvContri.getAdapter().getItemCount() < 1) {
            return;
        }
        int position;
        // Top targets position 0 and bottom targets the last item; with 5 items, bottom gives 5,
        // minus 1 is 4.
        if (isTop) {
            position = 1;
        } else {
            position = mRcvContri.getAdapter().getItemCount();
        }
        smoothMoveToPosition(position - 1);
    }


    /**
     * Three cases. A target at or above the first visible item uses smoothScrollToPosition. A
     * visible target is scrolled by its child's top so it lines up with the list top; with the
     * first visible at 3 and n = 5, child 2's top is used, since child indexes count from the
     * first visible item. A target below the visible range uses smoothScrollToPosition, which only
     * brings it into view, and sets move.
     */
    private void smoothMoveToPosition(int n) {
        int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
        mIndex = n;
        ALog.w(firstItem + ";;;;;" + lastItem);
        if (n <= firstItem) {
            mRcvContri.smoothScrollToPosition(n);
        } else if (n <= lastItem) {
            View child = mRcvContri.getChildAt(n - firstItem);
            int top = child.getTop();
            mRcvContri.smoothScrollBy(0, top);
        } else {
            mRcvContri.smoothScrollToPosition(n);
            move = true;
        }
    }

    /**
     * Gives HeaderScrollHelper the list whose scroll position it checks.
     */
    @Override
    public View getScrollableView() {
        return mRcvContri;
    }

}
