/*
 * Shows a paged list of experts the user follows and lets the user follow or unfollow from each
 * row. loadPage drives every fetch: onRefresh asks for page one, onMoreAsked asks for the next
 * page while rows remain, and onLoadSuccess appends rows to mFollows, the list the adapter is
 * built on, then sets the footer state and advances loadingPage. Row clicks reach onClick, which
 * either opens the expert or runs the follow toggle. A toggle shows a progress HUD, saves the new
 * state to the local database, shows a toast with the outcome and reloads from page one.
 */
package com.netease.money.i.main.person;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Bind;

import com.netease.money.base.BaseActivity;
import com.netease.money.datamodel.StatusMsgData;
import com.netease.money.fragment.SwipeRefreshListBaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.appservice.client.StockPlusAPIClient;
import com.netease.money.i.appservice.rxmethod.RxStcokPlus;
import com.netease.money.i.common.util.ActivityUtil;
import com.netease.money.i.common.util.GsonUtils;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.i.dao.ExpertFollowInfo;
import com.netease.money.i.dao.base.DataBaseManager;
import com.netease.money.i.main.person.pojo.list.FollowListInfo;
import com.netease.money.i.stockplus.experts.ExpertListAdapter;
import com.netease.money.i.stockplus.experts.pojo.ExpertInfo;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.rxjava.RxSchedulers;
import com.netease.money.ui.base.AppDialog;
import com.netease.money.ui.base.LoadStateHelper;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.ViewUtils;
import com.netease.money.widgets.hubprogress.KProgressHUD;
import com.netease.money.widgets.recycleview.LoadingRecycleViewAdapter;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import rx.functions.Action0;
import rx.functions.Action1;

public class MyFollowExpertListFragment extends SwipeRefreshListBaseFragment<ExpertInfo>
        implements View.OnClickListener, LoadStateHelper.OnReloadClickListener {


    public static final int FIRST_PAGE = 1;
    /**
     * PAGE_SIZE is used only in the load-more arithmetic in onMoreAsked; the request itself passes
     * just the page number.
     */
    public static final int PAGE_SIZE = 20;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    private LoadStateHelper mLoadState;
    /**
     * Set to true after a failed load and to false after a successful one; isReloadClick reports
     * this value.
     */
    private boolean clickable = false;
    private KProgressHUD hudDg;
    ExpertListAdapter mFollowListAdapter = null;
    /**
     * Holds the total from the last response; it starts at PAGE_SIZE so the onMoreAsked check
     * passes before any response arrives.
     */
    private int totalCount = PAGE_SIZE;
    /**
     * Holds the next page to request: loadPage stores the page it fetches, and a successful load
     * sets it to the returned page plus one.
     */
    private AtomicInteger loadingPage = new AtomicInteger(FIRST_PAGE);
    /**
     * Holds the rows on screen; the adapter is built on this list, and the click handlers index it
     * by row position.
     */
    private ArrayList<ExpertInfo> mFollows = new ArrayList<>();

    @Override
    protected void setupViews(View view, Bundle savedInstanceState) {
        super.setupViews(view, savedInstanceState);
        mToolbar = ViewUtils.find(view, R.id.toolbar);
        if (getNeActivity() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) getNeActivity();
            activity.setToolBar(mToolbar);
            activity.setTitle(R.string.my_follow, true);
        }

    }

    private void loadPage(final int pageNum) {
        // Page numbers below FIRST_PAGE are raised to it, so loadPage(0) fetches page 1. A
        // first-page load with no rows yet puts the load-state view over flContainer, a first-page
        // load with rows shows the pull-to-refresh spinner instead, and later pages show neither.
        final int pageNumToLoad = pageNum >= FIRST_PAGE ? pageNum : FIRST_PAGE;
        loadingPage.set(pageNumToLoad);
        boolean isFirstPage = pageNumToLoad == FIRST_PAGE;
        if (isFirstPage && !CollectionUtils.hasElement(mFollows)) {//首次加载
            mLoadState = LoadStateHelper.getInstance(this, this, R.id.flContainer, true);
        } else if (isFirstPage && CollectionUtils.hasElement(mFollows)) {//刷新
            mSwipeRefreshLayout.setRefreshing(true);
        }
        // Results arrive through this subscriber, whose handlers use pageNumToLoad as captured
        // here rather than loadingPage, because the next loadPage call overwrites loadingPage.
        RxStcokPlus.reqExpertMyFollows(getPageId(), loadingPage.get(), new NESubscriber() {
            @Override
            public void onNext(Object o) {
                onFollowListReceived((FollowListInfo) o);
            }

            @Override
            public void onStart() {
                super.onStart();
                // The loading footer appears only when more than ten rows are already shown.
                if (CollectionUtils.hasElement(mFollows) && mFollows.size() > 10)
                    mFollowListAdapter.setFootStatus(LoadingRecycleViewAdapter.STATUS_FOOTER.LOADING);
            }

            public void onFollowListReceived(FollowListInfo spaceFollowInfo) {
                super.onNext(spaceFollowInfo);
                onLoadSuccess(spaceFollowInfo, pageNumToLoad);
            }

            @Override
            public void onError(Throwable e) {
                // Any failure clears the loading flag and sets the footer to tap-to-load-more.
                // Only a first-page failure also stops the spinner and shows the retry message,
                // and every failure sets clickable for isReloadClick.
                super.onError(e);
                recyclerView.setIsLoading(false);
                mFollowListAdapter.setFootStatus(LoadingRecycleViewAdapter.STATUS_FOOTER.CLICKTOMORE);
                boolean isFirstPage = pageNumToLoad == FIRST_PAGE;
                if (isFirstPage) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    mLoadState.loadFailed(getString(R.string.error_network_retry), 0);
                }
                clickable = true;
            }
        });
    }

    //加载数据成功
    private void onLoadSuccess(FollowListInfo followListInfo, int pageNum) {
        recyclerView.setIsLoading(false);
        // A first-page result empties the adapter before new rows are appended, so a refresh
        // replaces the rows instead of adding to them.
        boolean isFirstPage = pageNum == FIRST_PAGE;
        if (isFirstPage) {
            if (mFollowListAdapter != null) {
                mFollowListAdapter.clearData();
            }
            mSwipeRefreshLayout.setRefreshing(false);
        }
        totalCount = followListInfo.getTotal();
        // loadingPage follows the page number the server reports and is raised by one further down
        // when rows arrive; for example, pn 2 leaves it at 3.
        loadingPage.set(followListInfo.getPn());
        ArrayList<ExpertInfo> data = followListInfo.getFocus();
        if (CollectionUtils.hasElement(data)) {//加载关注列表成功
            mLoadState.loadSuccess();
            for (ExpertInfo info : data) {
                // Every row in this list is followed, so isfocus is forced to 1, the value
                // cancelOrFollow reads as followed.
                info.setIsfocus(1);
            }
            mFollows.addAll(data);
            mFollowListAdapter.notifyDataSetChanged();
            // The footer changes only once every row is loaded: a total of 15 with 15 rows gives
            // NO_MORE, while a total of 8 with 8 rows gives NONE.
            if (totalCount == mFollows.size()) {
                if (totalCount >= 12) {
                    mFollowListAdapter.setFootStatus(LoadingRecycleViewAdapter.STATUS_FOOTER.NO_MORE);
                } else {
                    mFollowListAdapter.setFootStatus(LoadingRecycleViewAdapter.STATUS_FOOTER.NONE);
                }
            }
            loadingPage.addAndGet(1);
        } else {//关注列表为空
            // An empty page, even one after the first, shows the no-follows message through
            // mLoadState.
            onLoadEmpty();
        }
        clickable = false;//加载成功
    }

    private void onLoadEmpty() {
        mLoadState.loadFailed("暂无关注", R.drawable.expert_no_fans);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.person_follow_actvity;
    }

    @Override
    public boolean isReloadClick() {
        return clickable;
    }

    @Override
    public void onReloadClick() {
        onRefresh();
    }

    @Override
    protected void setAdapter() {
        // Built only once. Passing this for both item clicks and follow clicks routes them all
        // into onClick, which tells them apart by view id.
        if (mFollowListAdapter == null) {
            mFollowListAdapter = new ExpertListAdapter(getNeActivity(), mFollows, true);
            mFollowListAdapter.setOnItemClick(this);
            mFollowListAdapter.setFollowClick(this);
            recyclerView.setAdapter(mFollowListAdapter);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page is requested once the activity exists; onRefresh and onReloadClick
        // request it again later.
        onRefresh();
    }

    /**
     * 上拉刷新
     */
    @Override
    public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
        // Because loadingPage is the next page, (loadingPage - 1) * PAGE_SIZE is the number of
        // rows already fetched. With a total of 45, after page 2 loadingPage is 3 and 40 < 45
        // requests page 3; after page 3 the check is 60 < 45, which stops further requests.
        if ((loadingPage.get() - 1) * PAGE_SIZE < totalCount) {
            loadPage(loadingPage.get());
        }
    }

    @Override
    public void onRefresh() {
        loadPage(FIRST_PAGE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvFollow:
                // Each row stores its position under tag_i_item_position, and that position
                // indexes mFollows.
                int position = (int) v.getTag(R.id.tag_i_item_position);
                cancelOrFollow(position);
                break;
            case R.id.itemExpert:
                int p = (int) v.getTag(R.id.tag_i_item_position);
                ExpertInfo info = mFollows.get(p);
                ActivityUtil.goLiveActivity(getNeActivity(), true, info.getExperts_id(), info, 1);
                break;

            default:
                break;
        }
    }

    private void cancelOrFollow(int position) {
        final ExpertInfo expert = mFollows.get(position);
        // isfocus 1 means followed. Unfollowing asks for confirmation first, while following is
        // sent straight away.
        if (expert.getIsfocus() == 1) {
            showConfirmDialog(expert);
        } else {
            requestCancelOrFollow(expert);
        }
    }

    private void showConfirmDialog(final ExpertInfo expert) {
        AppDialog dialog = new AppDialog(getNeActivity());
        dialog.setMessage(getString(R.string.expert_follow_cancal_comfirm, expert.getNickName()))
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestCancelOrFollow(expert);
                    }
                }).
                setNegativeButton(R.string.cancle, null).show();
    }

    private void requestCancelOrFollow(final ExpertInfo expert) {
        // The old state is captured before the request because doOnNext flips isfocus; the
        // database state and every toast below read this captured value.
        final boolean wasFollowed = expert.getIsfocus() == 1;
        StockPlusAPIClient.getInstance().cancelOrFollowFollow(expert.getExperts_id() + "", getNeActivity(), wasFollowed)
                .compose(RxSchedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // The HUD appears when the request is subscribed, and both the success
                        // path and the error path dismiss it.
                        hudDg = KProgressHUD.create(getNeActivity())
                                .setStyle(KProgressHUD.Style.NORMAL)
                                .show();
                    }
                })
                .doOnNext(new Action1<StatusMsgData<Void>>() {
                    @Override
                    public void call(StatusMsgData<Void> voidStatusMsgData) {//更新UI之前更新数据库数据
                        if (wasFollowed) {//原来已关注，切换到未关注状态
                            expert.setIsfocus(2);
                        } else {//原来未关注，切换成已关注状态
                            expert.setIsfocus(1);
                        }
                        // The updated expert is saved as JSON with state 2 after an unfollow or 1
                        // after a follow, matching isfocus above; insertOrReplace overwrites any
                        // existing row with the same key.
                        String str = GsonUtils.INSTANCE.toJson(expert);
                        ExpertFollowInfo expertFollowInfo = new ExpertFollowInfo(expert.getExperts_id() + "", str, wasFollowed ? 2 : 1);
                        DataBaseManager.getInstance().getSession().insertOrReplace(expertFollowInfo);
                    }
                })
                .subscribe(new NESubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onCancelOrFollowSuccess((StatusMsgData<Void>) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        hudDg.dismiss();
                        if (wasFollowed) {
                            // The toast names the failed action, chosen from the state captured
                            // before the request.
                            ToastUtil.showToastLong("取消关注失败");
                        } else {
                            ToastUtil.showToastLong("关注失败");
                        }
                    }

                    public void onCancelOrFollowSuccess(StatusMsgData<Void> stringStatusMsgData) {
                        hudDg.dismiss();
                        if (wasFollowed) {
                            ToastUtil.showToastLong("取消关注");
                        } else {
                            ToastUtil.showToastLong("关注成功");
                        }
                        // On success the list reloads from page one through onRefresh, so it is
                        // rebuilt from the server's next response.
                        onReloadClick();
                    }
                });

    }
}
