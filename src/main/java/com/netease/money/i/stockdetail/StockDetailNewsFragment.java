/*
 * Shows a stock's news and notice feeds in one or two tabs and loads them page by page over
 * Volley. onCreate reads the StockBasic argument. onViewCreated picks the tabs and starts the
 * first requests, based on the market and on whether the stock is an index; the load-more labels
 * call the same start methods with loadMore set. Each request gets its own listener, which appends
 * to newsList or noticeList and to the matching NewsListView, then switches the label between
 * load-more and end. The tab strip can be lent out and given back through the TabOverFloat
 * methods, and tab switches reach the registered TabChangeListener as 1 or 2.
 */
package com.netease.money.i.stockdetail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.netease.money.i.R;
import com.netease.money.i.common.StockBasic;
import com.netease.money.i.common.util.AnchorUtil;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.common.util.VolleyUtils;
import com.netease.money.i.stockdetail.news.NewsListView;
import com.netease.money.i.stockdetail.news.NewsWebActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StockDetailNewsFragment extends Fragment implements View.OnClickListener, TabOverFloat {

    /**
     * Page size used two ways: a reply with fewer items than this marks the end of a feed, and
     * list sizes are divided by it to get the next page number.
     */
    public static final int NEWS_PAGE_COUNT = 5;

    /**
     * Volley tags that group each feed's requests so onDestroy can cancel them; the listeners also
     * compare against them to pick which list and label to update.
     */
    private static final String REQUEST_NEWS_TAG = "news";
    private static final String REQUEST_NOTICE_TAG = "notice";

    private FragmentActivity activity;

    /**
     * All items loaded so far for the first and second tab, in display order; their sizes and last
     * entries drive the next load-more request.
     */
    private List<Map<String, Object>> newsList = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> noticeList = new ArrayList<Map<String, Object>>();

    private String market;
    private StockBasic stockBasic;

    private NewsListView mLvContent1;
    private NewsListView mLvContent2;
    private TextView loadMoreNewsTextView;
    private TextView loadMoreNoticeTextView;

    private ViewGroup tabWidgetParent;
    private ViewGroup tabWidgetWrapper;
    /**
     * Set from outside through setOnTabChangeListener; while it is null, tab changes are not
     * reported.
     */
    private TabChangeListener tabChangeListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();

        // Without the "stock_basic" argument stockBasic stays null and onViewCreated fails at its
        // first use, so callers must supply it.
        if (getArguments() != null) {
            stockBasic = (StockBasic) getArguments().getSerializable("stock_basic");
            market = stockBasic.getMarket();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.stock_detail_news, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Both lists get this fragment as their click handler, so item clicks arrive in onClick
        // with the item's map as the view tag.
        mLvContent1 = (NewsListView) view.findViewById(R.id.view1);
        mLvContent1.init(false, this);

        mLvContent2 = (NewsListView) view.findViewById(R.id.view2);
        // The flag is true only for a non-index stock; the first list always gets false.
        mLvContent2.init(!stockBasic.isIndex(), this);

        loadMoreNewsTextView = (TextView) view.findViewById(R.id.load_more_news);
        loadMoreNewsTextView.setOnClickListener(this);
        loadMoreNoticeTextView = (TextView) view.findViewById(R.id.load_more_notice);
        loadMoreNoticeTextView.setOnClickListener(this);

        final LayoutInflater inflater = LayoutInflater.from(activity);
        TabHost newsTabHost = (TabHost) view.findViewById(R.id.newsTabHost);
        // setup() has to run before any tab is added, because this TabHost is taken from an
        // inflated layout.
        newsTabHost.setup();
        newsTabHost.getTabWidget().setDividerDrawable(null);

        newsTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                if (tabChangeListener != null) {
                    // Maps the tab tag to the number listeners see: "newstab1" gives 1, and any
                    // other tag gives 2.
                    int tabType = "newstab1".equals(tabId) ? 1 : 2;
                    tabChangeListener.onTabChange(tabType);
                }
            }
        });

        tabWidgetParent = (ViewGroup) view.findViewById(R.id.tab_widget_parent);
        tabWidgetWrapper = (ViewGroup) view.findViewById(R.id.tab_widget_wrapper);
        // Tabs and first loads depend on market and index. HS and US indexes get two index feeds,
        // HS stocks get news and notices, and HK indexes, HK stocks and US stocks get one tab. Any
        // other market gets no tab and no request.
        if ("HS".equals(market)) {
            if (stockBasic.isIndex()) {
                addTab(inflater, newsTabHost, "newstab1", R.string.stock_detail_tab_hsindex1, R.id.newsTab);
                addTab(inflater, newsTabHost, "newstab2", R.string.stock_detail_tab_hsindex2, R.id.noticeTab);
                // loadMore is false here, so each request asks for page 0 and its reply replaces
                // the list.
                startRefreshIndexNewsData(false, 1);
                startRefreshIndexNewsData(false, 2);
            } else {
                addTab(inflater, newsTabHost, "newstab1", R.string.stock_detail_tab_hs1, R.id.newsTab);
                addTab(inflater, newsTabHost, "newstab2", R.string.stock_detail_tab_hs2, R.id.noticeTab);
                startRefreshNewsData(false);
                startRefreshNoticeData(false);
            }
        } else if ("HK".equals(market)) {
            if (stockBasic.isIndex()) {
                addTab(inflater, newsTabHost, "newstab1", R.string.stock_detail_tab_hkindex, R.id.newsTab);
                startRefreshIndexNewsData(false, 1);
            } else {
                addTab(inflater, newsTabHost, "newstab1", R.string.stock_detail_tab_hk, R.id.newsTab);
                startRefreshNewsData(false);
            }
        } else if ("US".equals(market)) {
            if (stockBasic.isIndex()) {
                addTab(inflater, newsTabHost, "newstab1", R.string.stock_detail_tab_usindex1, R.id.newsTab);
                addTab(inflater, newsTabHost, "newstab2", R.string.stock_detail_tab_usindex2, R.id.noticeTab);
                startRefreshIndexNewsData(false, 1);
                startRefreshIndexNewsData(false, 2);
            } else {
                addTab(inflater, newsTabHost, "newstab1", R.string.stock_detail_tab_us, R.id.newsTab);
                startRefreshNewsData(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels the queued requests of both feeds by tag as the fragment goes away.
        VolleyUtils.cancelRequest(REQUEST_NEWS_TAG);
        VolleyUtils.cancelRequest(REQUEST_NOTICE_TAG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The item's "url" is opened in NewsWebActivity, titled with the stock name followed
            // by a fixed suffix.
            case R.id.news_item:
                Map<String, Object> news = (Map<String, Object>) v.getTag();
                String newsUrl = ModelUtils.getStringValue(news, "url");
                AnchorUtil.setEvent(getActivity(), "NEWS_DETAILVIEW", "个股详情页");
                String newsTitle = stockBasic.getName() + getString(R.string.news_title);
                NewsWebActivity.lanuch(getActivity(), newsTitle, newsUrl);
                break;

            case R.id.notice_item:
                Map<String, Object> notice = (Map<String, Object>) v.getTag();
                String noticeUrl = ModelUtils.getStringValue(notice, "url");
                String noticeTitle = stockBasic.getName() + getString(R.string.notice_title);
                NewsWebActivity.lanuch(getActivity(), noticeTitle, noticeUrl);
                break;

            case R.id.load_more_news:
                // Disabling the label and showing the loading text blocks repeated taps; the
                // response or error listener makes it clickable again.
                loadMoreNewsTextView.setClickable(false);
                loadMoreNewsTextView.setText(getString(R.string.stock_detail_load_more_loading));
                // Index stocks page through the index feed with the same tab number instead of the
                // stock feeds.
                if (stockBasic.isIndex()) {
                    startRefreshIndexNewsData(true, 1);
                } else {
                    startRefreshNewsData(true);
                }
                break;

            case R.id.load_more_notice:
                loadMoreNoticeTextView.setClickable(false);
                loadMoreNoticeTextView.setText(getString(R.string.stock_detail_load_more_loading));
                if (stockBasic.isIndex()) {
                    startRefreshIndexNewsData(true, 2);
                } else {
                    startRefreshNoticeData(true);
                }
                break;
        }
    }

    private void addTab(LayoutInflater inflater, TabHost tabHost, String indicator, int labelId, int contentId) {
        // Inflated with no parent because the TabHost attaches it as the tab indicator; the
        // indicator string becomes the tab id that onTabChanged receives.
        View tabIndicator = inflater.inflate(R.layout.stock_detail_tab, null);
        TextView tabLabel = (TextView) tabIndicator.findViewById(R.id.tab_label);
        tabLabel.setText(getString(labelId));
        tabHost.addTab(tabHost.newTabSpec(indicator).setIndicator(tabIndicator).setContent(contentId));
    }

    /** {@inheritDoc} */
    @Override
    public ViewGroup handOverTabWidget() {
        // Detaches the wrapper so the caller can place it elsewhere. It must come back through
        // returnTabWidget, because addView refuses a view that still has a parent.
        tabWidgetParent.removeView(tabWidgetWrapper);
        return tabWidgetWrapper;
    }

    /** {@inheritDoc} */
    @Override
    public void returnTabWidget(ViewGroup widget) {
        // Adds the widget as the last child of tabWidgetParent, not at the position it held
        // before.
        tabWidgetParent.addView(widget);
    }

    /** {@inheritDoc} */
    @Override
    public void setOnTabChangeListener(TabChangeListener listener) {
        tabChangeListener = listener;
    }

    private void startRefreshIndexNewsData(boolean loadMore, int type) {
        // Type 1 uses the news tag and list; any other type uses the notice ones.
        String tag;
        if (type == 1) {
            tag = REQUEST_NEWS_TAG;
        } else {
            tag = REQUEST_NOTICE_TAG;
        }

        List<Map<String, Object>> list;
        if (type == 1) {
            list = newsList;
        } else {
            list = noticeList;
        }

        boolean isLoadMore = false;
        int page = 0;

        // Paging starts only when something is loaded; with an empty list, even a load-more call
        // asks for page 0 and replaces the content. Example: with 10 items the page is 10 / 5 + 1
        // = 3, and with 5 items it is 2.
        if (loadMore && !list.isEmpty()) {
            page = (list.size() / NEWS_PAGE_COUNT + 1);
            isLoadMore = true;
        }

        IndexResponseListener newsResponseListener = new IndexResponseListener(tag, isLoadMore);
        StockDetailRequest.IndexNewsRequest request = new StockDetailRequest.IndexNewsRequest(activity,
                stockBasic.getMarket(), type, page, newsResponseListener, newsResponseListener);
        request.setTag(tag);
        VolleyUtils.addRequest(request);
    }

    private void startRefreshNewsData(boolean loadMore) {
        String orderNum = null;
        boolean isLoadMore = false;

        // The news feed pages by cursor: the last loaded item's "orderNum" is sent. On a first
        // load orderNum stays null and no cursor is added to the URL.
        if (loadMore && !newsList.isEmpty()) {
            orderNum = String.valueOf(newsList.get(newsList.size() - 1).get("orderNum"));
            isLoadMore = true;
        }

        ResponseListener newsResponseListener = new ResponseListener(REQUEST_NEWS_TAG, isLoadMore);
        StockDetailRequest.NewsRequest newsRequest = new StockDetailRequest.NewsRequest(activity,
                stockBasic.getApiKey(), orderNum, newsResponseListener, newsResponseListener);
        newsRequest.setTag(REQUEST_NEWS_TAG);
        VolleyUtils.addRequest(newsRequest);
    }

    private void startRefreshNoticeData(boolean loadMore) {
        int page = 0;
        boolean isLoadMore = false;

        if (loadMore && !noticeList.isEmpty()) {
            // Notice pages come from the list size with no +1, unlike the index feed, so 10 items
            // give page 2. Page 0 builds the URL without paging parameters.
            page = (noticeList.size() / NEWS_PAGE_COUNT);
            isLoadMore = true;
        }

        ResponseListener noticeResponseListener = new ResponseListener(REQUEST_NOTICE_TAG, isLoadMore);
        StockDetailRequest.NoticeRequest request = new StockDetailRequest.NoticeRequest(activity,
                stockBasic.getCode(), stockBasic.getMarket(), "noticelist", page, noticeResponseListener,
                noticeResponseListener);
        request.setTag(REQUEST_NOTICE_TAG);
        VolleyUtils.addRequest(request);
    }

    /**
     * Handles replies from the stock news and notice feeds, whose items sit under "data" in a map.
     * A new instance is made for each request, so each one knows its feed and whether it appends.
     */
    private class ResponseListener implements Response.Listener<Map<String, Object>>, Response.ErrorListener {

        private String mTag;
        private boolean isLoadMore;

        public ResponseListener(String tag, boolean loadMore) {
            mTag = tag;
            isLoadMore = loadMore;
        }

        @Override
        public void onResponse(Map<String, Object> response) {
            if (mTag.equals(REQUEST_NEWS_TAG)) {
                List<Map<String, Object>> datas = ModelUtils.getListMapValue(response, "data");
                // A fresh load clears the list and views only when items came back, so an empty
                // reply leaves the old content on screen.
                if (datas != null && !datas.isEmpty()) {
                    if (!isLoadMore) {
                        newsList.clear();
                        mLvContent1.removeAllViews();
                    }
                    newsList.addAll(datas);
                    mLvContent1.addNews(datas);
                }

                // Fewer than five items marks the end and disables the label; a null "data" takes
                // the else branch and keeps load-more enabled. Example: a reply with 3 items
                // appends them and shows the end text.
                if (datas != null && datas.size() < NEWS_PAGE_COUNT) {
                    loadMoreNewsTextView.setClickable(false);
                    loadMoreNewsTextView.setText(getString(R.string.stock_detail_reach_end));
                } else {
                    loadMoreNewsTextView.setClickable(true);
                    loadMoreNewsTextView.setText(getString(R.string.stock_detail_load_more));
                }

            } else if (mTag.equals(REQUEST_NOTICE_TAG)) {
                List<Map<String, Object>> datas = ModelUtils.getListMapValue(response, "data");
                if (datas != null && !datas.isEmpty()) {
                    if (!isLoadMore) {
                        noticeList.clear();
                        mLvContent2.removeAllViews();
                    }
                    noticeList.addAll(datas);
                    mLvContent2.addNews(datas);
                }

                if (datas != null && datas.size() < NEWS_PAGE_COUNT) {
                    loadMoreNoticeTextView.setClickable(false);
                    loadMoreNoticeTextView.setText(getString(R.string.stock_detail_reach_end));
                } else {
                    loadMoreNoticeTextView.setClickable(true);
                    loadMoreNoticeTextView.setText(getString(R.string.stock_detail_load_more));
                }
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            // A failure only re-enables load-more so the user can retry; the list stays as it was.
            if (mTag.equals(REQUEST_NEWS_TAG)) {
                loadMoreNewsTextView.setClickable(true);
                loadMoreNewsTextView.setText(getString(R.string.stock_detail_load_more));

            } else if (mTag.equals(REQUEST_NOTICE_TAG)) {
                loadMoreNoticeTextView.setClickable(true);
                loadMoreNoticeTextView.setText(getString(R.string.stock_detail_load_more));
            }
        }
    }

    /**
     * Same update rules as ResponseListener, but for index feeds, whose reply is the item list
     * itself rather than a map.
     */
    private class IndexResponseListener implements Response.Listener<List<Map<String, Object>>>, Response.ErrorListener {
        private String mTag;
        private boolean isLoadMore;

        public IndexResponseListener(String tag, boolean loadMore) {
            mTag = tag;
            isLoadMore = loadMore;
        }

        @Override
        public void onResponse(List<Map<String, Object>> datas) {
            if (mTag.equals(REQUEST_NEWS_TAG)) {
                if (datas != null && !datas.isEmpty()) {
                    if (!isLoadMore) {
                        newsList.clear();
                        mLvContent1.removeAllViews();
                    }
                    newsList.addAll(datas);
                    mLvContent1.addNews(datas);
                }

                if (datas != null && datas.size() < NEWS_PAGE_COUNT) {
                    loadMoreNewsTextView.setClickable(false);
                    loadMoreNewsTextView.setText(getString(R.string.stock_detail_reach_end));
                } else {
                    loadMoreNewsTextView.setClickable(true);
                    loadMoreNewsTextView.setText(getString(R.string.stock_detail_load_more));
                }

            } else if (mTag.equals(REQUEST_NOTICE_TAG)) {
                if (datas != null && !datas.isEmpty()) {
                    if (!isLoadMore) {
                        noticeList.clear();
                        mLvContent2.removeAllViews();
                    }
                    noticeList.addAll(datas);
                    mLvContent2.addNews(datas);
                }

                if (datas != null && datas.size() < NEWS_PAGE_COUNT) {
                    loadMoreNoticeTextView.setClickable(false);
                    loadMoreNoticeTextView.setText(getString(R.string.stock_detail_reach_end));
                } else {
                    loadMoreNoticeTextView.setClickable(true);
                    loadMoreNoticeTextView.setText(getString(R.string.stock_detail_load_more));
                }
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (mTag.equals(REQUEST_NEWS_TAG)) {
                loadMoreNewsTextView.setClickable(true);
                loadMoreNewsTextView.setText(getString(R.string.stock_detail_load_more));
            } else if (mTag.equals(REQUEST_NOTICE_TAG)) {
                loadMoreNoticeTextView.setClickable(true);
                loadMoreNoticeTextView.setText(getString(R.string.stock_detail_load_more));
            }
        }
    }
}
