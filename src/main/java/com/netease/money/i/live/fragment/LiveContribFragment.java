/*
 * Shows the top gift contributors for one expert: loadContriList fetches the ranking over HTTP,
 * and mRankCallBack routes the reply to a success, empty or failure handler that updates the
 * adapter and the LoadStateHelper overlay on flLiveContribu. The expert id comes from the
 * arguments on first launch, from saved state on restore, or, inside an NELiveRoomFragment, from
 * LiveController whenever an NELiveUpdateEvent arrives. The list's scrolling is reported to the
 * parent fragment or host activity when either implements ObservableScrollViewCallbacks.
 */
package com.netease.money.i.live.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.OkHttpProxy;
import com.netease.money.base.BaseFragment;
import com.netease.money.callback.OkCallback;
import com.netease.money.i.R;
import com.netease.money.i.common.EventBusUtils;
import com.netease.money.i.common.util.NetUtils;
import com.netease.money.i.common.view.observerview.ObservableRecyclerView;
import com.netease.money.i.common.view.observerview.ObservableScrollViewCallbacks;
import com.netease.money.i.controller.LiveController;
import com.netease.money.i.events.NELiveUpdateEvent;
import com.netease.money.i.live.adapters.LiveContribAdapter;
import com.netease.money.i.live.pojo.RankInfo;
import com.netease.money.model.StateMsgData;
import com.netease.money.parser.OkJsonParser;
import com.netease.money.ui.base.LoadStateHelper;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.ViewUtils;
import com.netease.money.widgets.design.DividerItemDecoration;

import java.util.ArrayList;

public class LiveContribFragment extends BaseFragment implements
        LoadStateHelper.OnReloadClickListener {

    public static final String KEY_EXPERTID = "KEY_EXPERTID";
    public static final String KEY_EXPERT_LIST = "KEY_EXPERT_LIST";
    private String expertId;

    @Bind(R.id.tvPageTitle)
    TextView mTvPageTitle;
    @Bind(R.id.scroll)
    ObservableRecyclerView mRcvContri;

    @Bind(R.id.flLiveContribu)
    FrameLayout mFlLiveContribu;

    private LiveContribAdapter mLiveContribAdapter;
    private LoadStateHelper mLoadStateHelper;
    /**
     * Backs the adapter and is saved in onNESaveState; onNERestoreState replaces the field with
     * the saved list and hands it to the adapter.
     */
    private ArrayList<RankInfo> mContriRnakList = new ArrayList<RankInfo>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Pairs with the unregistration in onDestroy; while registered, onEventMainThread receives
        // live updates.
        EventBusUtils.registere(this);
    }

    public void onEventMainThread(NELiveUpdateEvent event) {
        if (isNELiveRoom()) {
            // An update changes the expert only inside an NELiveRoomFragment; the id from
            // LiveController is turned into a String by concatenation, and the ranking reloads.
            this.expertId = "" + LiveController.getInstance().getExpertInfo4NERoom().getExperts_id();
            loadContriList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtils.unregistere(this);
    }

    @Override
    protected void onFirstTimeLaunched() {
        super.onFirstTimeLaunched();

        // The helper draws its loading and error states in flLiveContribu and reports reload taps
        // back to this fragment.
        mLoadStateHelper = LoadStateHelper.getInstance(this, this,
                R.id.flLiveContribu, true);

        expertId = getArguments().getString(KEY_EXPERTID);

        loadContriList();
    }

    @Override
    protected void onNERestoreState(Bundle savedInstanceState) {
        super.onNERestoreState(savedInstanceState);
        // The helper is rebuilt on restore as on first launch, and the list reloads only when the
        // saved state holds an expert id.
        mLoadStateHelper = LoadStateHelper.getInstance(this, this,
                R.id.flLiveContribu, true);
        if (null != savedInstanceState) {
            if (null != savedInstanceState.get(KEY_EXPERTID)) {
                this.expertId = savedInstanceState.getString(KEY_EXPERTID);
                this.mContriRnakList = savedInstanceState.getParcelableArrayList(KEY_EXPERT_LIST);
                // mLiveContribAdapter must already exist here; in this class only setupViews
                // creates it.
                this.mLiveContribAdapter.setList(mContriRnakList);
                loadContriList();
            }
        }
    }

    @Override
    protected void onNESaveState(Bundle outState) {
        super.onNESaveState(outState);
        outState.putString(KEY_EXPERTID, expertId);
        outState.putParcelableArrayList(KEY_EXPERT_LIST, mContriRnakList);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    public static LiveContribFragment newInstance(String mExpertId) {
        Bundle args = new Bundle();
        args.putString(KEY_EXPERTID, mExpertId);
        LiveContribFragment fragment = new LiveContribFragment();
        fragment.setArguments(args);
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

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(
                getNeActivity());
        mRcvContri.setLayoutManager(mLinearLayoutManager);
        DividerItemDecoration mDivider = new DividerItemDecoration(
                getResources().getDrawable(R.drawable.div_horizatal_rec));
        mRcvContri.addItemDecoration(mDivider);
        // The adapter is built once around mContriRnakList and kept in the field across view
        // recreation.
        if (mLiveContribAdapter == null) {

            mLiveContribAdapter = new LiveContribAdapter(mContriRnakList,
                    getNeActivity());
            mRcvContri.setAdapter(mLiveContribAdapter);
        }

        // A parent fragment implementing ObservableScrollViewCallbacks wins over the activity, and
        // the R.id.container view of whichever is chosen becomes the touch-interception group.
        // With neither, no scroll callbacks are set.
        if (null != getParentFragment() && getParentFragment() instanceof ObservableScrollViewCallbacks) {
            BaseFragment mParent = (BaseFragment) getParentFragment();
            View mContainer = mParent.getRootView();
            mRcvContri.setTouchInterceptionViewGroup((ViewGroup) ViewUtils
                    .find(mContainer, R.id.container));
            mRcvContri.setScrollViewCallbacks((ObservableScrollViewCallbacks) getParentFragment());
        } else if (null != getNeActivity() && getNeActivity() instanceof ObservableScrollViewCallbacks) {
            Activity mActivity = getNeActivity();
            mRcvContri.setTouchInterceptionViewGroup((ViewGroup) mActivity
                    .findViewById(R.id.container));
            mRcvContri
                    .setScrollViewCallbacks((ObservableScrollViewCallbacks) mActivity);
        }
    }

    private void loadContriList() {
        // The adapter is cleared before the request so old ranks are not shown while loading; the
        // request carries the fragment's tag and replies to mRankCallBack.
        mLoadStateHelper.showLoading();
        mLiveContribAdapter.clearData();
        String mUrl = String.format("http://api.example/api/get_gift_top_coins.json?experts_id=%s", expertId);
        OkHttpProxy.get().url(mUrl).tag(getNeTag()).execute(mRankCallBack);
    }

    private void onLoadSuccess(ArrayList<RankInfo> mData) {
        // Replies that arrive while the fragment is inactive are dropped. Lists are capped at 12:
        // a 20-item reply keeps items 0 to 11, copied into a new ArrayList.
        if (isAcitive(this)) {
            mLoadStateHelper.loadSuccess();

            if (mData.size() > 12) {
                mData = new ArrayList<RankInfo>(mData.subList(0,
                        12));
            }

            mLiveContribAdapter.clearData();
            mLiveContribAdapter.addData(mData);
        }
    }

    private void onLoadFail(Throwable mE) {
        if (!isAcitive(this))
            return;

        String msg;
        // The message depends on whether NetUtils sees a network; 0 is passed where onLoadEmpty
        // passes a drawable.
        if (!NetUtils.checkNetwork(getContext())) {
            msg = getString(R.string.error_network_retry);
        } else {
            msg = getString(R.string.msg_load_fail_reclick);
        }

        mLoadStateHelper.loadFailed(msg, 0);

    }

    private void onLoadEmpty() {
        if (!isAcitive(this))
            return;

        // An empty ranking uses the failed state with its own message and image, so the reload tap
        // is offered here too.
        mLoadStateHelper.loadFailed(
                getString(R.string.live_contribute_no_liveid),
                R.drawable.live_contri_no_room);

    }

    @Override
    public boolean isReloadClick() {
        return true;
    }

    @Override
    public void onReloadClick() {
        // In an NELiveRoomFragment a reload asks LiveController to refresh the live id and expert
        // info instead of fetching directly; elsewhere the ranking is fetched again with the
        // current expertId.
        if (isNELiveRoom()) {
            LiveController.getInstance().refreshLiveIdAndExpertInfo(true);
        } else {
            loadContriList();
        }
    }

    /**
     * False when there is no parent fragment, since instanceof on null is false.
     */
    private boolean isNELiveRoom() {
        return getParentFragment() instanceof NELiveRoomFragment;
    }


    /**
     * Kept as a field so every loadContriList call reuses the same callback.
     */
    OkCallback<StateMsgData<ArrayList<RankInfo>>> mRankCallBack = new OkCallback<StateMsgData<ArrayList<RankInfo>>>(
            new OkJsonParser<StateMsgData<ArrayList<RankInfo>>>() {
            }) {

        @Override
        public void onFailure(Throwable e) {
            onLoadFail(e);
        }

        @Override
        public void onSuccess(int code,
                              StateMsgData<ArrayList<RankInfo>> mArrayListStateMsgData) {
            // Data without elements goes to onLoadEmpty, not to onLoadFail.
            if (CollectionUtils.hasElement(mArrayListStateMsgData.getData())) {
                onLoadSuccess(mArrayListStateMsgData.getData());

            } else {
                onLoadEmpty();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container,
                savedInstanceState);
        ButterKnife.bind(this, rootView);
        return rootView;
    }
}
