/*
 * Shows the paged article list of one subscribed pack, taken from a SubcripInfo in the arguments,
 * under a header card with the pack's icon, name, expiry tip and renew button. Every load goes
 * through loadInfoList, which passes the orderNum cursor to InfoLoader. mInfoListListener parses
 * the JSON reply, and onLoadSuccess adds it to mDatas and takes the last item's order number as
 * the next cursor. A null cursor asks for the first page, so onFirstLoadData and checkUserChange
 * clear it before loading. On a network failure with nothing shown, QuerryInfosTask reads stored
 * articles for the pack, and each loaded article is handed to InsertOrUpdateTask.
 */
package com.netease.money.i.info.paid;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.reflect.TypeToken;
import com.netease.money.i.R;
import com.netease.money.i.common.util.AnchorUtil;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.common.util.GsonUtils;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.i.common.util.VolleyUtils;
import com.netease.money.i.common.util.tasks.ImplAysncListener;
import com.netease.money.i.controller.InformationController;
import com.netease.money.i.dao.Information;
import com.netease.money.i.dao.personal.tasks.InsertOrUpdateTask;
import com.netease.money.i.dao.personal.tasks.QuerryInfosTask;
import com.netease.money.i.info.InfoListNewAdapter;
import com.netease.money.i.info.paid.pojo.SubcripInfo;
import com.netease.money.i.loader.InfoLoader;
import com.netease.money.i.rest.RestDataResponeListener;
import com.netease.money.i.setting.LoginManager;
import com.netease.money.i.setting.account.AccountModel;
import com.netease.money.i.stockdetail.news.NewsWebActivity;
import com.netease.money.ui.base.fragment.BasePullListFragment;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.StringUtils;
import com.netease.money.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;

public class SubcripedListNewListFragment extends BasePullListFragment<Information> implements
        AdapterView.OnItemClickListener {
    public static final String TAG_BUNDLE = "TAG_BUNDLE";
    /**
     * When more days than this remain, getOverdueTip shows the end date instead of a day count.
     */
    private static final int OVERDUE_TIP_MIN = 5;
    public static final String TAG_ISFIRST = "TAG_ISFIRST";
    public static final String TAG_ISHEADER = "TAG_ISHEADERM";
    public static final String TAG_ORDERNUM = "TAG_ORDERNUM";
    private String mPackName;
    public static final String TAG_ALL_INFO = "TAG_ALL_INFO";
    private String iconUrl;
    // 存放所有加载过的资讯
    protected InfoListNewAdapter mAdapter;
    private int mPackType;
    private int mPackId;
    /**
     * Paging cursor: null or empty asks for the first page; otherwise it holds the order number of
     * the last row in mDatas.
     */
    private String orderNum = null;
    private SubcripInfo mSubcripInfo = null;
    /**
     * Account seen at creation or at the last check; checkUserChange compares against it to notice
     * a login switch.
     */
    private String userAccount;

    public SubcripedListNewListFragment() {

    }

    /**
     * The pack goes into the arguments so onCreate can read it back, also when the fragment is
     * recreated.
     */
    public static SubcripedListNewListFragment newInstance(SubcripInfo subcripInfo) {
        Bundle args = new Bundle();
        SubcripedListNewListFragment fragment = new SubcripedListNewListFragment();
        args.putParcelable(TAG_BUNDLE, subcripInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userAccount = AccountModel.getAccount(getActivity());
        // Registered here and removed in onDestroy, so login changes reach checkUserChange for the
        // fragment's whole life.
        LoginManager.getInstance().addListener(mListener);
        Bundle args = getArguments();
        if (args != null) {
            // onViewCreated reads the overdue days and end time from mSubcripInfo, so it must be
            // set here.
            mSubcripInfo = args.getParcelable(TAG_BUNDLE);
            mPackName = mSubcripInfo.getName();
            mPackId = mSubcripInfo.getId();
            mPackType = mSubcripInfo.getType();
            iconUrl = mSubcripInfo.getIconUrl();
        }
    }

    @Override
    protected void setupViews(View view, Bundle savedInstanceState) {
        super.setupViews(view, savedInstanceState);
        mLoadMoreListView.setOnItemClickListener(this);
        mLoadMoreListView.setHeaderDividersEnabled(false);
    }

    @Override
    public void onLoadMore() {
        loadInfoList();
    }

    @Override
    protected void onFirstLoadData() {
        super.onFirstLoadData();
        // Clearing the cursor makes the request fetch the first page and makes isAtFirstPage true,
        // so onLoadSuccess replaces rows instead of appending.
        orderNum = null;
        loadInfoList();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows carry their Information as the view tag; the pack id is set as its channel before
        // it is marked read.
        Information mInfo = (Information) view.getTag();
        mInfo.setChannelId("" + mPackId);
        InformationController.getInstance().setReaded(mInfo);
        goToDetail(mInfo);
    }

    private void goToDetail(Information mInfo) {
        String url = mInfo.getUrl();
        String title = mInfo.getTitle();
        if (StringUtils.hasText(url)) {
            // Also marks the doc id cut from the URL as read; with an empty URL nothing is opened
            // or logged.
            InformationController.getInstance().setReaded(StringUtils.subDocId(url));
            AnchorUtil.setEvent(getActivity(), "NEWS_DETAILVIEW", mPackName);
            NewsWebActivity.lanuch(getActivity(), title, url, mInfo);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAdapter = new InfoListNewAdapter(getActivity(), mDatas, true);
        // 设置频道
        mAdapter.setChannel(mPackId);
        int overdueDay = mSubcripInfo.getOverdue();
        String endTime = mSubcripInfo.getEndTime();
        // Only adds the header card when the list has none, so a list that already has one does
        // not get a second.
        if (mLoadMoreListView.getHeaderViewsCount() == 0) {
            ViewGroup header =
                    (ViewGroup) View.inflate(getNeActivity(),
                            R.layout.info_list_subscripbed_header, null);
            ImageView iconView = (ImageView) ViewUtils.find(header, R.id.pack_icon);
            TextView titleView = (TextView) ViewUtils.find(header, R.id.pack_title);
            // The weak reference lets the image view be collected if the header goes away before
            // the icon arrives.
            VolleyUtils.getImageLoader().get(iconUrl,
                    new IconImageListener(new WeakReference<ImageView>(iconView)));
            titleView.setText(mPackName);
            // Added with isSelectable false, so taps on the header are not treated as item clicks.
            mLoadMoreListView.addHeaderView(header, null, false);
            TextView subInfoView = (TextView) ViewUtils.find(header, R.id.pack_sub_info);
            subInfoView.setText(getOverdueTip(overdueDay, endTime));
            View subscribeContinueBtn = ViewUtils.find(header, R.id.subscribe_continue);
            subscribeContinueBtn.setVisibility(View.VISIBLE);
            subscribeContinueBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InfoPriceActivity.launch(getNeActivity(), mSubcripInfo);
                    AnchorUtil.setEvent(getActivity(), "NEWS_SUBSCRIBE_CONTINUE");
                }
            });
            // Zero or fewer days falls into the expired case of getOverdueTip, so the extra
            // subscribe tip is shown too.
            if (overdueDay <= 0) {
                ((TextView) ViewUtils.find(header, R.id.subscribe_tip)).setVisibility(View.VISIBLE);
            }
        }

        mLoadMoreListView.setAdapter(mAdapter);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Catches an account switch that happened while the fragment was not resumed, then redraws
        // the rows.
        checkUserChange();
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginManager.getInstance().removeListener(mListener);
    }

    @Override
    protected void onNERestoreState(Bundle savedInstanceState) {
        super.onNERestoreState(savedInstanceState);
        // Restores the cursor so the next load continues after the saved rows.
        orderNum = savedInstanceState.getString(TAG_ORDERNUM);
        if (CollectionUtils.hasElement(savedInstanceState.getParcelableArrayList(TAG_ALL_INFO))) {
            ArrayList<Information> mTemInfos = new ArrayList<Information>(savedInstanceState.getParcelableArrayList(TAG_ALL_INFO));
            mAdapter.clearData();
            mAdapter.addData(mTemInfos);
            if (!CollectionUtils.hasElement(mDatas)) {
                onLoadFail(getString(R.string.info_empty));
            }
        }
    }

    @Override
    protected void onNESaveState(Bundle outState) {
        super.onNESaveState(outState);
        outState.putParcelableArrayList(TAG_ALL_INFO, mDatas);
        outState.putString(TAG_ORDERNUM, orderNum);
        outState.putBoolean(TAG_ISFIRST, isAtFirstPage());
    }

    /**
     * Picks the header tip by days left: 7 gives the end-date tip, 3 gives the day-count tip with
     * 3, 1 gives the due-today tip, and 0 or below gives the expired tip with the end date.
     */
    private String getOverdueTip(int overdueDay, String endTime) {
        if (overdueDay > OVERDUE_TIP_MIN) {
            // 到期之后的时间大于五
            return String.format(getString(R.string.pack_end_time_tip), DateUtils.formatDate(endTime));
        } else if (overdueDay > 1) {
            // 到期后多天
            return String.format(getString(R.string.pack_overdue_tip), overdueDay);
        } else if (overdueDay == 1) {
            // 今天到期
            return getString(R.string.pack_overdue_tip_today);
        } else {
            // 已过期
            return String.format(getString(R.string.pack_expire_tip), DateUtils.formatDate(endTime));
        }
    }

    private void checkUserChange() {
        String currentAccount = AccountModel.getAccount(getActivity());
        // On a change the list is emptied and the cursor cleared before reloading, so the new
        // account starts from the first page.
        if (!StringUtils.equals(currentAccount, userAccount)) {
            mAdapter.clearData();
            userAccount = currentAccount;
            orderNum = null;
            loadInfoList();
        }
    }

    // 登录状态改变监听器
    private LoginManager.LoginListener mListener = new LoginManager.LoginListener() {
        @Override
        public void onLoginChange() {
            checkUserChange();
        }
    };

    @Override
    protected boolean isAtFirstPage() {
        // First page when there is no cursor or nothing is loaded; for example a cursor with an
        // empty mDatas still counts, so the next result replaces rather than appends.
        return (!StringUtils.hasText(orderNum)) || (!CollectionUtils.hasElement(mDatas));
    }

    private void loadInfoList() {
        InfoLoader.loadFreeInfo(getActivity(), mPackId, mPackType, orderNum, mInfoListListener);
    }

    RestDataResponeListener mInfoListListener = new RestDataResponeListener() {

        @Override
        public void onFailure(Exception throwable) {
            super.onFailure(throwable);
            // Only timeout and network or connection errors get the fallback; any other failure
            // just ends the loading state.
            if (throwable instanceof TimeoutException || throwable instanceof NetworkError
                    || throwable instanceof NoConnectionError) {
                // With no rows shown, stored articles for the pack are read back; with rows
                // already shown, a toast is enough and the list is kept.
                if (!CollectionUtils.hasElement(mDatas)) {
                    new QuerryInfosTask(mPackId, getActivity(), new ImplAysncListener() {
                        @Override
                        public void onPostExecute(Object result) {
                            super.onPostExecute(result);
                            if (result != null && result instanceof List<?>) {
                                @SuppressWarnings("unchecked")
                                List<Information> mItemInfos = (List<Information>) result;
                                // Goes through the same path as a network reply, so stored
                                // articles also set the cursor.
                                onLoadSuccess(mItemInfos);
                            } else {
                                onLoadFail(getString(R.string.error_network_retry));
                            }
                        }
                    }).setNeedUserInfo(true).execute();
                } else {
                    ToastUtil.showToastLong(getString(R.string.error_network_no_connection));
                }
            }
            // Runs straight away, before the QuerryInfosTask result arrives.
            onLoadingFinish();
        }

        @Override
        protected void onLoadDatas(JSONArray datas) {
            String arrStr = datas.toString();
            Type mListTypeToken = new TypeToken<ArrayList<Information>>() {
            }.getType();
            // The TypeToken keeps the generic element type so Gson builds Information objects
            // rather than plain maps.
            List<Information> mInfos = GsonUtils.INSTANCE.gson.fromJson(arrStr, mListTypeToken);
            onLoadSuccess(mInfos);
            // After the rows are added, the base-class success and finish hooks close the load.
            onLoadSuccess();
            onLoadingFinish();
        }

        @Override
        protected void onEmpty() {
            super.onEmpty();
            // An empty page after rows were loaded keeps them; the empty message shows only when
            // nothing is loaded.
            if (!CollectionUtils.hasElement(mDatas)) {
                onLoadFail(getString(R.string.info_empty));
            }
            onLoadingFinish();
        }
    };

    /**
     * Null is treated as an empty list, and an empty list changes nothing, cursor included.
     */
    private void onLoadSuccess(List<Information> mInfos) {
        if (mInfos == null) {
            mInfos = new ArrayList<Information>();
        }
        if (CollectionUtils.hasElement(mInfos)) {
            // Checked before adding, so a first-page reply replaces the old rows.
            if (isAtFirstPage()) {
                // if firstPage, clear it
                mAdapter.clearData();
            }
            // 处理内容
            for (Information info : mInfos) {
                // One InsertOrUpdateTask per article, each tagged with this pack's id.
                new InsertOrUpdateTask(getActivity(), info, mPackId).setNeedUserInfo(true).execute();
            }
            // The next cursor is then read from the last element of mDatas; rows with order
            // numbers 9, 8, 7 leave orderNum at 7's.
            mAdapter.addData(mInfos);
            mAdapter.notifyDataSetChanged();
            // 获取用于下一次加载的orderNum。
            orderNum = mDatas.get(mDatas.size() - 1).getOrderNum();
        }
    }

    /**
     * Sets the loaded bitmap only while the image view is still reachable; errors leave the view
     * as it is.
     */
    private static class IconImageListener implements ImageLoader.ImageListener {

        private WeakReference<ImageView> iconView;

        private IconImageListener(WeakReference<ImageView> iconView) {
            this.iconView = iconView;
        }

        @Override
        public void onErrorResponse(VolleyError error) {

        }

        @Override
        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
            ImageView view;
            if (iconView == null) {
                view = null;
            } else {
                view = iconView.get();
            }
            if (view != null) {
                // Volley's ImageLoader can first call back with isImmediate true and a null bitmap
                // when the image is not cached, which clears the view until the real bitmap
                // arrives.
                view.setImageBitmap(response.getBitmap());
            }
        }
    }
}
