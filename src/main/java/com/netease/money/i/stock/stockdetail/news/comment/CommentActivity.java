/*
 * Shows the comment thread for one news document, identified by the board, docId and title intent
 * extras, and lets the user like, report, reply to and post comments. Loading is chained:
 * onReFreshComment fetches hot comments into the adapter, then its onSubscriberEnd calls
 * refreshData, which runs loadMoreNew(true) for the first page of normal comments. Scrolling to
 * the end runs loadMoreNew(false) through onMoreAsked. The paging offset depends on the shared
 * hotComments list and the adapter's item count. A reply target travels as a tag on etInput from
 * the item popup or the hint view to the send button, and keyboard visibility is kept as a tag on
 * rootView for onBackPressed.
 */
package com.netease.money.i.stock.stockdetail.news.comment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.netease.loginapi.NEConfig;
import com.netease.loginapi.util.DeviceUtil;
import com.netease.loginapi.util.StringUtil;
import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxComment;
import com.netease.money.i.appservice.rxmethod.RxImoney;
import com.netease.money.i.common.InputMethodManagerUtil;
import com.netease.money.i.common.util.NetUtils;
import com.netease.money.i.common.util.StringHandler;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.main.setting.login.LoginActivity;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.ui.base.LoadStateHelper;
import com.netease.money.ui.base.swipeback.app.SwipeBackActivity;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.StringUtils;
import com.netease.money.utils.ViewUtils;
import com.netease.money.widgets.recycleview.SuperRecycleView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import rx.Subscription;

public class CommentActivity extends SwipeBackActivity implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, LoadStateHelper.OnReloadClickListener,
        SuperRecycleView.OnLoadMoreListener {

    public List<Map<String, CommentItemModel>> list = new ArrayList<>();
    int index = 0;
    /**
     * Set by the popup's reply action to the entry with the largest key in the tapped item's map.
     */
    CommentItemModel mReplyTarget = null;
    private String board = "";
    private String docId = "";
    private String title = "";
    /**
     * Offset of the next normal-comment page sent to loadNormalComment; it counts normal comments
     * only, so hot comments are subtracted from the adapter size.
     */
    private int start = 0;
    private SuperRecycleView listView = null;
    private CommentAdapter mAdapter = new CommentAdapter(this);
    /**
     * Becomes true when a non-empty page holds fewer than 20 items, after which onMoreAsked stops
     * requesting. A refresh or an empty page resets it to false.
     */
    private boolean allLoad = false;
    private LoadStateHelper mLoadStateHelper = null;
    private PopupWindowZan popZan = null;
    private PopupWindowComment popWindow = null;
    private TextView sendView = null;
    /**
     * Held so a refresh can put hot comments back ahead of normal ones after clearing the adapter,
     * and so paging can leave them out of the offset.
     */
    private List<CommentMap> hotComments = null;
    /**
     * Request code checked in onActivityResult to pick up a cancelled draft.
     */
    public static final int COMMENT_REQUESTCODE = 0x200;
    private View rootView;
    private String lastComment; //最近一次输入框中的内容
    private TextView tvCommentHint;
    private EditText etInput;
    private TextView tvSend;
    private SwipeRefreshLayout mPullToRefreshLayout;

    /**
     * Starts the load chain once the activity is set up, first hot and then normal comments.
     */
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onReFreshComment();
    }

    @Override
    protected void setupToolbar() {
        setToolBar((Toolbar) v(R.id.toolbar));
    }

    @Override
    protected void getIntentData(Bundle savedInstanceState) {
        super.getIntentData(savedInstanceState);
        Intent intent = getIntent();
        this.board = intent.getStringExtra("board");
        this.docId = intent.getStringExtra("docId");
        this.title = intent.getStringExtra("title");
    }

    @Override
    protected int getRootViewId() {
        return R.layout.news_comment_layout;
    }

    @Override
    public void setupViews() {
        super.setupViews();
        setTitle(R.string.comment_title, true);
        // This activity is passed as the reload listener, so tapping the failure page calls
        // onReloadClick and then refreshData.
        mLoadStateHelper = LoadStateHelper.getInstance(this, this, R.id.loadContainer, true);
        listView = (SuperRecycleView) ViewUtils.find(this, R.id.listview);
        sendView = (TextView) ViewUtils.find(this, R.id.comment);
        mPullToRefreshLayout = (SwipeRefreshLayout) ViewUtils.find(this, R.id.pull_to_refresh_layout);
        tvSend = (TextView) ViewUtils.find(this, R.id.tvSend);
        tvCommentHint = (TextView) ViewUtils.find(this, R.id.commentHint);
        etInput = (EditText) ViewUtils.find(this, R.id.etInput);
        rootView = ViewUtils.find(this, R.id.root);
        // The true/false tag written here is read by onBackPressed to decide whether back should
        // only close the keyboard.
        InputMethodManagerUtil.callBackIms(rootView, new InputMethodManagerUtil.ImsCallBack() {
            @Override
            public void onShowIms() {
                rootView.setTag(true);
            }

            @Override
            public void onHideIms() {
                rootView.setTag(false);
            }
        });
        tvCommentHint.setOnClickListener(this);
        tvSend.setOnClickListener(this);
        // Gaining focus swaps the hint for the input and opens the keyboard. Losing focus,
        // including the clearFocus after a send, hides the input and send views and shows the hint
        // again.
        etInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tvCommentHint.setVisibility(View.GONE);
                    InputMethodManagerUtil.openInputMethodManager(v, 400);
                } else {
                    ViewUtils.gone(etInput, tvSend);
                    tvCommentHint.setVisibility(View.VISIBLE);
                    InputMethodManagerUtil.hideInputMethod(v);
                }
            }
        });


        popZan = new PopupWindowZan(this);
        mPullToRefreshLayout.setOnRefreshListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(getNeActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(manager);
        listView.setAdapter(mAdapter);
        listView.setOnLoadMoreListener(this);
        final StickyRecyclerHeadersDecoration decoration = new StickyRecyclerHeadersDecoration(mAdapter);
        listView.addItemDecoration(decoration);
        mAdapter.setOnItemClick(this);
        // keep the header decoration in sync with the adapter data
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                decoration.invalidateHeaders();
            }
        });
        // A comment can be liked only once; the popup appears 20 px right of the tapped view and
        // one popup height above it. The count is raised locally without waiting for the server,
        // e.g. "12" becomes "13".
        mAdapter.setOnUpClickListener(new CommentAdapter.UpClickListener() {
            @Override
            public void onUpClick(View view, CommentItemModel bean) {
                if (!bean.isHaveUp()) {
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    popZan.showAtLocationClose(listView, 0, location[0] + 20,
                            location[1] - popZan.getHeight());

                    upComment(bean);
                    bean.setV(StringHandler.str2Int(bean.getV()) + 1 + "");
                    bean.setHaveUp(true);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        // The pos passed to both callbacks is the layout position that onClick stored with
        // setCommentIndex, used here as an adapter index.
        popWindow = new PopupWindowComment(this, new PopupWindowComment.OnItemClickListener() {
            @Override
            public void onReportClick(int pos) {
                Map<Integer, CommentItemModel> bean = mAdapter.getItem(pos);
                // Reporting uses the map's first value, while replying below uses the largest key.
                CommentItemModel model = bean.values().iterator().next();
                if (model != null) {
                    if (AccountModel.isLogged()) {
                        Intent intent = new Intent(CommentActivity.this, ReportActivity.class);
                        intent.putExtra("bean", model);
                        intent.putExtra("board", board);
                        intent.putExtra("docId", docId);
                        intent.putExtra("title", title);
                        startActivity(intent);
                        popWindow.dismiss();
                    } else {
                        LoginActivity.startLogin(CommentActivity.this, "report");
                    }
                }
            }

            @Override
            public void onCommentClick(int pos) {
                if (AccountModel.isLogged()) {
                    Map<Integer, CommentItemModel> bean = mAdapter.getItem(pos);
                    // When a map holds several entries, the one with the highest key is the reply
                    // target, e.g. keys {1, 2, 3} select entry 3. Its id is built as docId + "_" +
                    // p, e.g. "abc_42".
                    int key = Collections.max(bean.keySet());
                    mReplyTarget = bean.get(key);
                    if (mReplyTarget != null) {
                        commentOthers(docId + "_" + mReplyTarget.getP());
                    }
                } else {
                    // The popup is dismissed even when login is started instead of a reply.
                    LoginActivity.startLoginForResult(CommentActivity.this, "CommentActivity", 0);
                }
                popWindow.dismiss();
            }
        });

        // This replaces the listener set earlier in this method, so pulling down reloads hot
        // comments as well as normal ones instead of calling onRefresh.
        mPullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onReFreshComment();
            }
        });
    }

    /**
     * Stores the quoted comment id where the send handler reads it, then shows the input and opens
     * the keyboard.
     */
    private void commentOthers(String comId) {
        etInput.setTag(R.id.tag_i_item_api, comId);
        ViewUtils.view(etInput);
        ViewUtils.view(tvSend);
        etInput.requestFocus();
        InputMethodManagerUtil.openInputMethodManager(etInput, 300);

    }

    /**
     * Hot comments replace everything in the adapter. refreshData runs from onSubscriberEnd, so
     * normal comments are requested only after the hot-comment request ends.
     */
    public void onReFreshComment() {
        RxImoney.getInstance().loadHotComment(getPageId(), board, docId, 0, new NESubscriber() {
            @Override
            public void onNext(Object o) {
                showHotComments((List<CommentMap>) o);
            }

            public void showHotComments(List<CommentMap> o) {
                super.onNext(o);
                CommentActivity.this.hotComments = o;
                mAdapter.clear();
                mAdapter.addItemAll2First(hotComments);
            }

            @Override
            public void onSubscriberEnd(Object o) {
                super.onSubscriberEnd(o);
                refreshData();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes the keyboard, then closes an open input box, and only then leaves the
        // activity.
        boolean showIms = rootView.getTag() != null ? (Boolean) rootView.getTag() : false;
        if (showIms) {
            InputMethodManagerUtil.hideInputMethod(etInput);
        } else {
            if (etInput.getVisibility() == View.VISIBLE) {
                etInput.clearFocus();
                ViewUtils.gone(etInput, tvSend);
            } else {
                super.onBackPressed();
            }
        }
    }

    public void refreshData() {
        // When offline, no request is made and the failure page is posted after 300 ms.
        if (NetUtils.checkNetwork(this)) {
            allLoad = false;
            loadMoreNew(true);
        } else {
            mPullToRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    onLoadFail();
                }
            }, 300);
        }
    }

    /**
     * A refresh restarts at offset 0 and re-adds the stored hot comments. Loading more derives the
     * offset from the rows already shown: 5 hot plus 20 normal items give start = 25 - 5 = 20.
     */
    public void loadMoreNew(final boolean isRefresh) {
        if (isRefresh) {
            start = 0;
            mAdapter.clear();
            if (CollectionUtils.hasElement(hotComments)) {
                mAdapter.addData(hotComments);
            }

        } else {
            int hotCount = CollectionUtils.hasElement(hotComments) ? hotComments.size() : 0;
            start = mAdapter.getItemCount() - hotCount;
        }
        RxImoney.getInstance().loadNormalComment(getPageId(), board, docId, start, new NESubscriber() {
            @Override
            public void onNext(Object o) {
                showNormalComments((List<CommentMap>) o);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                listView.setIsLoading(false);
                mPullToRefreshLayout.setRefreshing(false);
                if (isRefresh) {
                    onLoadFail();
                }
            }

            public void showNormalComments(List<CommentMap> o) {
                super.onNext(o);
                mAdapter.addpendData(o);
                // A page of 20 leaves more to load, while 13 marks the end. An empty page leaves
                // allLoad false.
                allLoad = (CollectionUtils.hasElement(o) && o.size() < 20);
                mLoadStateHelper.loadSuccess();
                mPullToRefreshLayout.setRefreshing(false);
                // The count includes hot comments, so the empty page appears only when there are
                // neither hot nor normal comments.
                if (mAdapter.getItemCount() == 0) {
                    onLoadEmpty();
                } else {
                    onLoadSuccess();
                }
                listView.setIsLoading(false);
            }
        });
    }

    public void onRetry(View view) {
        refreshData();
    }

    @Override
    public boolean isReloadClick() {
        return true;
    }

    /**
     * 重试
     */
    @Override
    public void onReloadClick() {
        refreshData();
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        refreshData();
    }


    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Item rows, the send button and the comment hint all share this handler and are told
        // apart by view id.
        switch (v.getId()) {
            case R.id.rlItem:
                Map<Integer, CommentItemModel> bean = (Map<Integer, CommentItemModel>) v.getTag();
                if (bean != null) {
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);
                    // The layout position is handed to the popup so its report and reply callbacks
                    // can look the item up in the adapter.
                    popWindow.setCommentIndex(listView.getChildLayoutPosition(v));
                    popWindow.showAtLocation(v, Gravity.TOP | Gravity.CENTER_HORIZONTAL,
                            location[0], location[1]);
                }
                break;

            case R.id.tvSend:
                if (!AccountModel.isLogged()) {
                    LoginActivity.startLoginForResult(this, "NewsActivity", 0);
                } else {
                    String input = ViewUtils.getString(etInput);
                    String tag = (String) etInput.getTag(R.id.tag_i_item_api);
                    // Input of a single character is rejected with a toast instead of being sent.
                    if (StringUtils.hasText(input) && input.length() > 1) {
                        sendCommentNew(input, tag);
                    } else {
                        ToastUtil.showToastShort(R.string.msg_say_more);
                    }

                }
                break;
            case R.id.commentHint:
                // Clearing the reply tag makes the next post a top-level comment rather than a
                // reply.
                etInput.setTag(R.id.tag_i_item_api, null);
                ViewUtils.view(etInput);
                ViewUtils.view(tvSend);
                etInput.requestFocus();
                break;
        }
    }

    /**
     * 暂无跟帖
     */
    public void onLoadEmpty() {
        // Returns without changes when getNeActivity() yields null.
        if (getNeActivity() == null) {
            return;
        }
        // The empty state reuses the failure view with a no-comments message.
        mLoadStateHelper.loadFailed("暂无跟帖", 0);
    }

    /**
     * adapter--监听本类中，实现<code>OnLoadMoreListener</code>接口来达到加载更多目的
     */
    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // The scroll positions are ignored; only allLoad decides whether another page is
        // requested.
        if (!allLoad) {
            loadMoreNew(false);
        }
    }

    private void onLoadFail() {
        if (getNeActivity() == null) {
            return;
        }
        mLoadStateHelper.loadFailed(getString(R.string.error_network_retry), 0);
    }

    private void onLoadSuccess() {
        if (getNeActivity() == null) {
            return;
        }
        mLoadStateHelper.loadSuccess();
    }

    private ProgressDialog mProgressDialog;

    /**
     * The dialog is created on first use and reused for later sends.
     */
    private void showDialog() {
        if(mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this, R.style.AppTheme_ProgressDialog);
            mProgressDialog.setMessage("正在发送跟帖");
        }
        mProgressDialog.show();
    }

    private void hideDialog() {
        if(mProgressDialog != null ) {
            mProgressDialog.dismiss();;
        }
    }

    /**
     * Builds a query string with the login token, encryptResult=0 and the device IP, and
     * AES-encrypts it through StringUtil into commentKey. A null quote means a top-level post. The
     * subscription is registered under the page id so onDestroy can remove it.
     */
    private void sendCommentNew(String content, String quote) {
        StringBuilder paramBuilder = new StringBuilder();
        paramBuilder.append("token=").append(NEConfig.getToken());
        paramBuilder.append("&encryptResult=").append("0");
        paramBuilder.append("&userip=").append(DeviceUtil.getIpAddress(getNeActivity()));
        String commentKey = StringUtil.getAESEncryptString(getNeActivity(), paramBuilder.toString());
        Subscription subscription = RxComment.sendNewsComment(getNeActivity(), docId, board,
                NEConfig.getId(), quote, content, commentKey, new NESubscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleSendResult((CommentSendResult) o);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        showDialog();
                    }

                    public void handleSendResult(CommentSendResult sendResult) {
                        super.onNext(sendResult);
                        // Only code "1" counts as success and clears the input. Any other result
                        // shows the server's errMsg, or "发送失败" when there is no result.
                        if (sendResult != null && "1".equals(sendResult.code)) {
                            ToastUtil.showToastShort("发送成功");
                            etInput.setText("");
                        } else {
                            ToastUtil.showToastShort(sendResult != null ? sendResult.errMsg : "发送失败");
                        }
                    }

                    @Override
                    public void onSubscriberEnd(Object o) {
                        super.onSubscriberEnd(o);
                        hideDialog();
                        etInput.setTag(R.id.tag_i_item_api,null);
                        etInput.clearFocus();
                        InputMethodManagerUtil.hideInputMethod(etInput);
                    }
                });
        add(getPageId(), subscription);
    }

    /**
     * The like request uses the same docId + "_" + p id as replies, and its result is not
     * observed.
     */
    private void upComment(CommentItemModel bean) {
        String commentId = docId + "_" + bean.getP();
        RxImoney.getInstance().requestUpVote(getPageId(), board, commentId, AccountModel.getAccount());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled compose screen may return its unsent text in the "comment" extra, which is
        // kept only if it is non-empty.
        if (requestCode == COMMENT_REQUESTCODE) {
            if (resultCode == Activity.RESULT_CANCELED) {
                String message = data.getStringExtra("comment");
                if (!TextUtils.isEmpty(message)) {
                    lastComment = message;
                }
            }
        }
    }

    private void setSelection(int position) {
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void onDestroy() {
        hideDialog();
        remove(getPageId());
        super.onDestroy();
    }
}
