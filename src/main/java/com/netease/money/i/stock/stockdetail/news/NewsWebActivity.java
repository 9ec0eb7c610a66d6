package com.netease.money.i.stock.stockdetail.news;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.netease.money.datamodel.StatusMsgData;
import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxImoney;
import com.netease.money.i.common.util.ActivityUtil;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.i.dao.Information;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.main.setting.login.LoginActivity;
import com.netease.money.i.stock.stockdetail.news.comment.CommentActivity;
import com.netease.money.i.stock.stockdetail.news.comment.ReplyCountModel;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.ui.base.swipeback.app.SwipeBackActivity;

/**
 * 文章阅读页：在 WebView 里打开资讯、公告、注册、找回密码等链接。
 * 启动参数：url（必需）、TAG_TITLE（标题，空时用网页标题）；news 为 true 时工具栏可收藏/取消收藏，
 * 带 data（资讯）时还可看它的跟帖。
 */
public class NewsWebActivity extends SwipeBackActivity {
    public static final String PARAM_URL = "url";
    public static final String PARAM_TITLE = "TAG_TITLE";
    public static final String PARAM_NEWS = "news";
    public static final String PARAM_DATA = "data";

    private WebView mWebView;
    private ProgressBar mProgress;
    private String url;
    private String title;
    private boolean news;
    private Information data;
    private boolean fav;
    private Integer commentCount;

    public static void lanuch(Context context, String title, String url) {
        context.startActivity(intent(context, title, url));
    }

    /** news 为 true 表示个股资讯/公告 */
    public static void lanuch(Context context, String title, String url, boolean news) {
        Intent intent = intent(context, title, url);
        intent.putExtra(PARAM_NEWS, news);
        context.startActivity(intent);
    }

    /** 打开资讯列表里的一条，data 是这条资讯 */
    public static void lanuch(Context context, String title, String url, Parcelable data) {
        Intent intent = intent(context, title, url);
        intent.putExtra(PARAM_NEWS, true);
        intent.putExtra(PARAM_DATA, data);
        context.startActivity(intent);
    }

    private static Intent intent(Context context, String title, String url) {
        Intent intent = new Intent(context, NewsWebActivity.class);
        intent.putExtra(PARAM_URL, url);
        intent.putExtra(PARAM_TITLE, title);
        return intent;
    }

    @Override
    protected int getRootViewId() {
        return R.layout.news_web_activity;
    }

    @Override
    protected void getIntentData(android.os.Bundle savedInstanceState) {
        url = getIntent().getStringExtra(PARAM_URL);
        title = getIntent().getStringExtra(PARAM_TITLE);
        news = getIntent().getBooleanExtra(PARAM_NEWS, false);
        data = getIntent().getParcelableExtra(PARAM_DATA);
        fav = news && RxImoney.getInstance().hasFav(url);
    }

    @Override
    protected void setupToolbar() {
        setToolBar((Toolbar) findViewById(R.id.toolbar));
        setTitle(title == null ? "" : title, true);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void setupViews() {
        mProgress = (ProgressBar) findViewById(R.id.news_web_progress);
        mWebView = (WebView) findViewById(R.id.news_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mProgress.setVisibility(View.GONE);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String t) {
                if (TextUtils.isEmpty(title)) {
                    setTitle(t, true);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
        if (data != null) {
            RxImoney.requestNewsComments(getPageId(), Information.DEFAULT_REPLY_BOARD, data.getDocId(), new NESubscriber<ReplyCountModel>() {
                @Override
                public void onNext(ReplyCountModel count) {
                    commentCount = count.getRcount();
                    supportInvalidateOptionsMenu();
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (news) {
            getMenuInflater().inflate(R.menu.news_web_menu, menu);
            menu.findItem(R.id.favorite).setTitle(fav ? R.string.favorite_delete : R.string.favorite_add);
            MenuItem comment = menu.findItem(R.id.comment).setVisible(data != null);
            if (commentCount != null) {
                comment.setTitle(getString(R.string.news_comment_count, commentCount));
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.favorite) {
            if (!AccountModel.isLogged()) {
                LoginActivity.startLogin(this, getNeTag());
            } else if (fav) {
                RxImoney.getInstance().reqDeleteFavorite(url, favoriteAnswer(false));
            } else {
                RxImoney.getInstance().reqAddFavorite(this, title, url, null, favoriteAnswer(true));
            }
        } else if (item.getItemId() == R.id.comment) {
            ActivityUtil.goActivity(this, CommentActivity.class, "board", Information.DEFAULT_REPLY_BOARD,
                    "docId", data.getDocId(), "title", title);
        }
        return super.onOptionsItemSelected(item);
    }

    /** 收藏或取消收藏成功后，工具栏随之改变 */
    private NESubscriber<StatusMsgData<Void>> favoriteAnswer(final boolean kept) {
        return new NESubscriber<StatusMsgData<Void>>() {
            @Override
            public void onNext(StatusMsgData<Void> answer) {
                if (answer.isOK()) {
                    fav = kept;
                    ToastUtil.showToastShort(kept ? R.string.favorite_add_ok : R.string.favorite_del_ok);
                    supportInvalidateOptionsMenu();
                }
            }
        };
    }

    /** 当前打开的链接 */
    public String getUrl() {
        return url;
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
