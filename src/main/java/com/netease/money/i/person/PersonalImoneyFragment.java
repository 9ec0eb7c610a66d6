/*
 * Shows a user's stock list in a pull-to-refresh ListView and then fetches live quotes for those
 * stocks. startLoad, from onActivityCreated or a pull gesture, sends the list request. The list
 * listener parses the array into StockInfo objects, joins their API keys into one code string and
 * sends the quote request. The quote listener strips a callback wrapper, parses a map of ApiStock
 * values and hands it to the adapter. Both listeners share the adapter and the mStockList and
 * mApiStockMap fields, and the list callbacks toggle the empty frame, content frame and progress
 * bar.
 */
package com.netease.money.i.person;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.google.gson.reflect.TypeToken;
import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.common.api.ApiStock;
import com.netease.money.i.common.util.GsonUtils;
import com.netease.money.i.common.util.VolleyUtils;
import com.netease.money.i.dao.StockInfo;
import com.netease.money.i.rest.AppAPI;
import com.netease.money.i.rest.RestDataResponeListener;
import com.netease.money.i.rest.RestJsonRequest;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.StringUtils;
import com.netease.money.utils.ViewUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

import uk.co.senab.actionbarpulltorefresh.library.ActionBarPullToRefresh;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshLayout;
import uk.co.senab.actionbarpulltorefresh.library.listeners.OnRefreshListener;

/**
 * 自选
 */
public class PersonalImoneyFragment extends BaseFragment implements OnRefreshListener {
    /**
     * Prefix that marks a quote response wrapped in a callback; dealResultJson strips it before
     * parsing.
     */
    public static final String NTES_QUOTE_CALLBACK = "_ntes_quote_callback";
    @Bind(R.id.ptfLayout)
    PullToRefreshLayout mRefreshLayout;
    @Bind(R.id.lvOptional)
    ListView mLvOptional;
    @Bind(R.id.flEmpty)
    FrameLayout mFlEmpty;
    @Bind(R.id.pbWait)
    ProgressBar mPbWait;
    @Bind(R.id.flContent)
    View mFlContent;
    PersonImoneyListAdapter mImoneyListAdapter;
    /**
     * Replaced as a whole by each quote response and passed to the adapter.
     */
    Map<String, ApiStock> mApiStockMap;
    public static final String TAG_ISMYSELF = "Tag_isMyself";
    public static final String TAG_USERID = "TAG_UserId";
    private boolean isMyself = true;
    private String userId = null;
    /**
     * Starts empty so the adapter built in setupViews has a list; onLoadDatas replaces the
     * reference and sets the new list on the adapter.
     */
    private ArrayList<StockInfo> mStockList = new ArrayList<>();
    RestDataResponeListener mRestJsonResponseListener = new RestDataResponeListener() {
        @Override
        public void onFailure(Exception mThrowable) {
            super.onFailure(mThrowable);
            // Only network errors show the no-network text, and only while the fragment is active,
            // because onDestroyView unbinds the views this touches.
            if (mThrowable instanceof NetworkError && isAcitive(getFragment())) {
                mFlEmpty.setVisibility(View.VISIBLE);
                TextView mTvEmpty = ViewUtils.find(mFlEmpty, R.id.tvEmpty);
                mTvEmpty.setText(R.string.msg_no_network);
            }
        }

        @Override
        protected void onLoadDatas(JSONArray mDatas) {
            super.onLoadDatas(mDatas);
            // Responses can arrive after the view is gone; returning here keeps the unbound views
            // from being touched.
            if (!isAcitive(getFragment())) {
                return;
            }
            Type mListTypeToken = new TypeToken<ArrayList<StockInfo>>() {
            }.getType();
            mStockList = GsonUtils.INSTANCE.getInstance().fromJson(mDatas.toString(), mListTypeToken);
            // Quotes come from a second request, so the rows are shown first and get their quote
            // data when mRealTimeDatasListener receives the map.
            String codes = getCodes(mStockList);
            freshStockRealData(codes);
            mImoneyListAdapter.setList(mStockList);
            mImoneyListAdapter.notifyDataSetChanged();
            mFlContent.setVisibility(View.VISIBLE);
            mFlEmpty.setVisibility(View.GONE);


        }

        @Override
        protected void onFinish() {
            super.onFinish();
            // endLoad stops the refresh spinner and hides the progress bar, undoing startLoad.
            if (isAcitive(getFragment())) {
                endLoad();
            }
        }

        @Override
        protected void onEmpty() {
            super.onEmpty();
            if (!isAcitive(getFragment())) {
                return;
            }
            mFlContent.setVisibility(View.GONE);
            mFlEmpty.setVisibility(View.VISIBLE);


        }
    };
    RestDataResponeListener mRealTimeDatasListener = new RestDataResponeListener() {
        @Override
        public void onSuccess(String mString) {
            // This listener touches only the adapter, not any bound view, and has no activity
            // check.
            Type mType = new TypeToken<Map<String, ApiStock>>() {
            }.getType();
            // dealResultJson removes the callback wrapper so Gson sees plain JSON.
            mApiStockMap = GsonUtils.INSTANCE.getInstance().fromJson(dealResultJson(mString), mType);
            mImoneyListAdapter.setApiStockMap(mApiStockMap);
            mImoneyListAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure(Exception mThrowable) {
            super.onFailure(mThrowable);
        }
    };

    public static PersonalImoneyFragment newInstance(boolean isMyself, String userid) {
        Bundle args = new Bundle();
        PersonalImoneyFragment fragment = new PersonalImoneyFragment();
        args.putBoolean(TAG_ISMYSELF, isMyself);
        args.putString(TAG_USERID, userid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getRootViewId() {
        return R.layout.person_imoney_list_fragment;
    }

    @Override
    protected void setupViews(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);
        ActionBarPullToRefresh.from(getActivity()).allChildrenArePullable().listener(this).setup(mRefreshLayout);
        mImoneyListAdapter = new PersonImoneyListAdapter(getNeActivity(), mStockList);
        mLvOptional.setAdapter(mImoneyListAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are read here, before startLoad, because onRefresh builds its URL from
        // isMyself and userId.
        isMyself = getArguments().getBoolean(TAG_ISMYSELF, true);
        userId = getArguments().getString(TAG_USERID, "");
        startLoad();
    }

    @Override
    protected void onFirstTimeLaunched() {
        super.onFirstTimeLaunched();
        isMyself = getArguments().getBoolean(TAG_ISMYSELF, true);
    }

    @Override
    protected void onNESaveState(Bundle outState) {
        super.onNESaveState(outState);
        outState.putString(TAG_USERID, userId);
        outState.putBoolean(TAG_ISMYSELF, isMyself);

    }

    @Override
    public void onRefreshStarted(View view) {
        startLoad();
    }

    /**
     * Shows both the pull-to-refresh spinner and the progress bar and sends the list request;
     * endLoad, called from the list listener's onFinish, hides both.
     */
    private void startLoad() {
        mRefreshLayout.setRefreshing(true);
        onRefresh();
        mPbWait.setVisibility(View.VISIBLE);
    }

    private void endLoad() {
        mRefreshLayout.setRefreshing(false);
        mPbWait.setVisibility(View.GONE);
    }

    /**
     * The own-list URL is the default; for another user the id is formatted into the other-user
     * URL, and the response goes to mRestJsonResponseListener.
     */
    private void onRefresh() {
        String url = "http://stocks.example/app/i/stock/list.json?size=1000&v=2";
        if (!isMyself) {
            if (StringUtils.isEmpty(userId)) {
                // An empty id is replaced by a single space, which is then formatted into the URL.
                userId = " ";
            }
            url = String.format("http://stocks.example/app/i/stock/otherUser_list.json?&userId=%s&v=2", userId);
        }
        RestJsonRequest mRestJsonRequest = new RestJsonRequest(Request.Method.GET, getNeActivity(), url, true, "", null, mRestJsonResponseListener);
        VolleyUtils.addRequest(mRestJsonRequest);
    }

    private void freshStockRealData(String mCodes) {
        // AppAPI builds the quote URL from the comma-joined codes; getCodes returns an empty
        // string for an empty list, and this method does not check for it.
        String url = AppAPI.getStockDetailUrl(mCodes);
        RestJsonRequest mRealTimeDatasnRequest = new RestJsonRequest(Request.Method.GET,url,null,mRealTimeDatasListener);
        VolleyUtils.addRequest(mRealTimeDatasnRequest);
    }

    /**
     * For a string of the form prefix, one character, JSON body, then two trailing characters,
     * substring(21, length - 2) drops the 20-character prefix with the character after it and the
     * last two characters, leaving only the body. Strings without the prefix are returned
     * unchanged.
     */
    protected String dealResultJson(String json) {
        String resultJsonString = json;
        if (json.startsWith(NTES_QUOTE_CALLBACK)) {
            resultJsonString = json.substring(21, json.length() - 2);
        }
        return resultJsonString;
    }

    /**
     * Joins each stock's API key with commas, so keys A, B and C give "A,B,C"; when hasElement is
     * false the result is an empty string.
     */
    private String getCodes(ArrayList<StockInfo> mStockList) {
        StringBuffer code = new StringBuffer();
        if (CollectionUtils.hasElement(mStockList)) {
            code.append(mStockList.get(0).getApiKey());
            // The first key is appended before the loop, so commas go only between keys.
            for (int i = 1; i < mStockList.size(); i++) {
                code.append(",").append(mStockList.get(i).getApiKey());
            }
        }
        return code.toString();
    }


}
