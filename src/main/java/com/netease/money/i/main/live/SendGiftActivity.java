/*
 * Shows a gift picker docked at the bottom of the screen for a live expert. Gifts load from the
 * server into mList, which GridFragmentAdapter splits into pages of eight, each shown by a
 * GridFragment. The current choice travels over EventBus as GiftSelecetedEvent: a page posts it,
 * and the activity and every registered page receive it, so mSelectedGift and each page's
 * highlight stay in step. The plus and minus buttons step the count field. sendGift checks price
 * times count against the cached coin balance, then either offers a recharge or sends the request
 * with expertId. The balance is loaded on create and again after a successful recharge.
 */
package com.netease.money.i.main.live;

import android.app.Activity;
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
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.base.BaseActivity;
import com.netease.money.base.BaseFragment;
import com.netease.money.datamodel.StatusMsgData;
import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxLive;
import com.netease.money.i.appservice.rxmethod.RxStcokPlus;
import com.netease.money.i.common.EventBusUtils;
import com.netease.money.i.common.ObjectUtils;
import com.netease.money.i.common.util.ActivityUtil;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.i.main.live.adapters.GiftAdapter;
import com.netease.money.i.main.live.event.GiftSelecetedEvent;
import com.netease.money.i.main.live.event.GiftSendedEvent;
import com.netease.money.i.main.live.fragment.GiftSendedFragment;
import com.netease.money.i.main.live.pojo.GiftInfo;
import com.netease.money.i.main.person.UserInfoDao;
import com.netease.money.i.main.person.pojo.GetCoinInfo;
import com.netease.money.i.stockplus.pay.RechargeActivity;
import com.netease.money.i.toolsdk.NEGalaxy.AnchorUtil;
import com.netease.money.parser.OkJsonParser;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.ui.base.AppDialog;
import com.netease.money.ui.base.LoadStateHelper;
import com.netease.money.ui.base.widget.indicator.CirclePageIndicator;
import com.netease.money.utils.AndroidCache;
import com.netease.money.utils.DisplayUtil;
import com.netease.money.utils.ViewUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class SendGiftActivity extends BaseActivity implements View.OnClickListener{
    public static final String ANDROID_DEVICE = "2";
    CirclePageIndicator mCirclePageIndicator;
    public final static String tag="GiftGridFragment";
    public static final String KEY_GIFT_CACHE = "KEY_GIFT_CACHE";
    /**
     * 15*24*60*60 = 1,296,000, the number of seconds in 15 days; it is passed as the lifetime of
     * the cached gift JSON.
     */
    public static final int SAVE_TIME= 15*24*60*60;
    AndroidCache mCache;
    public static final int CODE_RECHARGE = 2;
    public static final String KEY_EXPERTID = "key_Expertid";
    /**
     * Page size for the pager: getItem slices mList into runs of this many gifts and getCount
     * rounds up, so 19 gifts make 3 pages of 8, 8 and 3.
     */
    public static final int GIFT_COUNT_PER_PAGE = 8;
    private ViewPager mViewPager;
    private GridFragmentAdapter mFragmentAdapter;
    private TextView mTvRecharge;
    private TextView mTvLeftCoin,mTvSend,mEtGiftNo;
    /**
     * Every gift from the server, in order; loadGifts only appends to it, and GridFragmentAdapter
     * reads it and copies each slice.
     */
    private ArrayList<GiftInfo> mList = new ArrayList<GiftInfo>();
    private  String curNumber;
    /**
     * Current choice, set only by onEvent; pages read it when they are rebuilt, and sendGift needs
     * it to be non-null.
     */
    GiftInfo mSelectedGift;
    private static final int REQUEST_CODE_NUMBER = 12;
    private LoadStateHelper loadStateHelper;
    private PopupWindow chooseNumberPopupWindow;
    /**
     * Replaced in onStart by the launch extra, which is null if the intent carries none.
     */
    String expertId="";

    @Bind(R.id.iv_gift_minus)
    ImageButton ivGiftMinus;
    @Bind(R.id.iv_gift_add)
    ImageButton ivGiftAdd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the lines below touch ivGiftMinus and ivGiftAdd, which are null until
        // bound.
        ButterKnife.bind(this);
        mViewPager= (ViewPager) ViewUtils.find(this,R.id.vpGift);
        // This first adapter sees an empty mList and so shows no pages; loadGifts swaps in a fresh
        // one once gifts arrive.
        mFragmentAdapter =new GridFragmentAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mFragmentAdapter);
        mCirclePageIndicator= (CirclePageIndicator)ViewUtils.find(this, R.id.pageIndictor);
        mCirclePageIndicator.setViewPager(mViewPager);
        mTvRecharge= (TextView) v(R.id.tvRecharge);
        mTvLeftCoin=(TextView)ViewUtils.find(this,R.id.leftCoin);
        mTvSend=(TextView) ViewUtils.find(this,R.id.btnSend);
        mTvSend.setOnClickListener(this);
        mEtGiftNo=(TextView)ViewUtils.find(this,R.id.etGiftNo);
        ivGiftMinus.setOnClickListener(this);
        ivGiftAdd.setOnClickListener(this);
        // The count field starts at the minimum, so minus starts disabled; updateCountButtons keeps it
        // in step afterwards.
        ivGiftMinus.setEnabled(false);
        mTvRecharge.setOnClickListener(this);
        mCache = AndroidCache.get(getNeActivity());
        loadGifts();
        loadCoinCount();
        // Neither id has a branch in onClick, so taps on the panel and its container are taken
        // with no effect.
        v(R.id.root).setOnClickListener(this);
        v(R.id.sub_container).setOnClickListener(this);
        getWindow().setWindowAnimations(R.style.dialogAnim);
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Docks the window at the bottom, 60 pixels narrower than the screen and as tall as its
        // content.
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.width = getWindow().getWindowManager().getDefaultDisplay().getWidth()-60;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so GiftSelecetedEvent updates mSelectedGift
        // only while the screen is started.
        EventBusUtils.registere(this);
        expertId=getIntent().getStringExtra(KEY_EXPERTID);
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBusUtils.unregistere(this);
    }


    /**
     * Stores the raw response under KEY_GIFT_CACHE for SAVE_TIME before handing it to the normal
     * parse, so the cached text is exactly what was received.
     */
    OkJsonParser<StatusMsgData<ArrayList<GiftInfo>>> mGiftParse = new OkJsonParser<StatusMsgData<ArrayList<GiftInfo>>>() {
        @Override
        public StatusMsgData<ArrayList<GiftInfo>> parsonJson(String jsonString) {
            return saveAndParse(jsonString);
        }

        public StatusMsgData<ArrayList<GiftInfo>> saveAndParse(String jsonString){//缓存
            mCache.put(KEY_GIFT_CACHE, jsonString, SAVE_TIME);
            return super.parsonJson(jsonString);
        }
    };
    private void loadGifts() {
        RxLive.getInstance().reqGiftList(new NESubscriber<ArrayList<GiftInfo>>() {
            @Override
            public void onNext(ArrayList<GiftInfo> giftInfos) {
                super.onNext(giftInfos);
                // Adds to whatever mList already holds. A new adapter is then set so the pager
                // calls getCount again and builds pages from the filled list.
                mList.addAll(giftInfos);
                mFragmentAdapter=new GridFragmentAdapter(getSupportFragmentManager());
                mViewPager.setAdapter(mFragmentAdapter);
                mFragmentAdapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    protected int getRootViewId() {
        return R.layout.live_gift_grid_dialog;
    }

    public void loadCoinCount() {//请求金币账户余额
        RxStcokPlus.reqCoinCount(getPageId(), new NESubscriber<StatusMsgData<GetCoinInfo>>() {
            @Override
            public void onStart() {
                super.onStart();
                v(R.id.pbRemainingSum).setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                v(R.id.pbRemainingSum).setVisibility(View.GONE);
                ToastUtil.showToastLong("获取余额失败");
                mTvLeftCoin.setText("--");
            }

            @Override
            public void onNext(StatusMsgData<GetCoinInfo> statusMsgData) {
                super.onNext(statusMsgData);
                // The stored balance is updated only when the response has data. The display below
                // always reads UserInfoDao, so a response without data shows the last stored
                // value.
                if (statusMsgData != null && statusMsgData.getData() != null) {
                    UserInfoDao.putCoin(statusMsgData.getData().getBalance());
                }
                v(R.id.pbRemainingSum).setVisibility(View.GONE);
                int count = UserInfoDao.getCoin();
                // Example: 250000 is over 100000 and shows as 25万, since integer division drops
                // the remainder. 100000 itself is not over the limit and shows in full. A negative
                // value shows --.
                if(count>=0) {
                    if (count > 100000) {
                        // shown in units of ten thousand (万)
                        int wan = count / 10000;
                        mTvLeftCoin.setText(getString(R.string.gift_left_coin, wan + "万"));
                    }else{
                        mTvLeftCoin.setText(getString(R.string.gift_left_coin,String.valueOf(count)));
                    }
                }else {
                    mTvLeftCoin.setText("--");
                }
            }
        });
    }

    private void newInstanceLoadHelper(){
        // Built once and then reused; the root view is measured first so the loading overlay gets
        // the panel's height.
        if(loadStateHelper==null){
            View contentView = findViewById(R.id.root);
            DisplayUtil.measure(contentView);
            loadStateHelper = LoadStateHelper.getInstance(this, null,R.id.loadContainer, true, contentView.getMeasuredHeight());
            loadStateHelper.setSmallMode();
        }
    }
    @Override
    public void setupViews(){
        super.setupViews();
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id ==R.id.btnSend) {
            sendGift();
        } else if (id ==R.id.iv_gift_minus) {
            // Example: text 2 gives 1, and updateCountButtons then disables minus so the count
            // cannot reach 0.
            int num = Integer.parseInt(mEtGiftNo.getText().toString()) - 1;
            updateCountButtons(num);
            mEtGiftNo.setText(String.valueOf(num));
        } else if (id ==R.id.iv_gift_add) {
            // Example: text 98 gives 99, which disables plus, so the buttons keep the count within
            // 1 to 99.
            int num = Integer.parseInt(mEtGiftNo.getText().toString()) + 1;
            mEtGiftNo.setText(String.valueOf(num));
            updateCountButtons(num);
        } else if (id ==R.id.tvRecharge){
            goToRecharge();
        }
    }

    /**
     * Sets the enabled state and the artwork together for both buttons. A num at or above 99 locks
     * plus, a num at or below 1 locks minus, and any value in between enables both.
     */
    private void updateCountButtons(int num) {
        if (num>=99){
            ivGiftAdd.setEnabled(false);
            ivGiftAdd.setBackgroundResource(R.drawable.ic_gift_add_disable);
        }else{
            ivGiftAdd.setEnabled(true);
            ivGiftAdd.setBackgroundResource(R.drawable.ic_gift_add_num);
        }
        if (num <=1){
            ivGiftMinus.setEnabled(false);
            ivGiftMinus.setBackgroundResource(R.drawable.ic_gift_minus_disable);
        }else{
            ivGiftMinus.setEnabled(true);
            ivGiftMinus.setBackgroundResource(R.drawable.ic_gift_minus_num);
        }
    }

    public void onCancelClicked() {
        cancelChoose(false);
    }

    /**
     * Requires chooseNumberPopupWindow to be set. Taps outside the window finish the activity
     * again once the popup is gone. The count field changes only when the choice is confirmed and
     * curNumber holds text; cancel just closes the popup.
     */
    private void cancelChoose(boolean isOk) {
        setFinishOnTouchOutside(true);
        chooseNumberPopupWindow.dismiss();
        String number;
        if (isOk && !TextUtils.isEmpty(curNumber)) {
            number = curNumber;
            mEtGiftNo.setText(number);
        }
    }
    public void onOkClicked() {
        cancelChoose(true);
    }

    @Override
    protected void onDestroy() {
        // The popup may never have been created, hence the null check; it is closed before the
        // activity is torn down.
        if(chooseNumberPopupWindow!=null){
            chooseNumberPopupWindow.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Sets the exit animation for every finish; a caller can override it right after, as
        // sendGift does.
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }

    /**
     * Posted by a GridFragment when a gift is picked or preselected; the activity only records it.
     */
    public void onEvent(GiftSelecetedEvent event) {
        mSelectedGift =event.getGiftInfo();
    }

    private void sendGift() {
        // Parses the count field; when only plus and minus change it, it stays between 1 and 99.
        int count = Integer.valueOf(mEtGiftNo.getText().toString());
        if (mSelectedGift== null) {
            ToastUtil.showToastShort("请先选择礼物");
        } else {
            // The count is written into the selected gift, so the GiftSendedEvent posted on
            // success carries it.
            mSelectedGift.setCount(count);
            // Checked against the balance stored by loadCoinCount, not a fresh one. Example: price
            // 10 times count 5 costs 50, so a stored balance of 30 opens the recharge prompt and
            // nothing is sent.
            if (mSelectedGift.getPrice() * count  > UserInfoDao.getCoin()) {
                showTipDialog();
            } else {
                RxStcokPlus.getInstance().reqSendGift(this, mSelectedGift.getGoods_type(),
                        mSelectedGift.getId(), count,expertId, new NESubscriber<StatusMsgData<Void>>() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                // The loading helper is built lazily here, so onError and onNext
                                // can rely on it existing.
                                newInstanceLoadHelper();
                                loadStateHelper.showLoading();
                            }
                            @Override
                            public void onSubscriberEnd(Object object) {
                                super.onSubscriberEnd(object);
                            }
                            @Override
                            public void onError(Throwable e) {
                                loadStateHelper.loadSuccess();
                                ToastUtil.showToastLong("送礼失败");
                            }

                            @Override
                            public void onNext(StatusMsgData<Void> voidStatusMsgData) {
                                // Status 0 means success: other listeners hear of the gift, the
                                // sent screen opens, and this panel closes with a fade instead of
                                // the usual finish animation. Any other status shows the server's
                                // message. Loading is hidden in both cases.
                                if(voidStatusMsgData.getStatus()==0){
                                    EventBus.getDefault().post(new GiftSendedEvent(mSelectedGift,expertId));
                                    ActivityUtil.goFullScreenFragment(GiftSendedFragment.class);
                                    finish();
                                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                }else{
                                    ToastUtil.showToastLong(voidStatusMsgData.getMsg());
                                }
                                loadStateHelper.loadSuccess();
                            }
                        });
            }
        }
    }

    private void showTipDialog() {
        // Offers a recharge; the positive button goes to goToRecharge, and the negative one has no
        // action of its own.
        new AppDialog(getNeActivity()).setTitle("提示").setMessage(getString(R.string.live_gift_no_coins))
                .setPositiveButton(R.string.live_gift_yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToRecharge();
                    }
                }).setNegativeButton(R.string.live_gift_no, null).show();
    }

    private void goToRecharge() {
        // Logs the recharge tap, then opens recharge with CODE_RECHARGE so onActivityResult
        // reloads the balance on success.
        AnchorUtil.setEvent("PAYGOLD", "金币充值");
        RechargeActivity.launch(getNeActivity(), CODE_RECHARGE);
    }


    /**
     * Non-static, so it reads the activity's current mList on every call.
     * FragmentStatePagerAdapter destroys pages away from the current one, which is why
     * GridFragment unregisters in onDestroyView.
     */
    public class GridFragmentAdapter extends FragmentStatePagerAdapter {
        public GridFragmentAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            // Page p covers indices p*8 up to (p+1)*8, capped at the list size; for 19 gifts, page
            // 2 holds indices 16 to 18. The slice is copied into a new ArrayList because subList
            // returns a view and the bundle takes an ArrayList.
            int end = (position + 1) * GIFT_COUNT_PER_PAGE;
            end = Math.min(end, mList.size());
            return GridFragment.newInstance(new ArrayList<GiftInfo>(mList.subList(position*GIFT_COUNT_PER_PAGE, end )),position);
        }
        @Override
        public int getCount() {
            // Rounds up so a partial last page still counts; an empty list gives 0 pages.
            return (int)Math.ceil(mList.size()/(double)GIFT_COUNT_PER_PAGE);
        }
    }

    /**
     * One page of gifts. It reads its slice from saved state or from its arguments, stays
     * registered on EventBus while its view exists, and highlights whichever gift the last
     * GiftSelecetedEvent named.
     */
    public static class GridFragment extends BaseFragment implements AdapterView.OnItemClickListener{
        public static final String PAGE_NO = "pageNo";
        public static final String Tag = "GridFragment";
        GridView mGridView;
        private GiftAdapter mAdapter;
        private GiftInfo mSelectedInfo=null;
        ArrayList<GiftInfo> mList;
        private int pageNo;
        /**
         * The list and page number go into the arguments so the framework can recreate the page
         * with them.
         */
        public static GridFragment newInstance(ArrayList<GiftInfo> list,int pageNo){
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(Tag, list);
            bundle.putInt(PAGE_NO,pageNo);
            GridFragment fragment = new GridFragment();
            fragment.setArguments(bundle);
            return fragment;
        }
        /**
         * Every registered page gets this event, so only the chosen gift is highlighted across all
         * pages.
         */
        public void onEvent(GiftSelecetedEvent event) {//点击更新礼物选中状态
            mSelectedInfo = event.getGiftInfo();
            mAdapter.setSelectedInfo(mSelectedInfo);
        }
        @Override
        public void onCreate(Bundle bundle) {
            super.onCreate(bundle);
        }
        @Override
        protected int getRootViewId() {
            return R.layout.live_gift_grid_page;
        }

        @Override
        protected void setupViews(View view, Bundle ss) {
            super.setupViews(view, ss);
            mGridView=(GridView)(ViewUtils.find(view,R.id.grid));
            mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            // The adapter is built before mList is read below; setList supplies the list
            // afterwards.
            mAdapter = new GiftAdapter(getNeActivity(), mList);
            mGridView.setOnItemClickListener(this);
            mGridView.setAdapter(mAdapter);
            // Saved state takes precedence over the arguments when the page is recreated.
            if (ss != null) {
                mList = ss.getParcelableArrayList(Tag);
                pageNo = ss.getInt(PAGE_NO);
            } else {
                mList = getArguments().getParcelableArrayList(Tag);
                pageNo = getArguments().getInt(PAGE_NO);
            }
            // The guard skips a second register call, which EventBus would reject.
            if(!EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().register(this);
            }
            mAdapter.setList(mList);
            // A rebuilt page shows the gift already chosen; the first page preselects its first
            // gift when none is chosen yet, and an empty list here would throw.
            mSelectedInfo = ((SendGiftActivity) getActivity()).mSelectedGift;
            // The cast above requires the host to be a SendGiftActivity.
            mAdapter.setSelectedInfo(mSelectedInfo);
            if(pageNo ==0 && mSelectedInfo == null){
                EventBus.getDefault().post(new GiftSelecetedEvent(mList.get(0)));
            }
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Paired with the register in setupViews, so a page whose view the pager drops stops
            // receiving selections.
            if(EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().unregister(this);
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // Saved so setupViews can restore the same slice and page number without the
            // arguments.
            outState.putParcelableArrayList(Tag,mList);
            outState.putInt(PAGE_NO,pageNo);
        }
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            GiftInfo info = mList.get(position);
            // No event is posted when the tapped gift is already chosen; otherwise the event
            // reaches the activity and every registered page, this one included.
            if(!ObjectUtils.equals(info,mSelectedInfo)) {
                EventBus.getDefault().post(new GiftSelecetedEvent(info));
            }
        }
    }
    
    /**
     * The expert id travels as an intent extra and is read back in onStart.
     */
    public static void launch(Context sender,String expertId){
        Intent intent =new Intent(sender, SendGiftActivity.class);
        intent.putExtra(SendGiftActivity.KEY_EXPERTID,expertId);
        sender.startActivity(intent);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled recharge leaves the shown balance as it was. A returned number replaces the
        // count only when it is not empty.
        if (requestCode == CODE_RECHARGE && resultCode == Activity.RESULT_OK) {
            loadCoinCount();
        } else if (requestCode == REQUEST_CODE_NUMBER && resultCode == Activity.RESULT_OK) {
            String number = data.getStringExtra("number");
            if (!TextUtils.isEmpty(number)) {
                mEtGiftNo.setText(number);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
