/*
 * Shows a stock's news and notice lists in one or two tabs, chosen by market (HS, HK, US) and by
 * whether the stock is an index, and fetches each list through Volley. onViewCreated builds the
 * tabs and fires the first requests. Each request carries a listener that remembers its tag and
 * whether it is a load-more, and on success either replaces or extends newsList/noticeList and the
 * matching NewsListView. The two load-more text views act as both buttons and status labels:
 * onClick disables them while a request is pending, and the listeners re-enable them or mark the
 * end of the list. The tab widget can be lent out through handOverTabWidget and is put back
 * through returnTabWidget.
 */
package com.netease.money.i.stock.stockdetail;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.common.StockBasic;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.common.util.VolleyUtils;
import com.netease.money.i.stock.stockdetail.news.NewsListView;
import com.netease.money.i.stock.stockdetail.news.NewsWebActivity;
import com.netease.money.i.toolsdk.NEGalaxy.AnchorUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 个股相关咨询界面.
 * 
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class StockDetailNewsFragment extends BaseFragment implements
        OnClickListener, TabOverFloat {
    // Page size assumed for every list: a response shorter than this marks the end of the list,
    // and list sizes are divided by it to get page numbers.
    public static final int NEWS_PAGE_COUNT = 5;

    // Each tag is both the Volley request tag used for cancellation and the key the listeners use
    // to pick which list, view and button a response updates.
    private static final String REQUEST_NEWS_TAG = "news";
    private static final String REQUEST_NOTICE_TAG = "notice";

    private FragmentActivity activity;
    private StockBasic stockBasic;
    private String market;

    // mLvContent1 shows newsList (tab 1) and mLvContent2 shows noticeList (tab 2); the lists
    // mirror what the views show, so load-more can derive the next page number or cursor from
    // them.
    private NewsListView mLvContent1, mLvContent2;
    private TextView loadMoreNewsTextView, loadMoreNoticeTextView;
    private List<Map<String, Object>> newsList = new ArrayList<Map<String, Object>>();
    private List<Map<String, Object>> noticeList = new ArrayList<Map<String, Object>>();

    // tabWidgetWrapper normally sits inside tabWidgetParent; handOverTabWidget and returnTabWidget
    // move it out and back.
    private ViewGroup tabWidgetParent;
    private ViewGroup tabWidgetWrapper;
    // Set from outside through setOnTabChangeListener; while it is null, tab changes are not
    // reported.
    private TabChangeListener tabChangeListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        Bundle args = getArguments();
        if (args != null) {
            // stockBasic is read only when arguments exist, but onViewCreated and onClick use it
            // without a check, so the fragment needs a stock_basic argument.
            stockBasic = (StockBasic) args.getSerializable("stock_basic");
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
        mLvContent1 = (NewsListView) view.findViewById(R.id.view1);
        // This fragment is passed as the OnClickListener to both list views; onClick expects
        // news_item and notice_item views tagged with their item map.
        mLvContent1.init(false, this);

        mLvContent2 = (NewsListView) view.findViewById(R.id.view2);
        // The first flag is true only for non-index stocks; the news list always gets false.
        mLvContent2.init(!stockBasic.isIndex(), this);

        loadMoreNewsTextView = (TextView) view
                .findViewById(R.id.load_more_news);
        loadMoreNewsTextView.setOnClickListener(this);
        loadMoreNoticeTextView = (TextView) view
                .findViewById(R.id.load_more_notice);
        loadMoreNoticeTextView.setOnClickListener(this);

        LayoutInflater _inflater = LayoutInflater.from(activity);
        TabHost tabs = (TabHost) view.findViewById(R.id.newsTabHost);
        // setup() has to run before addTab on a TabHost found by id; the divider is removed so the
        // tab indicators sit flush.
        tabs.setup();
        tabs.getTabWidget().setDividerDrawable(null);
        tabs.setOnTabChangedListener(new OnTabChangeListener() {
            public void onTabChanged(String tabId) {
                if (tabChangeListener != null) {
                    // Tag newstab1 maps to type 1 and any other tag (newstab2) maps to type 2, the
                    // same numbering startRefreshIndexNewsData uses.
                    int tabType = "newstab1".equals(tabId) ? 1 : 2;
                    tabChangeListener.onTabChange(tabType);
                }
            }
        });

        tabWidgetParent = (ViewGroup) view.findViewById(R.id.tab_widget_parent);
        tabWidgetWrapper = (ViewGroup) view
                .findViewById(R.id.tab_widget_wrapper);

        // HS always shows two tabs, HK shows one, and US shows two for an index and one otherwise;
        // any other market gets no tabs and sends no requests.
        if ("HS".equals(market)) {

            if (stockBasic.isIndex()) // 沪深指数
            {
                addTab(_inflater, tabs, "newstab1",
                        R.string.stock_detail_tab_hsindex1, R.id.newsTab);
                addTab(_inflater, tabs, "newstab2",
                        R.string.stock_detail_tab_hsindex2, R.id.noticeTab);

                // Both index tabs use the index-news request and differ only by type 1 or 2;
                // loadMore is false, so each response replaces its list.
                startRefreshIndexNewsData(false, 1);
                startRefreshIndexNewsData(false, 2);
            } else {
                addTab(_inflater, tabs, "newstab1",
                        R.string.stock_detail_tab_hs1, R.id.newsTab);
                addTab(_inflater, tabs, "newstab2",
                        R.string.stock_detail_tab_hs2, R.id.noticeTab);

                startRefreshNewsData(false);
                startRefreshNoticeData(false);
            }
        } else if ("HK".equals(market)) {

            if (stockBasic.isIndex()) // 港股指数
            {
                addTab(_inflater, tabs, "newstab1",
                        R.string.stock_detail_tab_hkindex, R.id.newsTab);

                startRefreshIndexNewsData(false, 1);
            } else {
                addTab(_inflater, tabs, "newstab1",
                        R.string.stock_detail_tab_hk, R.id.newsTab);

                startRefreshNewsData(false);
            }
        } else if ("US".equals(market)) {

            if (stockBasic.isIndex()) // 美股指数
            {
                addTab(_inflater, tabs, "newstab1",
                        R.string.stock_detail_tab_usindex1, R.id.newsTab);
                addTab(_inflater, tabs, "newstab2",
                        R.string.stock_detail_tab_usindex2, R.id.noticeTab);

                startRefreshIndexNewsData(false, 1);
                startRefreshIndexNewsData(false, 2);
            } else {
                addTab(_inflater, tabs, "newstab1",
                        R.string.stock_detail_tab_us, R.id.newsTab);

                startRefreshNewsData(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels pending requests by tag so that their listeners no longer update this fragment's
        // views.
        VolleyUtils.cancelRequest(REQUEST_NEWS_TAG);
        VolleyUtils.cancelRequest(REQUEST_NOTICE_TAG);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // News and notice taps both open the item's url in NewsWebActivity, titled with the stock
        // name; only news taps are also recorded with AnchorUtil.
        if (id == R.id.news_item)
        {
            Map<String, Object> tmp = (Map<String, Object>) v.getTag();
            String url = ModelUtils.getStringValue(tmp, "url");
            AnchorUtil.setEvent("NEWS_DETAILVIEW",
                    "个股详情页");
            String title = stockBasic.getName()
                    + getString(R.string.news_title);
            NewsWebActivity.lanuch(getActivity(), title, url, true);
        } else if (id == R.id.notice_item) {
            Map<String, Object> tmp = (Map<String, Object>) v.getTag();
            String url = ModelUtils.getStringValue(tmp, "url");
            String title = stockBasic.getName()
                    + getString(R.string.notice_title);
            NewsWebActivity.lanuch(getActivity(), title, url, true);
        } else if (id == R.id.load_more_news)
        {
            // Disabling the button and showing a loading label until a listener resets it keeps
            // repeated taps from sending duplicate page requests.
            loadMoreNewsTextView.setClickable(false);
            loadMoreNewsTextView
                    .setText(getString(R.string.stock_detail_load_more_loading));

            // Index stocks page their news list by page number, while other stocks page by the
            // last item's orderNum.
            if (stockBasic.isIndex()) {
                startRefreshIndexNewsData(true, 1);
            } else {
                startRefreshNewsData(true);
            }
        } else if (id == R.id.load_more_notice) {
            loadMoreNoticeTextView.setClickable(false);
            loadMoreNoticeTextView
                    .setText(getString(R.string.stock_detail_load_more_loading));

            if (stockBasic.isIndex()) {
                startRefreshIndexNewsData(true, 2);
            } else {
                startRefreshNoticeData(true);
            }
        }
    }

    private void addTab(LayoutInflater inflater, TabHost tabs, String tag,
            int resId, int contentId) {
        // Each tab indicator is a fresh stock_detail_tab view whose label comes from resId;
        // contentId names the child view that the tab shows.
        View view = inflater.inflate(R.layout.stock_detail_tab, null);
        TextView label = (TextView) view.findViewById(R.id.tab_label);
        label.setText(getString(resId));
        tabs.addTab(tabs.newTabSpec(tag).setIndicator(view).setContent(
                contentId));
    }

    @Override
    public ViewGroup handOverTabWidget() {
        // A view can have only one parent, so the wrapper is detached here before the caller
        // attaches it elsewhere; it stays detached until returnTabWidget is called.
        tabWidgetParent.removeView(tabWidgetWrapper);
        return tabWidgetWrapper;
    }

    @Override
    public void returnTabWidget(ViewGroup tabWidget) {
        // Appends the widget at the end of tabWidgetParent, not at its earlier index.
        tabWidgetParent.addView(tabWidget);
    }

    @Override
    public void setOnTabChangeListener(TabChangeListener listener) {
        tabChangeListener = listener;
    }

    // ------------ 数据请求 ---------------

    private void startRefreshIndexNewsData(boolean loadMore, int type) {
        // Type 1 uses the news tag and newsList; any other type uses the notice tag and
        // noticeList.
        String tag = (type == 1 ? REQUEST_NEWS_TAG : REQUEST_NOTICE_TAG);
        int page = 0;
        List<Map<String, Object>> data = (type == 1 ? newsList : noticeList);
        // A load-more on a non-empty list requests the page after the loaded ones, for example 10
        // items gives 10 / 5 + 1 = 3. On an empty list loadMore is forced false and page stays 0,
        // so the response replaces the list instead of appending to it.
        if (loadMore && !data.isEmpty()) {
            page = data.size() / NEWS_PAGE_COUNT + 1;
        } else {
            loadMore = false;
        }

        NewsListListener listener = new NewsListListener(tag, loadMore);
        StockDetailRequest.IndexNewsRequest request = new StockDetailRequest.IndexNewsRequest(
                activity, stockBasic.getMarket(), type, page, listener, listener);
        // The tag lets onDestroy cancel this request together with others of its kind.
        request.setTag(tag);
        VolleyUtils.addRequest(request);
    }

    private void startRefreshNewsData(boolean loadMore) {
        String tag = REQUEST_NEWS_TAG;
        String orderNum = null;
        // News paging sends the orderNum of the last loaded item as the cursor; a refresh, or a
        // load-more on an empty list, sends no cursor and replaces the list.
        if (loadMore && !newsList.isEmpty()) {
            Map<String, Object> last = newsList.get(newsList.size() - 1);
            orderNum = String.valueOf(last.get("orderNum"));
        } else {
            loadMore = false;
        }

        NewsMapListener listener = new NewsMapListener(tag, loadMore);
        StockDetailRequest.NewsRequest request = new StockDetailRequest.NewsRequest(
                activity, stockBasic.getApiKey(), orderNum, listener, listener);
        request.setTag(tag);
        VolleyUtils.addRequest(request);
    }

    private void startRefreshNoticeData(boolean loadMore) {
        String tag = REQUEST_NOTICE_TAG;
        int page = 0;
        // Notice pages are size / 5 with no +1: 10 loaded notices request page 2, and page 0 makes
        // getNoticeUrl add no paging parameters.
        if (loadMore && !noticeList.isEmpty()) {
            page = noticeList.size() / NEWS_PAGE_COUNT;
        } else {
            loadMore = false;
        }

        NewsMapListener listener = new NewsMapListener(tag, loadMore);
        StockDetailRequest.NoticeRequest request = new StockDetailRequest.NoticeRequest(
                activity, stockBasic.getCode(), stockBasic.getMarket(),
                StockDetailRequest.NOTICE, page, listener, listener);
        request.setTag(tag);
        VolleyUtils.addRequest(request);
    }

    // Handles map-shaped responses from the news and notice requests, whose items sit under the
    // data key; tag and loadMore are fixed when the request is built.
    private class NewsMapListener implements Listener, ErrorListener {
        private String tag;
        private boolean loadMore;

        public NewsMapListener(String tag, boolean loadMore) {
            this.tag = tag;
            this.loadMore = loadMore;
        }

        @Override
        public void onResponse(Object response) {
            // The raw Map cast compiles because the class suppresses rawtypes and unchecked
            // warnings.
            handleMapResponse((Map) response);
        }

        public void handleMapResponse(Map<String, Object> mapResponse) {
            if (tag.equals(REQUEST_NEWS_TAG)) { // 资讯
                List<Map<String, Object>> resultData = ModelUtils
                        .getListMapValue(mapResponse, "data");
                // An empty or missing data list leaves the current list and view untouched, even
                // on a refresh; a refresh with items clears both first, so the list and the view
                // stay in step.
                if (resultData != null && !resultData.isEmpty()) {
                    if (!loadMore) {
                        newsList.clear();
                        mLvContent1.removeAllViews();
                    }
                    newsList.addAll(resultData);
                    mLvContent1.addNews(resultData);
                }

                // Fewer than NEWS_PAGE_COUNT items, zero included, marks the end and disables the
                // button, so 3 items show the end text and 5 show load more. A null data list
                // takes the else branch and leaves the button clickable.
                if (resultData != null && resultData.size() < NEWS_PAGE_COUNT) {
                    loadMoreNewsTextView.setClickable(false);
                    loadMoreNewsTextView
                            .setText(getString(R.string.stock_detail_reach_end));
                } else {
                    loadMoreNewsTextView.setClickable(true);
                    loadMoreNewsTextView
                            .setText(getString(R.string.stock_detail_load_more));
                }
            } else if (tag.equals(REQUEST_NOTICE_TAG)) {

                List<Map<String, Object>> resultData = ModelUtils
                        .getListMapValue(mapResponse, "data");
                if (resultData != null && !resultData.isEmpty()) {
                    if (!loadMore) {
                        noticeList.clear();
                        mLvContent2.removeAllViews();
                    }
                    noticeList.addAll(resultData);
                    mLvContent2.addNews(resultData);
                }

                if (resultData != null && resultData.size() < NEWS_PAGE_COUNT) {
                    loadMoreNoticeTextView.setClickable(false);
                    loadMoreNoticeTextView
                            .setText(getString(R.string.stock_detail_reach_end));
                } else {
                    loadMoreNoticeTextView.setClickable(true);
                    loadMoreNoticeTextView
                            .setText(getString(R.string.stock_detail_load_more));
                }
            }
        }

        /**
         * Errors only restore the button so the user can try again; the items already loaded are
         * kept.
         */
        @Override
        public void onErrorResponse(VolleyError error) {
            if (tag.equals(REQUEST_NEWS_TAG)) // 资讯
            {
                loadMoreNewsTextView.setClickable(true);
                loadMoreNewsTextView
                        .setText(getString(R.string.stock_detail_load_more));
            } else if (tag.equals(REQUEST_NOTICE_TAG))
            {
                loadMoreNoticeTextView.setClickable(true);
                loadMoreNoticeTextView
                        .setText(getString(R.string.stock_detail_load_more));
            }
        }
    }

    // Works like NewsMapListener, except that the response body is the item list itself, as the
    // index-news request returns it.
    private class NewsListListener implements Listener, ErrorListener {
        private String tag;
        private boolean loadMore;

        public NewsListListener(String tag, boolean loadMore) {
            this.tag = tag;
            this.loadMore = loadMore;
        }

        @Override
        public void onResponse(Object response) {
            handleListResponse((List) response);
        }

        public void handleListResponse(List<Map<String, Object>> resultData) {
            if (tag.equals(REQUEST_NEWS_TAG)) { // 资讯
                if (resultData != null && !resultData.isEmpty()) {
                    if (!loadMore) {
                        newsList.clear();
                        mLvContent1.removeAllViews();
                    }
                    newsList.addAll(resultData);
                    mLvContent1.addNews(resultData);
                }

                // A null list is not treated as the end, so the button stays clickable for another
                // attempt.
                if (resultData != null && resultData.size() < NEWS_PAGE_COUNT) {
                    loadMoreNewsTextView.setClickable(false);
                    loadMoreNewsTextView
                            .setText(getString(R.string.stock_detail_reach_end));
                } else {
                    loadMoreNewsTextView.setClickable(true);
                    loadMoreNewsTextView
                            .setText(getString(R.string.stock_detail_load_more));
                }
            } else if (tag.equals(REQUEST_NOTICE_TAG)) {
                if (resultData != null && !resultData.isEmpty()) {
                    if (!loadMore) {
                        noticeList.clear();
                        mLvContent2.removeAllViews();
                    }
                    noticeList.addAll(resultData);
                    mLvContent2.addNews(resultData);
                }

                if (resultData != null && resultData.size() < NEWS_PAGE_COUNT) {
                    loadMoreNoticeTextView.setClickable(false);
                    loadMoreNoticeTextView
                            .setText(getString(R.string.stock_detail_reach_end));
                } else {
                    loadMoreNoticeTextView.setClickable(true);
                    loadMoreNoticeTextView
                            .setText(getString(R.string.stock_detail_load_more));
                }
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            if (tag.equals(REQUEST_NEWS_TAG)) // 资讯
            {
                loadMoreNewsTextView.setClickable(true);
                loadMoreNewsTextView
                        .setText(getString(R.string.stock_detail_load_more));
            } else if (tag.equals(REQUEST_NOTICE_TAG))
            {
                loadMoreNoticeTextView.setClickable(true);
                loadMoreNoticeTextView
                        .setText(getString(R.string.stock_detail_load_more));
            }
        }
    }
}
