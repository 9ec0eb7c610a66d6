/*
 * Shows the logged-in trading account's holdings and offers buttons for buy, sell, order records,
 * funds and transfers. A holdings request is sent in onCreate and again each time the RefreshTimer
 * fires. Answers arrive in OnAns or OnError and are posted to mHandler, which closes the progress
 * dialog and then does one of three things: refills the shared mHoldingLists, shows an error
 * toast, or asks the parent TransactionNavigateFragment for a fast login. mHoldingLists backs a
 * left list and four right-hand pages in a view pager. A floating top bar repeats the header
 * buttons and the current page title once the header scrolls away. Screen off/on timing and the
 * overflow menu can also send the user back to a login screen.
 */
package com.netease.money.i.transaction;

import TztNetWork.CallBackInterface;
import TztNetWork.HS2013;
import TztNetWork.Request;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.money.i.R;
import com.netease.money.i.common.RefreshTimer;
import com.netease.money.i.common.api.ApiStock;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.common.util.PrefHelper;
import com.netease.money.i.common.util.listener.ScreenListener;
import com.netease.money.i.common.view.CustomListView;
import com.netease.money.i.common.view.NEScrollView;
import com.netease.money.i.common.view.CustomViewPager;
import com.aionlong.pulltorefershlib.library.PullToRefreshBase;
import com.netease.money.i.transaction.fund.FundActivity;
import com.netease.money.i.transaction.fund.transfer.TransferRecordActivity;
import com.netease.money.i.transaction.hodings.HodingModel;
import com.netease.money.i.transaction.hodings.LeftListAdapter;
import com.netease.money.i.transaction.hodings.RightPagerAdpter;
import com.netease.money.i.transaction.hodings.RightPagerList1Adapter;
import com.netease.money.i.transaction.hodings.RightPagerList2Adapter;
import com.netease.money.i.transaction.hodings.RightPagerList3Adapter;
import com.netease.money.i.transaction.hodings.RightPagerList4Adapter;
import com.netease.money.i.transaction.tranconstant.TranConstants;
import com.netease.money.i.transaction.transaction.BuyOrSellActivity;
import com.netease.money.i.transaction.transaction.TransactionModel;
import com.netease.money.i.transaction.transaction.TransactionRecordActivity;
import com.netease.money.i.ui.ToolBarActivity;
import com.netease.money.log.LayzLog;
import com.netease.money.ui.base.AppDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * hoding list
 */
public class TransactionMainFragment extends TransactionBgBaseFragment implements View.OnClickListener, CallBackInterface,
        View.OnLongClickListener, ScreenListener.ScreenStateListener, ViewPager.OnPageChangeListener,
        PullToRefreshBase.OnRefreshListener<LinearLayout> {
    /**
     * Argument keys read in onCreate; only the user name is shown, while the account text comes
     * from preferences instead.
     */
    public static final String USER_ID = "USER_ID";
    public static final String USER_NAME = "USER_NAME";

    public static final int MENU_BUY = 1;
    public static final int MENU_SELL = 2;

    private LinearLayout hoding_list;

    private RelativeLayout header;
    private LinearLayout suspend_top;

    /**
     * Single list instance handed to the left adapter and all four page adapters; changeList
     * refills it in place so every adapter sees the same rows.
     */
    private List<Map<String, Object>> mHoldingLists = new ArrayList<Map<String, Object>>();
    private ImageView index;
    private CustomListView leftList;
    private RightPagerAdpter mPagerAdapter;
    private RightPagerList1Adapter mPagerList1Adapter;
    private RightPagerList2Adapter mPagerList2Adapter;
    private RightPagerList3Adapter mPagerList3Adapter;
    private RightPagerList4Adapter mPagerList4Adapter;
    private LeftListAdapter mLeftAdapter;
    private ProgressDialog mPd;
    private Activity activity;
    private ScreenListener mScreenListener;
    /**
     * Time of the last screen-off in milliseconds, or 0 until the screen has turned off once since
     * creation.
     */
    private long mOffTime;

    /**
     * Static, so the request number keeps counting across every instance of this fragment, not per
     * screen.
     */
    private static int mReqNum;
    private String mUserId;
    private String mUserName;
    private RefreshTimer dataRefreshTimer;

    private TransactionPopMenu popMenu;

    /**
     * Built on the thread that creates the fragment, so view work from network callbacks runs
     * there. what 0 carries a parsed holdings list, 1 an error text, and 2 asks for a fast login.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    disDialog();
                    changeList((List<Map<String, Object>>) msg.obj);
                    break;
                case 1:
                    disDialog();
                    // A null error becomes an empty string, and the toast is skipped when the
                    // converted message is empty or the fragment has no activity.
                    String message = msg.obj == null ? "" : msg.obj.toString();
                    message = TransactionModel.dealToErrorMessage(message);
                    if (activity != null && !TextUtils.isEmpty(message)) {
                        Toast.makeText(TransactionMainFragment.this.activity, message, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2:
                    // Assumes the parent fragment is a TransactionNavigateFragment; the false flag
                    // differs from the true passed by onScreenOn.
                    TransactionNavigateFragment frgnt = (TransactionNavigateFragment) getParentFragment();
                    frgnt.goFastLoginFragment(false);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();

        // Without arguments mUserId and mUserName stay null, and the name view then shows no text.
        if (getArguments() != null) {
            mUserId = getArguments().getString(USER_ID);
            mUserName = getArguments().getString(USER_NAME);
        }

        // Registered here and unregistered in onDestroy, so screen events are tracked for the
        // whole fragment lifetime, not just while visible.
        mScreenListener = new ScreenListener(activity);
        mScreenListener.begin(this);

        // The dialog is shown before the first request so a result or error can close it through
        // disDialog; the last argument lets the user cancel it.
        mPd = ProgressDialog.show(activity, "", this.getResources().getString(R.string.loading), true, true);
        startSendReq();

        // Every timer tick resends the same holdings request, so the list stays current without
        // user action. The timer is stopped and cleared in onDestroy.
        dataRefreshTimer = new RefreshTimer(this.getActivity(), 3, new RefreshTimer.RefreshListener() {

            @Override
            public void onRefresh(boolean isAutoRefresh) {
                startSendReq();
            }
        });

        dataRefreshTimer.start();

        popMenu = new TransactionPopMenu(this.getActivity());
        popMenu.setOnPopClick(new TransactionPopMenu.OnPopClick() {

            @Override
            public void onClick(int item) {
                // Item 1 opens the password change screen, and item 2 asks for confirmation before
                // logging out.
                switch (item) {
                    case 1:
                        Intent update_intent = new Intent(activity, UpdatePwdActivity.class);
                        startActivity(update_intent);
                        break;

                    case 2:

                        toShowDialog();
                        break;

                    default:
                        break;
                }
            }
        });
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.transaction_main_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ImageView indicator_image = (ImageView) view.findViewById(R.id.indicator_image);
        indicator_image.setOnClickListener(this);

        // The account text is read from the preference that loginOut resets to "0", so after
        // logout it would show "0".
        TextView huatai_account = (TextView) view.findViewById(R.id.huatai_account);
        TextView huatai_name = (TextView) view.findViewById(R.id.huatai_name);

        huatai_account.setText(PrefHelper.getString("PREF_TRAN_USER_ID", ""));
        huatai_name.setText(mUserName);

        header = (RelativeLayout) view.findViewById(R.id.top_bar);
        suspend_top = (LinearLayout) view.findViewById(R.id.suspend_top);

        index = (ImageView) view.findViewById(R.id.index);

        RelativeLayout buy = (RelativeLayout) view.findViewById(R.id.buy);
        RelativeLayout sell = (RelativeLayout) view.findViewById(R.id.sell);
        RelativeLayout transaction = (RelativeLayout) view.findViewById(R.id.my_transaction);
        RelativeLayout fund = (RelativeLayout) view.findViewById(R.id.my_fund);
        RelativeLayout transfer = (RelativeLayout) view.findViewById(R.id.transfer);

        // The floating bar holds its own copies of the five buttons with the same ids, so one
        // onClick switch serves both sets.
        RelativeLayout buy_top = (RelativeLayout) suspend_top.findViewById(R.id.buy);
        RelativeLayout sell_top = (RelativeLayout) suspend_top.findViewById(R.id.sell);
        RelativeLayout transaction_top = (RelativeLayout) suspend_top.findViewById(R.id.my_transaction);
        RelativeLayout fund_top = (RelativeLayout) suspend_top.findViewById(R.id.my_fund);
        RelativeLayout transfer_top = (RelativeLayout) suspend_top.findViewById(R.id.transfer);

        buy.setOnClickListener(this);
        sell.setOnClickListener(this);
        transaction.setOnClickListener(this);
        fund.setOnClickListener(this);
        transfer.setOnClickListener(this);

        buy_top.setOnClickListener(this);
        sell_top.setOnClickListener(this);
        transaction_top.setOnClickListener(this);
        fund_top.setOnClickListener(this);
        transfer_top.setOnClickListener(this);

        // Must be assigned before initLeft and initRight, which both look up their views inside
        // this layout.
        hoding_list = (LinearLayout) view.findViewById(R.id.holding_list);

        // initRight calls getView(), which already returns the inflated view inside onViewCreated.
        initLeft();
        initRight();

        NEScrollView scrollView = (NEScrollView) view.findViewById(R.id.transactin_main);
        scrollView.setVerticalScrollBarEnabled(false);
        // show the floating action bar once the header has scrolled out of view
        scrollView.setScrollViewListener(new NEScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(NEScrollView scrollView, int x, int y, int oldx, int oldy) {
                // For example, with the header bottom at 200 px, a scroll y of 250 shows the
                // floating bar and a y of 150 hides it.
                int headerBottom = header.getBottom();
                if (y > headerBottom) {
                    suspend_top.setVisibility(View.VISIBLE);
                } else {
                    suspend_top.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-shows the action bar and re-enables the options menu every time the fragment returns
        // to the front.
        getActionBar().show();
        setHasOptionsMenu(true);
        setTansactionTabBg(R.drawable.ac_tab_bg_transaction_main);
    }

    @Override
    public void onDestroyView() {
        // Drops queued results so changeList and the toast do not run after the views are gone;
        // the references below are cleared for the same reason.
        mHandler.removeCallbacksAndMessages(null);
        suspend_top = null;
        hoding_list = null;
        header = null;
        leftList = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Undoes the two long-lived registrations made in onCreate: the screen listener and the
        // refresh timer.
        mScreenListener.unregisterListener();
        if (dataRefreshTimer != null) {
            dataRefreshTimer.stop();
            dataRefreshTimer = null;
        }
        super.onDestroy();
    }

    private void startSendReq() {
        try {
            // Passing this as the callback routes the answer to OnAns or OnError.
            Request hodingReq = new Request(TranConstants.getLink(activity), TranConstants.TRAN_ACTION_MY_HOLDING, this);
            CommonRequest.setCommonRequest(activity, hodingReq);
            // Post-increment, so the first request sends 0 and the next sends 1.
            hodingReq.SetInt("Reqno", mReqNum++);
            // Sends the stored token, or "0" when none is saved; OnAns replaces the stored token
            // whenever an answer carries a new one.
            hodingReq.SetString("Token", PrefHelper.getString("TOKEN_PRE", "0"));
            hodingReq.SendReq();
        } catch (IndexOutOfBoundsException e) {
            LayzLog.e("%s", e);
            disDialog();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.more_menu, menu);
        // Looks up the overflow item by id and shows the pop menu under the action bar's custom
        // view instead of a system menu.
        MenuItem menuItemMore = menu.findItem(R.id.menu);
        menuItemMore.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                popMenu.showAsDropDown(getActionBar().getCustomView());
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            // Row views from the adapters carry their holding map as a tag; startDetailInfo reads
            // it.
            case R.id.holdings_list_item:
                startDetailInfo(v);
                break;

            case R.id.indicator_image:
                // Hides the hint image on the first tap; changeList decides whether it appears at
                // all.
                v.setVisibility(View.GONE);
                break;

            case R.id.buy:
                intent = new Intent(activity, BuyOrSellActivity.class);
                intent.putExtra("buy_or_sell_tag", "buy");
                startActivity(intent);
                break;

            case R.id.sell:
                intent = new Intent(activity, BuyOrSellActivity.class);
                intent.putExtra("buy_or_sell_tag", "sell");
                startActivity(intent);
                break;

            case R.id.my_transaction:
                intent = new Intent(activity, TransactionRecordActivity.class);
                startActivity(intent);
                break;

            case R.id.my_fund:
                intent = new Intent(activity, FundActivity.class);
                startActivity(intent);
                break;

            case R.id.transfer:
                intent = new Intent(activity, TransferRecordActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    private void startDetailInfo(View v) {
        // The row's tag must be a holding map with stock_id, market_style and stock_name keys.
        @SuppressWarnings("unchecked")
        Map<String, Object> map = (Map<String, Object>) v.getTag();

        ApiStock stockBasic = new ApiStock();
        String symbol = ModelUtils.getStringValue(map, "stock_id");
        String marketStyle = ModelUtils.getStringValue(map, "market_style");
        // Shenzhen codes are prefixed with "1", others with "0"
        String apiKey;
        // Example: stock_id "000001" with a market style containing the Shenzhen text gives key
        // "1000001"; any other or null market style gives "0000001".
        if (marketStyle != null && marketStyle.contains("深圳")) {
            apiKey = "1" + symbol;
        } else {
            apiKey = "0" + symbol;
        }

        stockBasic.setApiKey(apiKey);
        stockBasic.setCode(apiKey);
        stockBasic.setSymbol(symbol);
        stockBasic.setMarket("HS");
        stockBasic.setIsIndex(false);
        stockBasic.setName(ModelUtils.getStringValue(map, "stock_name"));

        // Trimmed only when present, since the name can be missing from the map.
        if (stockBasic.getName() != null) {
            stockBasic.setName(stockBasic.getName().trim());
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("stock_basic", stockBasic);

        Intent intent = new Intent();
        // ToolBarActivity is given the detail fragment's class name as a string extra, with the
        // stock passed as a serializable in the bundle.
        intent.setClass(activity, ToolBarActivity.class).putExtra("class", "com.netease.money.i.stock.stockdetail.StockDetailFragment");
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Logout only happens after the user confirms with the positive button; cancel just closes the
     * dialog.
     */
    private void toShowDialog() {
        new AppDialog(activity).setMessage(R.string.tran_exit_dialog_message).setPositiveButton(R.string.ok, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loginOut();
            }
        }).setNegativeButton(R.string.cancle, null).show();
    }

    private void loginOut() {
        // Clears the token to empty and resets the other trading preferences to "0" before
        // switching the parent to the full login screen.
        PrefHelper.putString("TOKEN_PRE", "");
        PrefHelper.putString("PREF_TRAN_USER_ID", "0");
        PrefHelper.putString("PREF_TRAN_COMU", "0");
        PrefHelper.putString("PREF_TRAN_ACCOUNT_NAME", "0");
        TransactionNavigateFragment frgnt = (TransactionNavigateFragment) this.getParentFragment();
        frgnt.goLoginFragment();
    }

    @Override
    public void OnError(Object sender, HS2013 request, String errorMessage) {
        // Transport failures are handled the same way as server errors: the text is toasted
        // through message 1.
        mHandler.sendMessage(Message.obtain(mHandler, 1, errorMessage));
    }

    @Override
    public void OnAns(Object sender, HS2013 request, HS2013 ans) {
        int errorCode = ans.GetInt("Errorno");
        String errorMessage = ans.GetString("ErrorMessage");
        // Any non-empty token is saved even when Errorno reports failure, so the next request uses
        // it.
        String token = ans.GetString("TOKEN");
        if (!TextUtils.isEmpty(token)) {
            PrefHelper.putString("TOKEN_PRE", token);
        }

        // Errorno >= 0 counts as success. An empty Grid or an empty parsed list sends no message and
        // closes the dialog from here.
        if (errorCode >= 0) {
            // If Grid is missing from the answer, the length check would fail; an empty string
            // just closes the dialog.
            String data = ans.GetString("Grid");
            if (data.length() > 0) {
                List<Map<String, Object>> list = HodingModel.parseHodingData(data);
                if (list != null && !list.isEmpty()) {
                    mHandler.sendMessage(Message.obtain(mHandler, 0, list));
                } else {
                    disDialog();
                }
            } else {
                disDialog();
            }
        } else {
            // The error toast is queued before the login switch, so the message still shows when
            // the token has expired.
            mHandler.sendMessage(Message.obtain(mHandler, 1, errorMessage));
            if (TranConstants.isTokenExceed(errorCode)) {
                mHandler.sendMessage(Message.obtain(mHandler, 2));
            }
        }
    }

    private void changeList(List<Map<String, Object>> list) {
        // Skips the update when the view is gone, for example if a late answer arrives after
        // onDestroyView.
        if (list != null && !list.isEmpty() && this.getView() != null) {
            ImageView indicator_image = (ImageView) this.getView().findViewById(R.id.indicator_image);
            // The preference flag makes the hint image show only on the first non-empty load on
            // this device; later loads hide it.
            if (!PrefHelper.getBoolean("PREF_TRAN_INDICATOR_SHOW", false)) {
                indicator_image.setVisibility(View.VISIBLE);
                PrefHelper.putBoolean("PREF_TRAN_INDICATOR_SHOW", true);
            } else {
                indicator_image.setVisibility(View.GONE);
            }
            // Cleared and refilled rather than replaced, because this same list object was given
            // to every adapter's constructor.
            mHoldingLists.clear();
            mHoldingLists.addAll(list);

            // Each adapter is null-checked because a result can only be applied after initLeft and
            // initRight have created them.
            if (mLeftAdapter != null) {
                mLeftAdapter.notifyDataSetChanged();
            }

            if (mPagerList1Adapter != null) {
                mPagerList1Adapter.notifyDataSetChanged();
            }

            if (mPagerList2Adapter != null) {
                mPagerList2Adapter.notifyDataSetChanged();
            }

            if (mPagerList3Adapter != null) {
                mPagerList3Adapter.notifyDataSetChanged();
            }

            if (mPagerList4Adapter != null) {
                mPagerList4Adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        showChoiceDialog(v);
        return true;
    }

    private void showChoiceDialog(View v) {
        @SuppressWarnings("unchecked")
        final Map<String, Object> map = (Map<String, Object>) v.getTag();

        // The negative button is Buy and the positive is Sell; both pass the same row map captured
        // from the tag.
        new AppDialog(activity).setMessage(R.string.holdings_transaction).setNegativeButton(R.string.buy, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                buyOrSell("buy", map);
            }
        }).setPositiveButton(R.string.sell, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                buyOrSell("sell", map);
            }
        }).show();
    }

    private void buyOrSell(String value, Map<String, Object> map) {
        Intent intent = new Intent(activity, BuyOrSellActivity.class);
        intent.putExtra("buy_or_sell_tag", value);
        // Only the stock code is passed on; the order screen gets nothing else from the holding
        // row.
        intent.putExtra("code", ModelUtils.getStringValue(map, "stock_id"));
        startActivity(intent);
    }

    private void disDialog() {
        // Safe to call repeatedly, since it only dismisses a dialog that is still showing.
        if (mPd != null && mPd.isShowing()) {
            mPd.dismiss();
        }
    }

    @Override
    public void onScreenOn() {
        long onTime = System.currentTimeMillis();
        // 5 * 60 * 1000 = 300000 ms, so for example a screen off for six minutes triggers a fast
        // login. mOffTime > 0 skips the check when there was no screen-off first.
        if (mOffTime > 0 && onTime - mOffTime > 5 * 60 * 1000 && (this.getParentFragment() != null)) {
            TransactionNavigateFragment frgnt = (TransactionNavigateFragment) this.getParentFragment();
            frgnt.goFastLoginFragment(true);
        }
    }

    @Override
    public void onScreenOff() {
        mOffTime = System.currentTimeMillis();
    }

    @Override
    public void onUserPresent() {
    }

    /**
     * Each page adapter gets the same shared list and this fragment as click and long-click
     * listener.
     */
    private void initRight() {
        CustomViewPager mViewPager = (CustomViewPager) hoding_list.findViewById(R.id.vPager);
        mPagerList1Adapter = new RightPagerList1Adapter(activity, mHoldingLists, this, this);
        mPagerList2Adapter = new RightPagerList2Adapter(activity, mHoldingLists, this, this);
        mPagerList3Adapter = new RightPagerList3Adapter(activity, mHoldingLists, this, this);
        mPagerList4Adapter = new RightPagerList4Adapter(activity, mHoldingLists, this, this);

        List<ListAdapter> adapters = new ArrayList<ListAdapter>();
        // Page order is list2, list1, list3, list4, so page 0 shows the list2 adapter, matching
        // the list2 title inflated below and in onPageSelected case 0.
        adapters.add(mPagerList2Adapter);
        adapters.add(mPagerList1Adapter);
        adapters.add(mPagerList3Adapter);
        adapters.add(mPagerList4Adapter);

        mPagerAdapter = new RightPagerAdpter(adapters);
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(0);
        mViewPager.setOnPageChangeListener(this);

        // Sets the floating bar title for page 0 at startup; after that, onPageSelected swaps it.
        LinearLayout suspend_top_title = (LinearLayout) getView().findViewById(R.id.suspend_top_title);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        suspend_top_title.removeAllViews();
        View view = LayoutInflater.from(activity).inflate(com.netease.money.i.R.layout.transaction_holdings_pager_list2_title, null);
        suspend_top_title.addView(view, param);
    }

    private void initLeft() {
        leftList = (CustomListView) hoding_list.findViewById(R.id.left_list);

        mLeftAdapter = new LeftListAdapter(activity, mHoldingLists, this, this);

        // The left list shares mHoldingLists with the pages, so row positions line up between left
        // and right columns.
        leftList.setAdapter(mLeftAdapter);
        leftList.setCacheColorHint(Color.TRANSPARENT);
        leftList.setAlwaysDrawnWithCacheEnabled(true);
        leftList.setVerticalScrollBarEnabled(false);

        activity.getWindow().getDecorView();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        ImageView index_suspend = (ImageView) getView().findViewById(R.id.index_suspend);
        LinearLayout suspend_top_title = (LinearLayout) getView().findViewById(R.id.suspend_top_title);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        switch (position) {
            case 0: {
                index.setBackgroundResource(com.netease.money.i.R.drawable.hoding_pager_index1);
                suspend_top_title.removeAllViews();
                View view_suspend = LayoutInflater.from(activity).inflate(com.netease.money.i.R.layout.transaction_holdings_pager_list2_title, null);
                index_suspend.setImageResource(com.netease.money.i.R.drawable.hoding_pager_index1);
                suspend_top_title.addView(view_suspend, param);
                break;
            }

            case 1: {
                index.setBackgroundResource(com.netease.money.i.R.drawable.hoding_pager_index2);
                suspend_top_title.removeAllViews();
                // Position 1 uses the list1 title because the second adapter in the pager is the
                // list1 adapter.
                View view2_suspend = LayoutInflater.from(activity).inflate(com.netease.money.i.R.layout.transaction_holdings_pager_list1_title, null);
                index_suspend.setImageResource(com.netease.money.i.R.drawable.hoding_pager_index2);
                suspend_top_title.addView(view2_suspend, param);
                break;
            }

            case 2: {
                index.setBackgroundResource(com.netease.money.i.R.drawable.hoding_pager_index3);
                suspend_top_title.removeAllViews();
                // Positions 2 and 3 map straight to list3 and list4, matching their places in the
                // adapter list.
                View view3 = LayoutInflater.from(activity).inflate(com.netease.money.i.R.layout.transaction_holdings_pager_list3_title, null);
                index_suspend.setImageResource(com.netease.money.i.R.drawable.hoding_pager_index3);
                suspend_top_title.addView(view3, param);
                break;
            }

            case 3: {
                index.setBackgroundResource(com.netease.money.i.R.drawable.hoding_pager_index4);
                suspend_top_title.removeAllViews();
                View view4 = LayoutInflater.from(activity).inflate(com.netease.money.i.R.layout.transaction_holdings_pager_list4_title, null);
                index_suspend.setImageResource(com.netease.money.i.R.drawable.hoding_pager_index4);
                suspend_top_title.addView(view4, param);
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onRefresh(PullToRefreshBase<LinearLayout> refreshView) {
    }

}
