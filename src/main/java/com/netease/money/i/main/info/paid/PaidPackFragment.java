/*
 * Loads the user's subscribed info packages and shows them in a ViewPager through
 * InfoPaidPagerAdapter, which is built over this fragment's mSubcripInfos list. loadPaidInfo runs
 * on first launch, on reload clicks, on resume after a login or logout event, and on restore when
 * the shared InfoSubscribeState reports a change; otherwise restore reuses the list saved in
 * onNESaveState. LoadStateHelper shows loading, failure and success states over the loadContainer
 * view. EventBus registration spans onCreate to onDetach, so user changes are caught even while
 * the view is gone.
 */
package com.netease.money.i.main.info.paid;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.NEException;
import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxImoney;
import com.netease.money.i.events.UserChangeEvent;
import com.netease.money.i.main.info.InfoSubscribeState;
import com.netease.money.i.main.info.paid.pojo.SubcripInfo;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.ui.base.LoadStateHelper;
import com.netease.money.utils.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class PaidPackFragment extends BaseFragment implements LoadStateHelper.OnReloadClickListener{
    public static final String TAG_DATALIST = "TAG_DATALIST";
    @Bind(R.id.pager) ViewPager mViewPager;
    private LoadStateHelper mLoadStateHelper;
    /**
     * Set by a login or logout event and consumed in the next onResume, so the reload waits until
     * the fragment is resumed.
     */
    private boolean isUserChange = false;
    private InfoSubscribeState infoSubscribeState = InfoSubscribeState.get();
    /**
     * Last update value of InfoSubscribeState this fragment loaded for; it starts at 0 and is only
     * updated on restore-triggered reloads.
     */
    private long lastSubscribeState;
    private ArrayList<SubcripInfo> mSubcripInfos = new ArrayList<SubcripInfo>();
    private InfoPaidPagerAdapter mPaidPagerAdapter;

    @Override
    protected int getRootViewId() {
        return R.layout.info_paid_new_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void setupViews(View rootView, Bundle savedInstanceState) {
        super.setupViews(rootView, savedInstanceState);
        ButterKnife.bind(this, rootView);
        mPaidPagerAdapter = new InfoPaidPagerAdapter(getChildFragmentManager(), getNeActivity(), mSubcripInfos);
        mViewPager.setAdapter(mPaidPagerAdapter);
    }

    @Override
    protected void onFirstTimeLaunched() {
        super.onFirstTimeLaunched();
        loadPaidInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        if(isUserChange){
            loadPaidInfo();
            isUserChange = false;
        }
    }

    @Override
    protected void onNERestoreState(Bundle savedInstanceState) {
        super.onNERestoreState(savedInstanceState);
        // A newer shared subscription state wins over the saved bundle: data is reloaded and the
        // saved list is skipped.
        if(infoSubscribeState.needUpdate(lastSubscribeState)){
            loadPaidInfo();
            infoSubscribeState.refreshState();
            lastSubscribeState = infoSubscribeState.getLastUpdate();
            return;
        }
        if(savedInstanceState != null){
            // 获取之前保存的List<SubcripInfo>
            ArrayList<SubcripInfo> data = savedInstanceState.getParcelableArrayList(TAG_DATALIST);
            if(CollectionUtils.hasElement(data)){
                mSubcripInfos.clear();
                mSubcripInfos.addAll(data);
                mPaidPagerAdapter.notifyDataSetChanged();
            }
        }
    }

    private void loadPaidInfo(){
        // A helper is fetched on every load with this fragment as reload listener, so a failure
        // screen's reload button calls onReloadClick.
        mLoadStateHelper = LoadStateHelper.getInstance(this, this, R.id.loadContainer, true);
        RxImoney.getInstance().reqMySubcripInfo(getPageId(), new NESubscriber<List<SubcripInfo>>(){
            @Override
            public void onNext(List<SubcripInfo> subcripInfos) {
                replaceSubcripInfos(subcripInfos);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Only empty-response and server NEExceptions and connection failures show a
                // failure state; other errors are handled by the base subscriber alone.
                if(e instanceof NEException){
                    NEException exp = (NEException) e;
                    if(exp.getType() == NEException.ExpType.ERROR_EMPTY_RESPONE
                            || exp.getType() == NEException.ExpType.ERROR_SERVER){
                        mLoadStateHelper.loadFailed(exp.getMessage(), 0);
                    }
                }else if(e instanceof ConnectException){
                    mLoadStateHelper.loadFailed(getString(R.string.error_network_retry),  0);
                }
            }

            // Only the first entry of the response is kept, so the pager shows one package; the
            // adapter is notified after clearing and again after adding.
            public void replaceSubcripInfos(List<SubcripInfo> subcripInfoList) {
                mSubcripInfos.clear();
                    mPaidPagerAdapter.notifyDataSetChanged();
                    mSubcripInfos.add(subcripInfoList.get(0));
                    mPaidPagerAdapter.notifyDataSetChanged();
                // Skips the success state once the fragment is no longer active.
                if (BaseFragment.isAcitive(getFragment()))
                    mLoadStateHelper.loadSuccess();
            }

        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // Clears the inherited root view reference after unbinding the pager field.
        rootView = null;
    }

    @Override
    protected void onNESaveState(Bundle outState) {
        super.onNESaveState(outState);
        outState.putParcelableArrayList(TAG_DATALIST, mSubcripInfos);
    }

    @Override
    public void onDetach() {
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        super.onDetach();
    }

    //登陆，登出事件
    public void onEvent(UserChangeEvent event){
        isUserChange = true;
    }

    @Override
    public boolean isReloadClick() {
        return true;
    }

    @Override
    public void onReloadClick() {
        loadPaidInfo();
    }
}
