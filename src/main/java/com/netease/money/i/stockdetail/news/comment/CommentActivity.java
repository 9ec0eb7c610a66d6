/*
 * Shows the comment thread for one news document as a pull-to-refresh list, and handles upvoting,
 * reporting and posting comments. A refresh first fetches hot posts and replaces the adapter
 * contents with them. It then chains into loadNewData, which pages normal posts from offset start
 * until a page brings fewer than 20. Replies and new comments go through SendCommentActivity for a
 * result. A successful post is shown at once as a local adapter entry without reloading, while a
 * cancelled draft is kept in lastComment and offered again on the next send.
 */
package com.netease.money.i.stockdetail.news.comment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.netease.money.i.IMoneyApp;
import com.netease.money.i.R;
import com.netease.money.i.common.util.ActivityUtil;
import com.netease.money.i.common.util.CommonUtil;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.common.util.NetUtils;
import com.netease.money.i.common.util.VolleyUtils;
import com.netease.money.i.common.util.request.BaseRequest;
import com.netease.money.i.common.util.request.VolleyResponseListener;
import com.netease.money.i.common.view.MyListView;
import com.netease.money.i.common.util.StringHandler;
import com.netease.money.i.setting.account.AccountModel;
import com.netease.money.i.setting.login.LoginActivity;
import com.netease.money.i.stockdetail.news.comment.SendCommentActivity.NewsInfo;
import com.netease.money.log.LayzLog;
import com.netease.money.ui.base.LoadStateHelper;
import com.netease.money.ui.base.swipeback.app.SwipeBackActivity;
import com.netease.money.utils.StringUtils;
import com.netease.money.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * 专门处理跟帖列表啊
 */
public class CommentActivity extends SwipeBackActivity implements OnRefreshListener,
        LoadStateHelper.OnReloadClickListener {

    /**
     * Request code for SendCommentActivity: 4 << 7 = 512. onActivityResult only acts on results
     * carrying this code.
     */
    public static final int COMMENT_REQUESTCODE = 4 << 7;
    /**
     * 热门和最新
     */
    public List<Map<String, CommentItemModel>> list = new ArrayList<Map<String, CommentItemModel>>();
    int index = 0;
    /**
     * 临时的
     */
    CommentItemModel mReplyTarget = null;
    /**
     * These identify the thread and are overwritten in getIntentData; getStringExtra returns null
     * for a missing extra, so they may end up null rather than empty.
     */
    private String board = "";
    private String docId = "";
    private String title = "";
    /**
     * 起始位置
     */
    private int start = 0;
    private PullToRefreshLayout mPullToRefreshLayout;
    private MyListView listView = null;
    private CommentAdapter mAdapter = new CommentAdapter(this);
    /**
     * Set once a page comes back empty or with fewer than 20 posts, which stops automatic paging;
     * only refreshData resets it.
     */
    private boolean allLoad = false;
    /**
     * Guards loadNewData against overlapping page requests. Both MoreResponseListener callbacks
     * clear it, so a page that never answers blocks further paging.
     */
    private boolean isLoadingNewData;
    private LoadStateHelper mLoadStateHelper = null;
    private PopupWindowZan popZan = null;
    private PopupWindowComment popWindow = null;
    private TextView sendView = null;
    /**
     * Draft text handed back by SendCommentActivity on cancel. It is passed in as key_comment on
     * the next send and cleared after a successful post.
     */
    private String lastComment;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initUI dereferences listView, mPullToRefreshLayout and sendView, which only setupViews
        // assigns, so setupViews must have run before this call.
        initUI();
        refreshData();
    }

    /**
     * Loads the next page of normal posts starting at offset start. The result is handled by
     * MoreResponseListener, which advances start.
     */
    public void loadNewData() {
        if (!isLoadingNewData) {
            isLoadingNewData = true;
            // The loading footer is shown only for later pages. The first page after a refresh
            // (start == 0) loads without it.
            if (start > 0) {
                listView.removeFooterView();
                listView.addFooterView();
                listView.setListFooterLoading();
            }
            MoreResponseListener listener = new MoreResponseListener();
            // One listener object serves as both the success and the error callback.
            NewsCommentApi.loadNormalData(this, board, docId, start, null, listener, listener);
        }
    }



    @Override
    protected void setupToolbar() {
        Toolbar mToolbar = (Toolbar) v(R.id.toolbar);
        setSupportActionBar(mToolbar);
    }

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
        super.getIntentData(savedInstanceState);
        Intent mIntent = getIntent();
        board = mIntent.getStringExtra("board");
        docId = mIntent.getStringExtra("docId");
        title = mIntent.getStringExtra("title");
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.news_comment_layout);
    }

    @Override
    public void setupViews() {
        super.setupViews();
        setTitle(R.string.comment_title,true);
        // The activity registers itself as the reload listener, so tapping retry on the failed
        // state ends in onReloadClick and refreshData.
        mLoadStateHelper = LoadStateHelper.getInstance(this, this,
                R.id.loadContainer, true);
        listView = (MyListView) ViewUtils.find(this, R.id.listview);
        sendView = (TextView)ViewUtils.find(this,R.id.comment);
        mPullToRefreshLayout = (PullToRefreshLayout) ViewUtils.find(this, R.id.pull_to_refresh_layout);
    }


    private void initUI() {
        popZan = new PopupWindowZan(this);
        ActionBarPullToRefresh.from(this).allChildrenArePullable().listener(this)
                .setup(mPullToRefreshLayout);
        // Paging is driven by the list: reaching the last row loads the next page unless allLoad
        // is set.
        listView.setOnLastItemVisibleListener(new MyListView.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (!allLoad) {
                    loadNewData();
                }
            }

            @Override
            public void onFootClick() {
                // A footer tap loads regardless of allLoad. isLoadingNewData still prevents a
                // duplicate request.
                loadNewData();
            }
        });
        listView.setAdapter(mAdapter);
        mAdapter.setOnUpClickListener(new CommentAdapter.UpClickListener() {

            @Override
            public void onUpClick(View zan, CommentItemModel bean) {
                // An upvote counts once per bean. After haveUp is set, further taps on it do
                // nothing.
                if (!bean.isHaveUp()) {
						int[] location = new int[2];
						zan.getLocationOnScreen(location);
						// The popup sits 20 px right of the tapped view and one popup height above
						// its top edge.
						popZan.showAtLocationClose(listView, 0, location[0] + 20,
								location[1] - popZan.getHeight());
						upComment(bean);
						// The count is raised locally without waiting for the server response,
						// e.g. "12" becomes "13".
						bean.setV("" + (StringHandler.str2Int(bean.getV()) + 1));
                        bean.setHaveUp(true);
						mAdapter.notifyDataSetChanged();
					}

            }
        });
        popWindow = new PopupWindowComment(this,
                new PopupWindowComment.OnItemClickListener() {

                    @Override
                    public void onReportClick(int index) {
                        // The index comes from setCommentIndex in the item click handler. That
                        // handler opens the popup only when getItem returned a map, so header rows
                        // never reach here.
                        Map<String, CommentItemModel> map = mAdapter.getItem(index);
                        // The first value of the row map is reported. For a reply row, that is
                        // whichever entry the map iterates first.
                        CommentItemModel bean = map.values().iterator().next();
                        if (bean != null) {
                            if (AccountModel.isLogged(CommentActivity.this)) {
                                Intent i = new Intent(CommentActivity.this,
                                        ReportActivity.class);
                                i.putExtra("bean", bean);
                                i.putExtra("board", board);
                                i.putExtra("docId", docId);
                                i.putExtra("title", title);
                                startActivity(i);
                                popWindow.dismiss();
                            } else {
                                LoginActivity.startLogin(CommentActivity.this, "report");
                            }
                        }

                    }

                    @Override
                    public void onCommentClick(int index) {
                        if(AccountModel.isLogged(CommentActivity.this)){
						    Map<String, CommentItemModel> map = mAdapter.getItem(index);
						    int size = map.size();
						    // Looks up the entry whose key equals the map's size, i.e. the last of
						    // keys "1".."n". For a reply row built as {"1": quoted, "2": reply}
						    // this picks "2".
						    mReplyTarget = map.get(size + "");
						    if(mReplyTarget!=null){
						    // The quote id has the form docId + "_" + the target's getP().
						    // onActivityResult rebuilds the same string to confirm the post
						    // answered this target.
						    sendComment(docId+"_"+mReplyTarget.getP()); }}else{
							// Not logged in: login is started for result with request code 0, and
							// this activity's onActivityResult ignores that code.
							LoginActivity.startLoginForResult(CommentActivity.this, "CommentActivity", 0);
						}
						popWindow.dismiss();
				    }

                });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int posation,
                    long id) {
                Map<String, CommentItemModel> map = mAdapter.getItem(posation);
                if (map != null) {
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    popWindow.setCommentIndex(posation);
                    popWindow.showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                            location[0], location[1]);
                }
            }
        });
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// The bottom send box starts a top-level comment, marked by an empty quote.
            	if(AccountModel.isLogged(IMoneyApp.mContext)){
                    sendComment("");
            	}else{
            		LoginActivity.startLoginForResult(CommentActivity.this, "NewsActivity", 0);
            	}
            }
        });
    }

    /**
     * Full reload. allLoad and start are reset before the hot request, so the page load chained
     * from RefreshResponseListener starts again at offset 0.
     */
    public void refreshData() {
        if (NetUtils.checkNetwork(this)) {
            allLoad = false;
            start = 0;
            RefreshResponseListener listener = new RefreshResponseListener();
            NewsCommentApi.loadHotData(this, board, docId, 0, null, listener, listener);
        } else {
            // Without a network, no request is made and the failed state is shown after a 300 ms
            // delay.
            mPullToRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLoadFail();
                }
            }, 300);
        }
    }

    public void onRetry(View view) {
        refreshData();
    }

    private void upComment(CommentItemModel bean) {
        // The upvote request targets board and the id docId + "_" + P, which is the same id format
        // used as a reply quote.
        String id = docId + "_" + bean.getP();
        String url = String.format("http://comment.news.163.com/reply/upvote/%s/%s", board, id);
        BaseRequest<Object> request = new BaseRequest<Object>(this, Request.Method.GET, url, null, null, null);
        VolleyUtils.addRequest(request);
    }

    /**
     * Handles one page of normal posts: it appends them, advances start and decides whether more
     * pages remain.
     */
    private class MoreResponseListener extends VolleyResponseListener<CommentInfoModel> {

        @Override
        public void onResponse(CommentInfoModel result) {
            if (CommonUtil.isEmpty(result.getNewPosts())) {
                allLoad = true;
                listView.removeFooterView();
            } else {
                // For example, start 20 with 15 new posts becomes 35. Because 15 < 20, the footer
                // is removed and allLoad is set.
                start += result.getNewPosts().size();
                mAdapter.addpendData(result.getNewPosts());
                if (result.getNewPosts().size() < 20) {
                    listView.removeFooterView();
                    allLoad = true;
                }
            }
            mPullToRefreshLayout.setRefreshComplete();
            // The empty check covers hot and normal posts in list only; locally added comments in
            // the adapter's mTemPost do not count.
            if (mAdapter.list.size() == 0) {
                onLoadEmpty();
            } else {
                onLoadSuccess();
            }
            isLoadingNewData = false;
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            onLoadFail();
            isLoadingNewData = false;
        }
    }

    /**
     * Handles the hot-post request that begins a refresh, then chains into the first normal page.
     */
    private class RefreshResponseListener extends VolleyResponseListener<CommentInfoModel> {

        @Override
        public void onResponse(CommentInfoModel result) {
            mAdapter.list.clear();
            mAdapter.setHotSize(0);
            if (!CommonUtil.isEmpty(result.getHotPosts())) {
                // Hot posts go first, and hotSize is set to their count. This makes the adapter
                // place the "new" header at position hotSize + 1.
                mAdapter.list.addAll(0, result.getHotPosts());
                mAdapter.setHotSize(mAdapter.list.size());
            }
            mAdapter.notifyDataSetChanged();
            // If a page load is still marked in flight, this call does nothing and the first
            // normal page is not requested.
            loadNewData();
        }

        @Override
        public void onErrorResponse(VolleyError volleyError) {
            onLoadFail();
        }
    }
    private void sendComment(String quote) {
        NewsInfo mNewsInfo = new NewsInfo();
        mNewsInfo.setBoard(board).setQuote(quote).setThreadid(docId);
        // The extra key "KEY_FROM_NEWS " includes a trailing space, and onActivityResult reads it
        // back with exactly the same string.
        ActivityUtil.goActivityForResult(this, COMMENT_REQUESTCODE, SendCommentActivity.class, "KEY_FROM_NEWS ", mNewsInfo, 
                "key_comment", TextUtils.isEmpty(lastComment)?"":lastComment);
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == COMMENT_REQUESTCODE) {
            if (resultCode == RESULT_OK) {
                // This must match the key used in sendComment, trailing space included, or mInfo
                // is null.
                NewsInfo mInfo = (NewsInfo)data.getSerializableExtra("KEY_FROM_NEWS ");
                CommentItemModel mModel = new CommentItemModel();
                // Builds a local model for the just-posted comment: the account name, the nickname
                // as F, zero votes, the sent content and the current time.
                mModel.setU(AccountModel.getAccount(this)).setF(AccountModel.getNickname(this)).setV("0").setB(mInfo.getContent())
                      .setT(DateUtils.format(new Date()));
                LayzLog.e("mInfo %s", mInfo);
                if (StringUtils.hasText(mInfo.getQuote())) {
                    if (mReplyTarget != null) {
                        LayzLog.e("type %s", "1");
                        String quote = docId + "_" + mReplyTarget.getP();
                        // The local reply row is added only if the returned quote matches the
                        // current mReplyTarget. A mismatched quote adds nothing.
                        if(quote.equals(mInfo.getQuote())){
                            Map<String, CommentItemModel> mItem = new HashMap<String, CommentItemModel>();
                            mItem.put("1", mReplyTarget);
                            mItem.put("2", mModel);
                            mAdapter.freshTemps(mItem);
                            mLoadStateHelper.loadSuccess();
                            int hotSize = mAdapter.getHot_size();

                            // With hot posts present this selects position hotSize + 1, the "new"
                            // header, after which the fresh entry appears; otherwise it goes to
                            // the top.
                            setSelection(hotSize > 0 ? hotSize + 1 : 0);    
                        }
                    }
                } else if (!StringUtils.hasText(mInfo.getQuote())) {
                    LayzLog.e("type %s", "2");
                        Map<String, CommentItemModel> mItem = new HashMap<String, CommentItemModel>();
                        mItem.put("1", mModel);
                        mAdapter.freshTemps(mItem);
                        mLoadStateHelper.loadSuccess();
                        int hotSize = mAdapter.getHot_size();

                        setSelection(hotSize > 0 ? hotSize + 1 : 0);
                }
                // A successful post discards any saved draft.
                lastComment = null;
            }else if(resultCode == RESULT_CANCELED){
                String comment = data.getStringExtra("comment");
                // Only a non-empty draft replaces lastComment, so cancelling with an empty box
                // keeps an earlier draft.
                if(!TextUtils.isEmpty(comment)){
                    lastComment = comment;
                }
            }
        }
    }

    private void setSelection(int mSelection) {
        // Reattaches the adapter so the list rebuilds all rows, then jumps to the given adapter
        // position.
        listView.setAdapter(mAdapter);
        listView.setSelection(mSelection);
    }

    @Override
    public void onRefreshStarted(View view) {
        refreshData();
    }

    @Override
    public boolean isReloadClick() {
        return true;
    }

    @Override
    public void onReloadClick() {
        refreshData();
    }
    /**
     * Each state change here is skipped when getNeActivity() returns null. The empty message reads
     * "no comments yet".
     */
    public void onLoadEmpty() {
        if (getNeActivity() != null) {
            mLoadStateHelper.loadFailed("暂无跟帖", 0);
        }
    }

    private void onLoadFail() {
        if (getNeActivity() != null) {
            mLoadStateHelper.loadFailed(getString(R.string.error_network_retry), 0);
        }
    }

    private void onLoadSuccess() {
        if (getNeActivity() != null) {
            mLoadStateHelper.loadSuccess();
        }
    }
}
