/*
 * Shows a paged grid of gifts, lets the user pick one gift and a quantity, checks the price
 * against the coin balance and sends the gift for the expert id passed in the launch intent. The
 * gift list comes from the cached JSON when present and otherwise from a network request whose raw
 * body is cached. Selection travels over EventBus: a tapped grid page posts a GiftSelecetedEvent,
 * every registered page highlights it and the activity keeps it for sending. The quantity comes
 * from a full-screen fragment started for a result, and the balance is stored through UserInfoDao
 * before it is read back for display and for the price check.
 */
package com.netease.money.i.live;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.money.OkHttpProxy;
import com.netease.money.base.BaseActivity;
import com.netease.money.base.BaseFragment;
import com.netease.money.callback.OkCallback;
import com.netease.money.i.R;
import com.netease.money.i.common.EventBusUtils;
import com.netease.money.i.common.ObjectUtils;
import com.netease.money.i.common.util.ActivityUtil;
import com.netease.money.i.common.util.AnchorUtil;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.i.live.adapters.GiftAdapter;
import com.netease.money.i.live.event.GiftSelecetedEvent;
import com.netease.money.i.live.event.GiftSendedEvent;
import com.netease.money.i.live.fragment.ChooseGiftNumberFragment;
import com.netease.money.i.live.fragment.GiftSendedFragment;
import com.netease.money.i.live.pojo.GiftInfo;
import com.netease.money.i.pay.RechargeActivity;
import com.netease.money.i.person.UserInfoDao;
import com.netease.money.i.person.obserable.ObserableFactory;
import com.netease.money.i.person.pojo.GetCoinInfo;
import com.netease.money.model.StateMsgData;
import com.netease.money.parser.OkJsonParser;
import com.netease.money.ui.base.AppDialog;
import com.netease.money.ui.base.LoadStateHelper;
import com.netease.money.ui.base.widget.indicator.CirclePageIndicator;
import com.netease.money.utils.AndroidCache;
import com.netease.money.utils.DisplayUtil;
import com.netease.money.utils.StringUtils;
import com.netease.money.utils.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * Handles clicks for the send button, cancel icon, quantity row, recharge link and the two
 * container views.
 */
public class SendGiftActivity extends BaseActivity implements View.OnClickListener {
    private GridFragmentAdapter mFragmentAdapter;
    CirclePageIndicator mCirclePageIndicator;
    private TextView mTvSend;
    private TextView mTvRecharge, mEtGiftNo;
    private View mLLNo;
    private ImageView mIvGiftNo;
    private TextView mTvLeftCoin;
    private ImageView ivCancel;
    private PopupWindow chooseNumberPopupWindow;
    private LoadStateHelper loadStateHelper;
    private String curNumber;

    private ViewPager mViewPager;

    /**
     * Backing list for the pager adapter; the loaders append to it and the adapter slices it into
     * pages.
     */
    private ArrayList<GiftInfo> mList = new ArrayList<GiftInfo>();

    /**
     * Passed to the cache as the save time of the gift JSON.
     */
    public static final int SAVE_TIME = 1296000;
    public static final String KEY_GIFT_CACHE = "KEY_GIFT_CACHE";
    public static final String KEY_EXPERTID = "key_Expertid";


    public static final String tag = "GiftGridFragment";

    /**
     * Taken from the launch intent in onStart and sent with each gift request and GiftSendedEvent.
     */
    String expertId = "";
    public static final String ANDROID_DEVICE = "2";

    AndroidCache mCache;
    private static final int REQUEST_CODE_NUMBER = 12;

    public class GridFragmentAdapter extends FragmentStatePagerAdapter {
        public GridFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        // each page shows up to six gifts
        @Override
        public Fragment getItem(int position) {
            // Example: with 14 gifts there are 3 pages, and page 2 takes subList(12, 14), which
            // holds 2 gifts because end is capped at the list size.
            int end = Math.min((position + 1) * 6, mList.size());
            // subList returns a view, so it is copied into an ArrayList, the type that newInstance
            // stores through putParcelableArrayList.
            ArrayList<GiftInfo> mdatas = new ArrayList<>(mList.subList(position * 6, end));
            return GridFragment.newInstance(mdatas, position);
        }

        @Override
        public int getCount() {
            // Dividing by 6.0 keeps the fraction so a partial page counts: 12 gifts give 2 pages,
            // 13 give 3, and an empty list gives 0.
            return (int) Math.ceil(mList.size() / 6.0);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mViewPager = (ViewPager) ViewUtils.find(this, R.id.vpGift);
        mFragmentAdapter = new GridFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mFragmentAdapter);

        // The indicator is bound after the pager has an adapter, so it can read the page count.
        mCirclePageIndicator = (CirclePageIndicator) ViewUtils.find(this, R.id.pageIndictor);
        mCirclePageIndicator.setViewPager(mViewPager);

        ivCancel = ViewUtils.find(this, R.id.ivCancel);
        mTvRecharge = v(R.id.tvRecharge);


        mLLNo = v(R.id.llNO);
        mIvGiftNo = v(R.id.ivArrowCount);
        mTvLeftCoin = ViewUtils.find(this, R.id.leftCoin);
        mTvSend = ViewUtils.find(this, R.id.btnSend);
        mTvSend.setOnClickListener(this);
        mEtGiftNo = ViewUtils.find(this, R.id.etGiftNo);

        mLLNo.setOnClickListener(this);
        ivCancel.setOnClickListener(this);
        mTvRecharge.setOnClickListener(this);


        // The cache must exist before loadGifts, which reads it, and before any network parse,
        // which writes to it.
        mCache = AndroidCache.get(getNeActivity());
        loadGifts();
        loadCoinCount();
        // Giving these containers a listener makes them consume taps; onClick has no branch for
        // their ids, so such taps do nothing.
        v(R.id.root).setOnClickListener(this);
        v(R.id.sub_container).setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop; the expert id is read again from
        // the intent on each start.
        EventBusUtils.registere(this);
        expertId = getIntent().getStringExtra(KEY_EXPERTID);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBusUtils.unregistere(this);
    }

    /**
     * Network parser; it stores the raw body before delegating, so a later loadGifts can read the
     * list from the cache.
     */
    OkJsonParser<StateMsgData<ArrayList<GiftInfo>>> mGiftParse = new OkJsonParser<StateMsgData<ArrayList<GiftInfo>>>() {
        @Override
        public StateMsgData<ArrayList<GiftInfo>> parsonJson(String mBody) {
            // keep the raw response so the gift list can be shown without a request
            mCache.put(KEY_GIFT_CACHE, mBody, SAVE_TIME);
            return super.parsonJson(mBody);
        }
    };
    /**
     * Plain parser for JSON read from the cache, so re-reading the cache does not store it again.
     */
    private final OkJsonParser<StateMsgData<ArrayList<GiftInfo>>> mCachedGiftParse = new OkJsonParser<StateMsgData<ArrayList<GiftInfo>>>() {
    };
    OkCallback<StateMsgData<ArrayList<GiftInfo>>> mLoadGiftCallBack = new OkCallback<StateMsgData<ArrayList<GiftInfo>>>(mGiftParse) {

        @Override
        public void onSuccess(int code, StateMsgData<ArrayList<GiftInfo>> mArrayListStateMsgData) {
            // A fresh adapter is set after appending, so the pager rebuilds its pages and page
            // count from mList.
            mList.addAll(mArrayListStateMsgData.getData());
            mFragmentAdapter = new GridFragmentAdapter(getSupportFragmentManager());
            mViewPager.setAdapter(mFragmentAdapter);
            mFragmentAdapter.notifyDataSetChanged();

        }

        @Override
        public void onFailure(Throwable e) {
            // Falls back to the cached JSON when the request fails; with nothing cached the list
            // stays as it is and the pager shows no pages.
            String mGiftJson = mCache.getAsString(KEY_GIFT_CACHE);
            if (!StringUtils.hasText(mGiftJson)) {
                return;
            }
            StateMsgData<ArrayList<GiftInfo>> mMsgData = mCachedGiftParse.parsonJson(mGiftJson);
            mList.addAll(mMsgData.getData());
            mFragmentAdapter = new GridFragmentAdapter(getSupportFragmentManager());
            mViewPager.setAdapter(mFragmentAdapter);
            mFragmentAdapter.notifyDataSetChanged();

        }
    };

    private void loadGifts() {
        // A cache hit skips the network request entirely, so the list only comes from the server
        // when no cached text is returned.
        if (StringUtils.hasText(mCache.getAsString(KEY_GIFT_CACHE))) {
            String mGiftJson = mCache.getAsString(KEY_GIFT_CACHE);
            StateMsgData<ArrayList<GiftInfo>> mMsgData = mCachedGiftParse.parsonJson(mGiftJson);
            mList.addAll(mMsgData.getData());
            mFragmentAdapter = new GridFragmentAdapter(getSupportFragmentManager());
            mViewPager.setAdapter(mFragmentAdapter);
            mFragmentAdapter.notifyDataSetChanged();
        } else {
            OkHttpProxy.post().url("http://gifts.example/api/get_gift_info.json").execute(mLoadGiftCallBack);
        }
    }

    @Override
    protected int getRootViewId() {
        return R.layout.live_gift_grid_dialog;
    }

    public void loadCoinCount() {
        // Runs the balance request on the io scheduler and delivers results on the main thread;
        // doOnSubscribe shows the spinner when the subscription starts.
        ObserableFactory.getMyCoins(getNeActivity())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        v(R.id.pbRemainingSum).setVisibility(View.VISIBLE);
                    }
                }).subscribe(new Subscriber<StateMsgData<GetCoinInfo>>() {
            @Override
            public void onCompleted() {
                v(R.id.pbRemainingSum).setVisibility(View.GONE);
                // Reads the value back from UserInfoDao rather than from onNext, so when onNext
                // got no data the previously stored balance is shown; a negative value shows as
                // "--".
                int count = UserInfoDao.getCoin(getNeActivity());
                if (count >= 0) {
                    mTvLeftCoin.setText(getString(R.string.gift_left_coin, count));
                } else {
                    mTvLeftCoin.setText("--");
                }
            }

            @Override
            public void onError(Throwable e) {
                v(R.id.pbRemainingSum).setVisibility(View.GONE);
                ToastUtil.showToastLong("获取余额失败");
                mTvLeftCoin.setText("--");
            }

            @Override
            public void onNext(StateMsgData<GetCoinInfo> t) {
                // Stores only a non-null balance, the value that sendGift later compares against.
                if (t != null && t.getData() != null) {
                    int count = t.getData().getBalance();
                    UserInfoDao.putCoin(getNeActivity(), count);
                }
            }
        });
    }

    /**
     * Creates the loading overlay once, sized to the measured height of the root view so it covers
     * the dialog area.
     */
    private void newInstanceLoadHelper() {
        if (loadStateHelper == null) {
            View root = findViewById(R.id.root);
            DisplayUtil.measure(root);
            loadStateHelper = LoadStateHelper.getInstance(this, null, R.id.loadContainer, true, root.getMeasuredHeight());
            loadStateHelper.setSmallMode();
        }
    }

    @Override
    public void setupViews() {
        super.setupViews();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnSend) {
            sendGift();
        } else if (id == R.id.ivCancel) {
            finish();
        } else if (id == R.id.llNO) {
            Class<ChooseGiftNumberFragment> c = ChooseGiftNumberFragment.class;
            View root = findViewById(R.id.root);
            // Space below the dialog: screen height minus the root's top Y minus its height, e.g.
            // 1920 - 1200 - 600 = 120 px, passed to the picker as "height".
            int height = DisplayUtil.getScreenHeightInPx() - DisplayUtil.getViewOnScreenY(root) - root.getHeight();
            ActivityUtil.goFullScreenFragmentForResult(this, REQUEST_CODE_NUMBER, c, "height", height, "outAnimation", R.anim
                    .fade_out);
            // Both animations hold, so this activity stays in place while the picker fragment
            // opens.
            overridePendingTransition(R.anim.hold, R.anim.hold);
            // The arrow points up while the picker is open; turnArrowDown turns it back down when
            // a result arrives.
            mIvGiftNo.setImageResource(R.drawable.up);
        } else if (id == R.id.tvRecharge) {
            goToRecharge();
        }
    }
    public void onCancelClicked() {
        cancelChoose(false);
    }

    /**
     * Restores finish-on-outside-touch, dismisses the popup and resets the arrow; the stored
     * number is copied into the field only when confirmed and non-empty.
     */
    private void cancelChoose(boolean isOk) {
        setFinishOnTouchOutside(true);
        chooseNumberPopupWindow.dismiss();
        turnArrowDown();
        if (isOk && !TextUtils.isEmpty(curNumber)) {
            mEtGiftNo.setText(curNumber);
        }
    }

    public void onOkClicked() {
        cancelChoose(true);
    }

    @Override
    protected void onDestroy() {
        // The popup is only dismissed if one was created.
        if (chooseNumberPopupWindow != null) {
            chooseNumberPopupWindow.dismiss();
        }
        super.onDestroy();

    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the closing transition replaces the default one.
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }

    private void turnArrowDown() {
        mIvGiftNo.setImageResource(R.drawable.cancel_down);
    }

    GiftInfo mSelectedGift;

    /**
     * Keeps the latest selection from any grid page; sendGift sends this gift.
     */
    public void onEvent(GiftSelecetedEvent mEvent) {
        GiftInfo mSelect = mEvent.getGiftInfo();
        mSelectedGift = mSelect;
    }


    private void sendGift() {
        // The quantity comes from the text shown in the number field, which onActivityResult fills
        // from the picker.
        int buyNo = Integer.valueOf(mEtGiftNo.getText().toString());
        // The count is set on the selected GiftInfo itself, so the GiftSendedEvent posted on
        // success carries it.
        mSelectedGift.setCount(buyNo);
        // Example: price 10 with quantity 5 costs 50; with a stored balance of 40 the recharge
        // prompt appears instead of a request.
        if (mSelectedGift.getPrice() * buyNo > UserInfoDao.getCoin(getNeActivity())) {
            showTipDialog();
        } else {
            ObserableFactory.sendGift(this, mSelectedGift.getGoods_type(), mSelectedGift.getId(), buyNo, expertId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            // The overlay is created lazily on the first send and then reused for
                            // later sends.
                            newInstanceLoadHelper();
                            loadStateHelper.showLoading();
                        }
                    }).subscribe(new Subscriber<StateMsgData<Void>>() {
                @Override
                public void onCompleted() {
                    // The overlay is hidden on completion and on error alike.
                    loadStateHelper.loadSuccess();
                }

                @Override
                public void onError(Throwable e) {
                    loadStateHelper.loadSuccess();
                    ToastUtil.showToastLong("送礼失败");
                }

                @Override
                public void onNext(StateMsgData<Void> t) {
                    // Status 0 means success: the event is posted, the sent screen opens and this
                    // activity closes with a fade; any other status shows the server message.
                    if (t.getStatus() == 0) {
                        EventBus.getDefault().post(new GiftSendedEvent(mSelectedGift, expertId));
                        ActivityUtil.goFullScreenFragment(GiftSendedFragment.class);
                        finish();
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    } else {
                        String msg = t.getMsg();
                        ToastUtil.showToastLong(msg);
                    }

                }
            });
        }

    }

    private void showTipDialog() {
        // The positive button leads to the same recharge flow as the recharge link; the negative
        // button only closes the dialog.
        new AppDialog(getNeActivity()).setTitle("提示")
                .setMessage(getString(R.string.live_gift_no_coins)).setPositiveButton(R.string.live_gift_yes, new View
                .OnClickListener() {
            @Override
            public void onClick(View v) {
                goToRecharge();
            }
        }).setNegativeButton(R.string.live_gift_no, null)
                .show();
    }

    /**
     * Request code for the recharge screen; a RESULT_OK under it reloads the balance.
     */
    public static final int CODE_RECHARGE = 2;

    private void goToRecharge() {
        // Records the recharge event before the recharge screen is opened for a result.
        AnchorUtil.setEvent(getNeActivity(), "PAYGOLD", "金币充值");
        RechargeActivity.launch(getNeActivity(), CODE_RECHARGE);
    }

    /**
     * Starts this activity with the given id stored under KEY_EXPERTID, which onStart reads.
     */
    public static void launch(Context mContext, String keyId) {
        Intent intent = new Intent(mContext, SendGiftActivity.class);
        intent.putExtra(KEY_EXPERTID, keyId);
        mContext.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful recharge the balance is fetched again so the next price check uses
        // it.
        if (requestCode == CODE_RECHARGE && resultCode == RESULT_OK) {
            loadCoinCount();
        } else if (requestCode == REQUEST_CODE_NUMBER) {
            // A non-empty "number" extra from the picker replaces the field text; the arrow is
            // turned down whatever the result.
            if (resultCode == RESULT_OK) {
                String number = data.getStringExtra("number");
                if (!TextUtils.isEmpty(number)) {
                    mEtGiftNo.setText(number);
                }
            }
            turnArrowDown();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * One pager page holding up to six gifts; it registers with EventBus while its view exists,
     * posts a selection when a different gift is tapped and highlights whichever gift any page
     * selected.
     */
    public static class GridFragment extends BaseFragment implements AdapterView.OnItemClickListener {
        public static final String Tag = "GridFragment";
        public static final String PAGE_NO = "pageNo";
        private GiftAdapter mAdapter;
        private int pageNo;

        GridView mGridView;
        ArrayList<GiftInfo> mList;
        private GiftInfo mSelectedInfo = null;

        /**
         * The page list and page number travel in the arguments so the page can be rebuilt from
         * them.
         */
        public static GridFragment newInstance(ArrayList<GiftInfo> mList, int mPageNo) {
            Bundle args = new Bundle();
            args.putParcelableArrayList(Tag, mList);
            args.putInt(PAGE_NO, mPageNo);
            GridFragment fragment = new GridFragment();
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Every registered page receives every selection, including pages that do not list the
         * gift, and hands it to its adapter for highlighting.
         */
        public void onEvent(GiftSelecetedEvent mEvent) {
            GiftInfo mSelect = mEvent.getGiftInfo();
            mSelectedInfo = mSelect;
            mAdapter.setSelectedInfo(mSelect);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }


        @Override
        protected int getRootViewId() {
            return R.layout.live_gift_grid_page;
        }

        @Override
        protected void setupViews(View view, Bundle savedInstanceState) {
            super.setupViews(view, savedInstanceState);
            mGridView = ViewUtils.find(view, R.id.grid);
            mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            mAdapter = new GiftAdapter(getNeActivity(), mList);
            mGridView.setOnItemClickListener(this);
            mGridView.setAdapter(mAdapter);
            // Saved state, when present, is used instead of the arguments.
            if (savedInstanceState != null) {
                mList = savedInstanceState.getParcelableArrayList(Tag);
                pageNo = savedInstanceState.getInt(PAGE_NO);
            } else {
                mList = getArguments().getParcelableArrayList(Tag);
                pageNo = getArguments().getInt(PAGE_NO);
            }

            // The check avoids registering twice when the view is set up again for the same
            // fragment.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            // The adapter gets the list read just above.
            mAdapter.setList(mList);

            // the first page selects its first gift by default
            if (pageNo == 0) {
                EventBus.getDefault().post(new GiftSelecetedEvent(mList.get(0)));
            }

        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // Saves the same list and page number that setupViews reads back.
            outState.putParcelableArrayList(Tag, mList);
            outState.putInt(PAGE_NO, pageNo);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            GiftInfo mSelect = mList.get(position);
            // Posting only when the tapped gift differs from the current selection keeps repeated
            // taps on one gift from posting again.
            if (!ObjectUtils.equals(mSelect, mSelectedInfo)) {
                EventBus.getDefault().post(new GiftSelecetedEvent(mSelect));
            }
        }

    }
}
