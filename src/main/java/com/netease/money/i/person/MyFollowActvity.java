/*
 * Shows the signed-in user's followed experts as a paged list with pull-to-refresh and load-more,
 * and lets each row be unfollowed or followed again. loadPage requests one page over HTTP with the
 * account cookie; mOkCallback clears the list for page one, takes the server's page number and
 * total, and appends the rows. A follow change runs as an Rx call on the io scheduler. It flips
 * the row's focus flag, writes the expert as JSON to the local database, then reloads from the
 * first page. mCurPage and totalCount are shared by the callback, loadPage and onLoadMore, which
 * uses them to decide whether another page exists.
 */
package com.netease.money.i.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.OkHttpProxy;
import com.netease.money.callback.OkCallback;
import com.netease.money.i.R;
import com.netease.money.i.common.util.ActivityUtil;
import com.netease.money.i.common.util.GsonUtils;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.i.dao.DBManager;
import com.netease.money.i.dao.ExpertFollowInfo;
import com.netease.money.i.live.experts.pojo.ExpertInfo;
import com.netease.money.i.live.fragment.LiveFragment;
import com.netease.money.i.person.obserable.ObserableFactory;
import com.netease.money.i.person.pojo.list.FollowListInfo;
import com.netease.money.i.setting.account.AccountModel;
import com.netease.money.model.StateMsg2;
import com.netease.money.model.StateMsgData;
import com.netease.money.parser.OkJsonParser;
import com.netease.money.ui.base.AppDialog;
import com.netease.money.ui.base.LoadStateHelper;
import com.netease.money.ui.base.swipeback.app.SwipeBackActivity;
import com.netease.money.ui.base.widget.LoadMoreListView;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.widgets.hubprogress.KProgressHUD;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

public class MyFollowActvity extends SwipeBackActivity implements LoadStateHelper.OnReloadClickListener,
        OnRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener, LoadMoreListView.LoadMoreCallBack {

    /**
     * Paging starts at 1, and loadPage raises any lower page number to this.
     */
    public static final int FIRST_PAGE = 1;
    /**
     * Rows per page, used only in onLoadMore's has-more test; the request itself sends just the
     * page number.
     */
    public static final int page_size = 20;//每页多少个

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.ptfLayout)
    PullToRefreshLayout mPtfLayout;
    @Bind(R.id.lvLoadMore)
    LoadMoreListView mLvLoadMore;
    ExpertListAdapter mFollowListAdapter = null;
    private LoadStateHelper mLoadState;
    private KProgressHUD hudDg;

    /**
     * Starts equal to one page, so before any response onLoadMore's test 1 * 20 < 20 fails and no
     * second page is requested.
     */
    private int totalCount = page_size;
    /**
     * Set by loadPage to the requested page, then overwritten with the server's pn in onSuccess.
     */
    private int mCurPage = FIRST_PAGE;

    /**
     * List handed to the adapter; onItemClick and cancelOrFollow read experts from it by position.
     */
    private ArrayList<ExpertInfo> mFollows = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getRootViewId() {
        return R.layout.person_follow_actvity;
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        setToolBar(mToolbar);
        setTitle(R.string.my_follow, true);
    }

    @Override
    public void setupViews() {
        super.setupViews();
    }

    @Override
    protected void setContentView() {
        // Views are bound right after the layout is set, because the pull-to-refresh setup and
        // adapter wiring below use the bound fields.
        super.setContentView();
        ButterKnife.bind(this);
        ActionBarPullToRefresh.from(getNeActivity())
                .allChildrenArePullable()
                .listener(this)
                .setup(mPtfLayout);

        mFollowListAdapter = new ExpertListAdapter(this, mFollows, true);
        mFollowListAdapter.setFollowClick(this);
        mLvLoadMore.setAdapter(mFollowListAdapter);
        mLvLoadMore.setOnItemClickListener(this);
        mLvLoadMore.setMoreCallBack(this);
    }

    @Override
    protected void loadData() {
        super.loadData();
        loadPage(FIRST_PAGE);
    }

    private void loadPage(final int page) {
        // Page numbers below 1 are raised to 1 (0 becomes 1), so such a request also takes the
        // first-page branch.
        final int tmpPage = page >= 1 ? page : 1;
        mCurPage = tmpPage;
        if (tmpPage == FIRST_PAGE) {
            // With no rows yet, a full loading state is placed in flContainer. With rows already
            // shown, only the refresh spinner appears and the old rows stay until the response
            // clears them.
            if (!CollectionUtils.hasElement(mFollows)) {
                mLoadState = LoadStateHelper.getInstance(this, this, R.id.flContainer, true);
            } else {
                mPtfLayout.setRefreshing(true);
            }
        }
        // Only the page number goes in the query; the response supplies the total and the
        // confirmed page.
        String url = String.format("https://api.example/api/user/focus/my_focus_list.json?pn=%s", tmpPage + "");
        // The account cookie is attached to the request, and the activity's tag is set on it.
        OkHttpProxy.get()
                .url(url)
                .tag(getNeTag())
                .imoney(getNeActivity(), AccountModel.getCookie(getNeActivity()))
                .execute(mOkCallback);
    }

    /**
     * Asks before unfollowing; only the positive button sends the request, and the negative button
     * just closes the dialog.
     */
    private void showConfirmDialog(final ExpertInfo mExpertInfo) {
        AppDialog dialog = new AppDialog(getNeActivity());
        dialog.setMessage(getString(R.string.expert_follow_cancal_comfirm, mExpertInfo.getNickName()))
                .setPositiveButton(R.string.ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestCancelOrFollow(mExpertInfo);
                    }
                })
                .setNegativeButton(R.string.cancle, null)
                .show();
    }

    private void cancelOrFollow(int pos) {
        // pos is read from the follow button's tag and indexes mFollows directly, with no header
        // offset.
        final ExpertInfo mExpertInfo = mFollows.get(pos);
        if (mExpertInfo.getIsfocus() == 1) {//取消关注
            // A focus value of 1 means followed, so unfollowing needs confirmation while a follow
            // is sent at once.
            showConfirmDialog(mExpertInfo);
        } else {
            requestCancelOrFollow(mExpertInfo);
        }
    }

    private void requestCancelOrFollow(final ExpertInfo mExpertInfo) {
        // Captured before the request so every callback knows which direction was attempted, even
        // after onNext changes the flag.
        final boolean isFollowed = mExpertInfo.getIsfocus() == 1;// 1 已经关注
        ObserableFactory
                .cancelOrFollowFollow(mExpertInfo.getExperts_id() + "", getNeActivity(), isFollowed)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        hudDg = KProgressHUD.create(getNeActivity())
                                .setStyle(KProgressHUD.Style.NORMAL)
                                .show();
                    }
                })
                .subscribe(new Subscriber<StateMsgData<Void>>() {
                    @Override
                    public void onCompleted() {
                        hudDg.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hudDg.dismiss();
                        if (isFollowed) {
                            ToastUtil.showToastLong("取消关注失败");
                        } else {
                            ToastUtil.showToastLong("关注失败");
                        }
                    }

                    @Override
                    public void onNext(StateMsgData<Void> mVoidStateMsgData) {
                        hudDg.dismiss();
                        // On success the flag flips: a followed expert (1) becomes 2, any other
                        // becomes 1.
                        if (isFollowed) {
                            mExpertInfo.setIsfocus(2);
                            ToastUtil.showToastLong("取消关注");
                        } else {
                            mExpertInfo.setIsfocus(1);
                            ToastUtil.showToastLong("关注成功");
                        }
                        //写到数据库
                        String json = GsonUtils.INSTANCE.toJson(mExpertInfo);
                        ExpertFollowInfo followInfo = new ExpertFollowInfo(
                                mExpertInfo.getExperts_id() + "",
                                json,
                                isFollowed ? 2 : 1
                        );
                        DBManager.getInstance().getDaoSession().insertOrReplace(followInfo);
                        // Reloads from page one so the list matches the server after the change.
                        onReloadClick();
                    }
                });
    }

    /**
     * Single callback for every page request; it reads mCurPage to tell whether a response belongs
     * to the first page.
     */
    OkCallback<StateMsg2<FollowListInfo>> mOkCallback = new OkCallback<StateMsg2<FollowListInfo>>(new OkJsonParser<StateMsg2<FollowListInfo>>() {
    }) {

        @Override
        public void onSuccess(int code, StateMsg2<FollowListInfo> mFollowListInfoStateMsg2) {
            mLvLoadMore.setIsLoading(false);
            // A first-page response replaces the list: old rows are cleared and the refresh
            // spinner stops.
            if (mCurPage == FIRST_PAGE) {
                if (mFollowListAdapter != null)
                    mFollowListAdapter.clearData();
                mPtfLayout.setRefreshComplete();
            }
            if (mFollowListInfoStateMsg2 != null) {
                if (mFollowListInfoStateMsg2.getData() != null) {
                    totalCount = mFollowListInfoStateMsg2.getData().getTotal();
                    // The server's pn replaces the local page, and its total feeds onLoadMore's
                    // has-more test.
                    mCurPage = mFollowListInfoStateMsg2.getData().getPn();
                    ArrayList<ExpertInfo> mFocusList = mFollowListInfoStateMsg2.getData().getFocus();
                    if (CollectionUtils.hasElement(mFocusList)) {
                        mLoadState.loadSuccess();
                        for (ExpertInfo mExpertInfo : mFocusList) {
                            // Each returned expert is marked followed (1), so tapping its button
                            // goes to the confirm-unfollow path in cancelOrFollow.
                            mExpertInfo.setIsfocus(1);//关注
                        }
                        mFollowListAdapter.addData(mFocusList);
                    } else {
                        // An empty page shows the no-follows placeholder with its image through
                        // the load state.
                        onLoadEmpty();
                    }
                }
            }
        }

        private void onLoadEmpty() {
            mLoadState.loadFailed("暂无关注", R.drawable.expert_no_fans);
        }

        @Override
        public void onFailure(Throwable e) {
            // Stops both spinners so refresh and load-more can start again, then shows the
            // network-retry message.
            mPtfLayout.setRefreshComplete();
            mLvLoadMore.setIsLoading(false);
            mLoadState.loadFailed(getString(R.string.error_network_retry), 0);
        }
    };

    /**
     * Opens this screen with a plain intent carrying no extras.
     */
    public static void launch(Context mContext) {
        Intent intent = new Intent(mContext, MyFollowActvity.class);
        mContext.startActivity(intent);
    }

    @Override
    public boolean isReloadClick() {
        return true;
    }

    @Override
    public void onReloadClick() {
        loadData();
    }

    @Override
    public void onRefreshStarted(View view) {
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count header views, so the header count is subtracted before indexing
        // mFollows.
        ExpertInfo mExpertInfo = mFollows.get(position - mLvLoadMore.getHeaderViewsCount());
        // Opens LiveFragment for the tapped expert, passing it under KEY_EXPERT.
        ActivityUtil.goToolbarFragment(LiveFragment.class, "KEY_EXPERT", mExpertInfo);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.ibFollow){
            // The row position is read from the button's tag stored under tag_i_item_position.
            int pos = (int) v.getTag(R.id.tag_i_item_position);
            cancelOrFollow(pos);
        }
    }

    @Override
    public void onLoadMore() {
        // Loads the next page only while the pages so far cover fewer rows than the total. With
        // totalCount 45: page 1 gives 20 < 45, so page 2 loads; then 40 < 45, so page 3 loads;
        // then 60 < 45 fails and loading stops.
        if (mCurPage * page_size < totalCount) {
            mCurPage++;
            loadPage(mCurPage);
        }
    }
}
