/*
 * Shows the user's paid information package in a ViewPager whose adapter shares the fragment's
 * mSubcripInfos list. The list is loaded from the paid package endpoint on first launch, on a
 * reload click, on resume after a UserChangeEvent, and on state restore when the shared
 * subscription state reports an update; otherwise a restore refills it from the saved bundle. Each
 * load goes through mSubListCallBack, which rewrites the shared list, notifies the adapter and
 * reports the outcome to the LoadStateHelper. EventBus registration spans onCreate to onDetach.
 */
package com.netease.money.i.info.paid;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.OkHttpProxy;
import com.netease.money.base.BaseFragment;
import com.netease.money.callback.OkCallback;
import com.netease.money.i.R;
import com.netease.money.i.events.UserChangeEvent;
import com.netease.money.i.info.InfoSubscribeState;
import com.netease.money.i.info.paid.pojo.StateSubcriPackage;
import com.netease.money.i.info.paid.pojo.SubcripInfo;
import com.netease.money.i.setting.account.AccountModel;
import com.netease.money.log.LayzLog;
import com.netease.money.parser.OkJsonParser;
import com.netease.money.ui.base.LoadStateHelper;
import com.netease.money.utils.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 付费资讯
 */
public class PaidPackFragment extends BaseFragment implements LoadStateHelper.OnReloadClickListener {
    /**
     * Bundle key under which onNESaveState stores the shown list and onNERestoreState reads it
     * back.
     */
    public final static String TAG_DATALIST = "TAG_DATALIST";


    @Bind(R.id.pager)
    ViewPager mViewPager;
    private InfoPaidPagerAdapter mPaidPagerAdapter;
    private LoadStateHelper mLoadStateHelper;
    /**
     * Set by onEvent when a UserChangeEvent arrives; onResume reloads once and clears it, so the
     * refetch waits until the fragment is resumed again.
     */
    private boolean isUserChange = false;
    private InfoSubscribeState infoSubscribeState = InfoSubscribeState.get();//订阅状态
    /**
     * Timestamp compared against the shared subscription state; it starts at 0 and is only updated
     * after the reload in onNERestoreState.
     */
    private long lastSubscribeState;
    private ArrayList<SubcripInfo> mSubcripInfos = new ArrayList<>();

    @Override
    protected int getRootViewId() {
        return R.layout.info_paid_new_fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is what lets onEvent receive UserChangeEvent; onDetach undoes it.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void setupViews(View view, Bundle savedInstanceState) {
        super.setupViews(view, savedInstanceState);
        // Binding must come before the adapter setup below, since it assigns mViewPager.
        ButterKnife.bind(this, rootView);
        // The adapter gets this same list instance, so changing mSubcripInfos and calling
        // notifyDataSetChanged updates the pages without a new adapter.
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
        if (isUserChange) {
            loadPaidInfo();
            isUserChange = false;
        }

    }


    @Override
    protected void onNERestoreState(Bundle savedInstanceState) {
        super.onNERestoreState(savedInstanceState);
        if (infoSubscribeState.needUpdate(lastSubscribeState)) {
            loadPaidInfo();
            infoSubscribeState.refreshState();
            lastSubscribeState = infoSubscribeState.getLastUpdate();
        } else {
            if (savedInstanceState != null && CollectionUtils.hasElement(savedInstanceState.getParcelableArrayList(TAG_DATALIST))) {
                // The list is refilled in place, so the adapter, which holds this instance, shows
                // the restored items after the notify below.
                mSubcripInfos.clear();
                mSubcripInfos.addAll(savedInstanceState.<SubcripInfo>getParcelableArrayList(TAG_DATALIST));
                mPaidPagerAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean isReloadClick() {
        return true;
    }

    @Override
    public void onReloadClick() {
        loadPaidInfo();
    }

    private void loadPaidInfo() {
        // A helper is fetched for every load, with this fragment as reload listener, so a retry
        // from the loadContainer view comes back through onReloadClick.
        mLoadStateHelper = LoadStateHelper.getInstance(this, this, R.id.loadContainer, true);
        // The account cookie is attached to the request through imoney.
        OkHttpProxy.get().url("http://api.example/app/api/info/package/paid.json")
                .imoney(getNeActivity(), AccountModel.getCookie(getNeActivity())).execute(mSubListCallBack);
    }


    /**
     * The empty anonymous parser subclass keeps StateSubcriPackage as a type argument that can be
     * read from its class at runtime.
     */
    OkCallback<StateSubcriPackage> mSubListCallBack = new OkCallback<StateSubcriPackage>(new OkJsonParser<StateSubcriPackage>() {
    }) {
        @Override
        public void onSuccess(int code, StateSubcriPackage mSubcriPackage) {
            LayzLog.e("mSubcriPackage  %s", mSubcriPackage.toString());
            mSubcripInfos.clear();
            mPaidPagerAdapter.notifyDataSetChanged();
            // Only the first package of the response is shown; an empty data list shows nothing.
            if (!mSubcriPackage.getData().isEmpty()) {
                mSubcripInfos.add(mSubcriPackage.getData().get(0));
            }
            mPaidPagerAdapter.notifyDataSetChanged();
            // The list and adapter are updated even when the fragment is no longer active; only
            // the load state view is guarded.
            if (isAcitive(getFragment())) {
                mLoadStateHelper.loadSuccess();
            }
        }

        @Override
        public void onFailure(Throwable e) {
            if (isAcitive(getFragment())) {
                mLoadStateHelper.loadFailed(getString(R.string.error_network_retry), 0);
            }
        }
    };


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls mViewPager, so nothing may touch the pager after this until setupViews
        // binds again.
        ButterKnife.unbind(this);
        rootView = null;
    }


    @Override
    protected void onNESaveState(Bundle outState) {
        super.onNESaveState(outState);

        // Saves the list the last load left, which may be empty.
        outState.putParcelableArrayList(TAG_DATALIST, mSubcripInfos);
    }

    @Override
    public void onDetach() {
        // Guarded so the unregister runs only while the registration is still in place.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetach();
    }

    public void onEvent(UserChangeEvent mEvent) {
        isUserChange = true;
    }

}
