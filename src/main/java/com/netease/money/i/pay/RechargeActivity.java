/*
 * Shows a grid of coin packages and a banner, lets the user pick a package and a pay channel, and
 * hands the order to PayActivity. loadData fetches the package and image lists off the main thread
 * and fills the adapter and the banner. Grid taps update mSelectedIndex, which goToPay later
 * reads, and the charge button opens a lazily built dialog whose pay row calls goToPay. The charge
 * button follows the protocol checkbox. A successful PayEvent received while the activity is
 * started closes it with RESULT_OK, answering the startActivityForResult call made by launch.
 */
package com.netease.money.i.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.money.i.R;
import com.netease.money.i.common.util.ActivityUtil;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.i.pay.event.PayEvent;
import com.netease.money.i.pay.pojo.VCoinInfoList;
import com.netease.money.i.pay.pojo.VcoinInfo;
import com.netease.money.i.person.obserable.ObserableFactory;
import com.netease.money.log.LayzLog;
import com.netease.money.model.StateMsgData;
import com.netease.money.ui.base.banner.Banner;
import com.netease.money.ui.base.swipeback.app.SwipeBackActivity;
import com.netease.money.ui.base.widget.indicator.CirclePageIndicator;
import com.netease.money.utils.AndroidCache;
import com.netease.money.utils.ArrayListAdapter;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.CommonViewHolder;
import com.netease.money.utils.ViewUtils;
import com.netease.money.widgets.hubprogress.KProgressHUD;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * The activity is its own listener for grid taps, dialog clicks, protocol clicks and the checkbox,
 * so onClick must tell the sources apart by view id.
 */
public class RechargeActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.cbProtocol)
    CheckBox mcbProtocol;
    @Bind(R.id.gdCharge)
    GridView mGdCharge;
    @Bind(R.id.btnCharge)
    Button mBtnCharge;
    @Bind(R.id.cpiIndic)
    CirclePageIndicator mCirclePageIndicator;
    @Bind(R.id.banner)
    Banner mBanner;
    @Bind(R.id.btnProtocol)
    TextView mBtnProtocol;
    AndroidCache mAndroidCache = null;
    KProgressHUD hudDg;
    private BannerPagerAdapter mPagerAdapter;
    private int mImageThumbSize;
    private int mImageThumbSpacing;
    private Dialog mPayDialog;
    public static final String FILE_VCOIN = "file_vcoin";
    public static final String KEY_COIN_LIST = "KEY_COIN_LIST";
    /**
     * The list that backs the grid is handed to VCoinListAdapter, and both getView and goToPay
     * index into it, so grid positions match indices here.
     */
    private ArrayList<VcoinInfo> mVcoinInfos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAndroidCache = AndroidCache.get(getNeActivity());
    }

    @Override
    protected int getRootViewId() {
        return R.layout.pay_recharge_activity;
    }

    @Override
    protected void setContentView() {
        super.setContentView();
        // Fills the @Bind fields right after the layout is set; setupToolbar and setupViews read
        // those fields.
        ButterKnife.bind(this);
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        setToolBar(mToolbar);
        setTitle("金币充值", true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop limits PayEvent delivery to while the
        // activity is started. The isRegistered check keeps the same subscriber from being
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void setupViews() {
        super.setupViews();
        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        mVCoinListAdapter = new VCoinListAdapter(this, mVcoinInfos);
        adjustScreen();
        mGdCharge.setAdapter(mVCoinListAdapter);
        mGdCharge.setOnItemClickListener(this);
        mBtnProtocol.setOnClickListener(this);
        mcbProtocol.setOnCheckedChangeListener(this);
    }

    /**
     * Builds the pay channel dialog once and reuses it on later charges. Its cancel icon and pay
     * row both route to this activity's onClick.
     */
    private void createDialog() {
        if (mPayDialog == null) {
            mPayDialog = new Dialog(this, R.style.NoBoundDialog);
            View dialogView = getLayoutInflater().inflate(R.layout.pay_channel_list, null);
            mPayDialog.setContentView(dialogView);
            TextView tvTitle = (TextView) ViewUtils.find(dialogView, R.id.tvTitle);
            tvTitle.setText("选择支付方式");
            ImageView ivCancel = (ImageView) ViewUtils.find(dialogView, R.id.ivCancel);
            ivCancel.setOnClickListener(this);

            //微信支付
            View llWxpay = ViewUtils.find(dialogView, R.id.llWxPay);
            llWxpay.setOnClickListener(this);
        }
    }

    /**
     * Sizes grid cells once the grid has a real width, since getWidth is 0 before layout. For
     * example, a 1080px grid with a 300px thumbnail size and a spacing of 0 gives numColumns =
     * 1080 / 300 = 3 and columnWidth = 1080 / 3 - 0 = 360, and setItemHeight then makes rows 216px
     * tall. On API levels below 16 the listener stays attached, but the getNumColumns check makes
     * later passes do nothing once columns are set.
     */
    private void adjustScreen() {
        mGdCharge.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (mVCoinListAdapter.getNumColumns() == 0) {
                            final int numColumns = (int) Math.floor(mGdCharge.getWidth() / (mImageThumbSize + mImageThumbSpacing));
                            if (numColumns > 0) {
                                final int columnWidth = (mGdCharge.getWidth() / numColumns) - mImageThumbSpacing;
                                mVCoinListAdapter.setNumColumns(numColumns);
                                mVCoinListAdapter.setItemHeight(columnWidth);
                            }
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            mGdCharge.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                }
        );

    }

    @OnClick(R.id.btnCharge)
    protected void onCharge(View mView) {
        createDialog();
        mPayDialog.show();
    }

    /**
     * Returns without action if no packages were loaded. Otherwise it builds the order from the
     * package at mSelectedIndex, with goods type turned into a string, and passes it with the
     * channel code to PayActivity.launch.
     */
    private void goToPay(String mChannel) {
        if (!CollectionUtils.hasElement(mVcoinInfos)) return;

        VcoinInfo mVcoinInfo = mVcoinInfos.get(mSelectedIndex);

        PayActivity.PayOrderInfo mGoodsInfo = new PayActivity.PayOrderInfo(mVcoinInfo.getGoods_id(), mVcoinInfo.getGoods_type() + "", mVcoinInfo.getBuy_quantity());

        PayActivity.launch(getNeActivity(), mChannel, mGoodsInfo);
    }

    @Override
    protected void loadData() {
        // The request runs on the io scheduler and results arrive on the main thread, so the
        // callbacks can touch views. doOnSubscribe shows the progress HUD as the subscription
        // starts.
        ObserableFactory.loadVCoinInfo(getNeActivity()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Action0() {
            @Override
            public void call() {
                hudDg = KProgressHUD.create(getNeActivity())
                        .setStyle(KProgressHUD.Style.NORMAL)
                        .show();
            }
        }).subscribe(new Subscriber<StateMsgData<VCoinInfoList>>() {
            @Override
            public void onCompleted() {
                hudDg.dismiss();
            }

            @Override
            public void onError(Throwable e) {
                if (hudDg != null) {
                    hudDg.dismiss();
                }
            }

            @Override
            public void onNext(StateMsgData<VCoinInfoList> mStateMsgData) {
                // Only a status of 0 is acted on, and any other status or a null response leaves
                // the screen unchanged. With data present, packages are added only when the list
                // is non-empty and the banner is hidden when there are no images; with no data the
                // whole grid is hidden.
                if (mStateMsgData != null && mStateMsgData.getStatus() == 0) {
                    if (mStateMsgData.getData() != null) {
                        ArrayList<VcoinInfo> mVCoinInfoList = mStateMsgData.getData().getVcoinsList();
                        if (CollectionUtils.hasElement(mVCoinInfoList)) {
                            mVCoinListAdapter.addData(mVCoinInfoList);
                        }
                        ArrayList<String> mImgs = mStateMsgData.getData().getImageList();
                        if (CollectionUtils.hasElement(mImgs)) {
                            mPagerAdapter = new BannerPagerAdapter(getSupportFragmentManager(), mImgs);
                            mBanner.setUp(mPagerAdapter);
                        } else {
                            mBanner.setVisibility(View.GONE);
                        }
                    } else {
                        mGdCharge.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    VCoinListAdapter mVCoinListAdapter;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap on the already selected cell is ignored. A new position is stored both here, for
        // goToPay, and in the adapter, for highlighting, and then the grid is redrawn.
        if (position != mSelectedIndex) {
            mSelectedIndex = position;
            mVCoinListAdapter.setSelectedIndex(mSelectedIndex);
            mVCoinListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Called by EventBus while the activity is registered. On success, RESULT_OK goes back to the
     * caller of launch and the screen closes; a failure only logs and keeps the user here.
     */
    public void onEvent(PayEvent mEvent) {

        if (mEvent.isSussess()) {
            ToastUtil.showToastLong("充值成功");
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            LayzLog.e("onEvent %s", "false");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivCancel:
                if (mPayDialog != null) {
                    mPayDialog.dismiss();
                }
                break;
            case R.id.llWxPay:
                // The pay row passes channel code "4" to goToPay. mPayDialog is non-null here
                // because this row exists only inside that dialog.
                goToPay("4");
                mPayDialog.dismiss();
                break;
            case R.id.btnProtocol:
                ActivityUtil.go("http://finance.example/special/stock_protocol/?1454478106844", "");
            default:

                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecked disables the charge button and checked enables it.
        if (!isChecked) {
            mBtnCharge.setEnabled(false);
        } else if (isChecked) {
            mBtnCharge.setEnabled(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Started for a result, so the caller receives RESULT_OK under requestCode after a successful
     * pay event.
     */
    public static void launch(Activity mActivity, int requestCode) {
        Intent intent = new Intent(mActivity, RechargeActivity.class);
        mActivity.startActivityForResult(intent, requestCode);
    }

    /**
     * Index of the chosen package in mVcoinInfos. It starts at 0, matching the adapter's own
     * selectedIndex, so the first package is preselected.
     */
    private int mSelectedIndex = 0;

    /**
     * Grid adapter that highlights the cell at selectedIndex and applies the row height from
     * adjustScreen once it is known.
     */
    public class VCoinListAdapter extends ArrayListAdapter<VcoinInfo> {

        private int selectedIndex = 0;

        public VCoinListAdapter(Context context, List<VcoinInfo> list) {
            super(context, list);
        }

        int mNumColumns = 0;

        public void setNumColumns(int numColumns) {
            mNumColumns = numColumns;
        }

        public int getNumColumns() {
            return mNumColumns;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommonViewHolder mViewHolder = CommonViewHolder.get(mContext, convertView, parent, R.layout.pay_recharge_grid_item, position);
            TextView mTvPrice = (TextView) mViewHolder.find(R.id.tvCoinPrice);
            TextView mTvValue = (TextView) mViewHolder.find(R.id.tvCoinValue);
            // Until setItemHeight has run, mImageViewLayoutParams is null and cells keep the
            // layout's own size.
            if (mImageViewLayoutParams != null) {
                mViewHolder.getConvertView().setLayoutParams(mImageViewLayoutParams);
            }
            View mItemView = mViewHolder.getConvertView();
            // The background and the selected state of both text views switch together, so a
            // recycled view never keeps an old highlight.
            if (selectedIndex == position) {
                mItemView.setBackgroundResource(R.drawable.recharge_item_selected);
                mTvPrice.setSelected(true);
                mTvValue.setSelected(true);
            } else {
                mItemView.setBackgroundResource(R.drawable.recharge_item_normal);
                mTvPrice.setSelected(false);
                mTvValue.setSelected(false);
            }
            VcoinInfo mVcoinInfo = mVcoinInfos.get(position);
            // The float division turns a price of 600 into "6.0元".
            mTvPrice.setText((float) mVcoinInfo.getPrice() / 100 + "元");
            mTvValue.setText(mVcoinInfo.getBuy_quantity() + mVcoinInfo.getGoods_name());

            return mItemView;
        }

        private AbsListView.LayoutParams mImageViewLayoutParams;

        private int mItemHeight = 0;

        public void setItemHeight(int columnWidth) {
            // Takes effect at most once. Any call after mItemHeight is non-zero returns early, as
            // does a width of 0 while the height is unset. A columnWidth of 360 gives 216 (60%),
            // and the grid is redrawn so getView applies the new params.
            if (columnWidth == mItemHeight || mItemHeight != 0) {
                return;
            }
            mItemHeight = (int) (columnWidth * 0.6f);
            mImageViewLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, mItemHeight);
            notifyDataSetChanged();
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        /**
         * Only stores the index, so callers must call notifyDataSetChanged to redraw, as
         * onItemClick does; returns this for chaining.
         */
        public VCoinListAdapter setSelectedIndex(int mSelectedIndex) {
            this.selectedIndex = mSelectedIndex;
            return this;
        }
    }
}
