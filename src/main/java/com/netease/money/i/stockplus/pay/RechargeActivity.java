/*
 * Shows a grid of coin packages fetched from the server, an image banner, the user's coin balance
 * and an agreement checkbox, and opens a pay dialog for the chosen package. loadData requests the
 * list, and its subscriber hands packages to the grid adapter, which was built over mVcoinInfos,
 * and images to the banner. Grid taps move mSelectedIndex, which both the adapter's highlight and
 * createDialog read. The checkbox switches the charge button on or off, and a PayEvent from
 * EventBus either finishes the screen with RESULT_OK or closes the dialog.
 */
package com.netease.money.i.stockplus.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.money.datamodel.StatusMsgData;
import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxStcokPlus;
import com.netease.money.i.common.EventBusUtils;
import com.netease.money.i.common.util.ActivityUtil;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.i.main.person.UserInfoDao;
import com.netease.money.i.stockplus.pay.event.PayEvent;
import com.netease.money.i.stockplus.pay.pojo.VCoinInfoList;
import com.netease.money.i.stockplus.pay.pojo.VcoinInfo;
import com.netease.money.log.LayzLog;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.ui.base.banner.Banner;
import com.netease.money.ui.base.swipeback.app.SwipeBackActivity;
import com.netease.money.ui.base.widget.indicator.CirclePageIndicator;
import com.netease.money.utils.AndroidCache;
import com.netease.money.utils.ArrayListAdapter;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.CommonViewHolder;
import com.netease.money.widgets.hubprogress.KProgressHUD;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RechargeActivity extends SwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

    public static final String KEY_COIN_LIST = "KEY_COIN_LIST";
    public static final String FILE_VCOIN = "file_vcoin";
    AndroidCache mAndroidCache = null;

    @Bind(R.id.toolbar)
    Toolbar mToolbar;

    @Bind(R.id.cbProtocol)
    CheckBox mcbProtocol;

    @Bind(R.id.gdCharge)
    GridView mGdCharge;

    /**
     * Created in setupViews; the list callback and onItemClick both use it, so they assume
     * setupViews has already run.
     */
    VCoinListAdapter mVCoinListAdapter;
    @Bind(R.id.btnCharge)
    Button mBtnCharge;

    @Bind(R.id.cpiIndic)
    CirclePageIndicator mCirclePageIndicator;

    /**
     * Rebuilt by createDialog on each charge tap; it stays null until the package list has at
     * least one entry.
     */
    private Dialog mPayDialog;

    @Bind(R.id.banner)
    Banner mBanner;

    @Bind(R.id.btnProtocol)
    TextView mBtnProtocol;

    @Bind(R.id.tv_coin)
    TextView tvCoin;

    private BannerPagerAdapter mPagerAdapter;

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
        // Binding has to follow super.setContentView so the layout's views exist; every @Bind
        // field is null before this line.
        ButterKnife.bind(this);
        EventBusUtils.registere(this);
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
        // The guard matters because EventBus throws if the same subscriber registers twice; onStop
        // unregisters, so this re-registers each time the screen comes back to the foreground.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Re-read on every start, so a balance changed elsewhere shows on return; appending ""
        // makes the number text, since setText with an int would treat it as a resource id.
        tvCoin.setText(UserInfoDao.getCoin() + "");

    }

    // 帮助
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.recharge_help, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.help) {
            // Opening help does not consume the event; super still runs for every selected item.
            RechargeHelpActivity.launch(getNeActivity());
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 初始化view
     */
    @Override
    public void setupViews() {
        super.setupViews();
        mImageThumbSize = getResources().getDimensionPixelSize(
                R.dimen.image_thumbnail_size);
        // The adapter starts empty and is filled later by the loadData callback.
        mVCoinListAdapter = new VCoinListAdapter(RechargeActivity.this, mVcoinInfos);

        mBtnProtocol.setText(Html.fromHtml("我同意《<font color='#6187D8'>用户服务协议</font>》"));

        // Only registers a layout listener; the actual sizing happens after the grid has been laid
        // out.
        adjustScreen();

        mGdCharge.setAdapter(mVCoinListAdapter);

        mGdCharge.setOnItemClickListener(this);
        mBtnProtocol.setOnClickListener(this);
        mcbProtocol.setOnCheckedChangeListener(this);

    }

    /**
     * 创建对话框
     */
    private void createDialog() {
        // Before the list has loaded, no dialog is built and mPayDialog keeps its previous value,
        // null on the first tap, so onCharge shows nothing.
        if (CollectionUtils.hasElement(mVcoinInfos)) {
            // mSelectedIndex starts at 0, so without any grid tap the first package is charged.
            VcoinInfo vcoinInfo = mVcoinInfos.get(mSelectedIndex);
            mPayDialog = ActivityUtil.createPayDialog(this, new PayActivity.PayOrderInfo(vcoinInfo.getGoods_id(), vcoinInfo.getGoods_type() + "", vcoinInfo.getBuy_quantity()));
        }
    }

    private int mImageThumbSize;
    private int mImageThumbSpacing;

    private void adjustScreen() {
        // Once the GridView has its final width, compute the column count and the item height.
        mGdCharge.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Columns are sized once: after the adapter holds a non-zero count, later
                        // layout passes skip this block.
                        if (mVCoinListAdapter.getNumColumns() == 0) {
                            // Both operands are ints, so the division already truncates. With a
                            // width of 1080, a thumb size of 300 and spacing 0 (mImageThumbSpacing
                            // is never assigned here), this gives 3 columns and a column width of
                            // 360, which setItemHeight turns into a height of 216.
                            final int numColumns = (int) Math.floor(
                                    mGdCharge.getWidth() / (mImageThumbSize + mImageThumbSpacing));
                            // A result of zero columns, for example when the width is still 0,
                            // leaves the adapter unchanged.
                            if (numColumns > 0) {
                                final int columnWidth =
                                        (mGdCharge.getWidth() / numColumns) - mImageThumbSpacing;
                                mVCoinListAdapter.setNumColumns(numColumns);
                                mVCoinListAdapter.setItemHeight(columnWidth);
                            }
                        }
                        // removeOnGlobalLayoutListener exists only from API 16. On older versions
                        // the listener stays and keeps firing, and the column check above is what
                        // stops repeated sizing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            mGdCharge.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }
                    }
                });
    }

    private ArrayList<VcoinInfo> mVcoinInfos = new ArrayList<>();
    private int mSelectedIndex = 0;

    /**
     * 点击充值
     *
     * @param view
     */
    @OnClick(R.id.btnCharge)
    protected void onCharge(View view) {
        // Building the dialog on each tap means it always reflects the current selection.
        createDialog();
        if (mPayDialog != null) {
            mPayDialog.show();
        }
    }

    /**
     * Progress overlay shown when the request starts and dismissed in onSubscriberEnd.
     */
    KProgressHUD hudDg;

    /**
     * 开始网络请求
     */
    @Override
    protected void loadData() {
        RxStcokPlus.getInstance().reqTradeCoinList(new NESubscriber<StatusMsgData<VCoinInfoList>>() {
            @Override
            public void onStart() {
                super.onStart();
                // onSubscriberEnd dismisses this instance, so it relies on this step having run
                // first.
                hudDg = KProgressHUD.create(RechargeActivity.this.getNeActivity())
                        .setStyle(KProgressHUD.Style.NORMAL)
                        .show();
            }

            @Override
            public void onSubscriberEnd(Object vCoinInfoListStatusMsgData) {
                super.onSubscriberEnd(vCoinInfoListStatusMsgData);
                hudDg.dismiss();
            }

            @Override
            public void onNext(StatusMsgData<VCoinInfoList> coinListMsg) {
                onCoinListLoaded(coinListMsg);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            public void onCoinListLoaded(StatusMsgData<VCoinInfoList> statusMsgData) {
                // The base onNext still receives each result, because onNext was overridden to
                // come here.
                super.onNext(statusMsgData);
                if (statusMsgData != null) {
                    // Only status 0 is processed; a null message or any other status leaves the
                    // grid and banner untouched.
                    if (statusMsgData.getStatus() == 0) {
                        if (statusMsgData.getData() != null) {
                            ArrayList<VcoinInfo> vcoinInfoList = statusMsgData.getData().getVcoinsList();
                            if (CollectionUtils.hasElement(vcoinInfoList)) {
                                // A null or empty package list adds nothing, so the grid stays
                                // empty and charge taps show no dialog.
                                mVCoinListAdapter.addData(vcoinInfoList);

                            }

                            ArrayList<String> imageList = statusMsgData.getData().getImageList();

                            if (CollectionUtils.hasElement(imageList)) {
                                mPagerAdapter = new BannerPagerAdapter(getSupportFragmentManager(), imageList);
                                mBanner.setUp(mPagerAdapter);
                            } else {
                                // With no images, the banner is hidden rather than left blank.
                                mBanner.setVisibility(View.GONE);
                            }
                        } else {
                            // A status of 0 with no data hides the grid.
                            mGdCharge.setVisibility(View.GONE);
                        }


                    }
                }

            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the cell that is already selected skips the redraw.
        if (position != mSelectedIndex) {
            mSelectedIndex = position;
            // setSelectedIndex only stores the value; the notify call is what makes getView
            // repaint the highlights.
            mVCoinListAdapter.setSelectedIndex(mSelectedIndex);
            mVCoinListAdapter.notifyDataSetChanged();
        }

    }


    /**
     * Delivered only while registered, that is between onStart and onStop. On success, RESULT_OK
     * goes back to the caller that used launch with a request code.
     */
    public void onEvent(PayEvent payEvent) {
        if (payEvent.isSussess()) {
            ToastUtil.showToastLong("充值成功");
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            if (mPayDialog != null) {
                // On failure the dialog closes but the screen stays open, so the user can pick
                // again.
                mPayDialog.dismiss();
            }
            LayzLog.d("onEvent %s", "PayEvent false");
        }
    }


    /**
     * A non-static inner class, so getView can read the activity's mVcoinInfos directly; the
     * highlight follows selectedIndex, which onItemClick keeps in step with mSelectedIndex.
     */
    public class VCoinListAdapter extends ArrayListAdapter<VcoinInfo> {


        private int selectedIndex = 0;
        private AbsListView.LayoutParams mImageViewLayoutParams;
        /**
         * Zero means the cells have not been sized yet.
         */
        private int mItemHeight = 0;

        public VCoinListAdapter(Context context, List<VcoinInfo> list) {
            super(context, list);

        }

        public void setNumColumns(int mNumColumns) {
            this.mNumColumns = mNumColumns;
        }

        /**
         * Zero means no column count has been computed yet, which adjustScreen checks.
         */
        int mNumColumns = 0;

        public int getNumColumns() {
            return mNumColumns;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CommonViewHolder vh = CommonViewHolder.get(mContext, convertView, parent, R.layout.pay_recharge_grid_item, position);

            TextView tvCoinPrice = (TextView) vh.find(R.id.tvCoinPrice);
            TextView tvCoinValue = (TextView) vh.find(R.id.tvCoinValue);

            // These params exist only after setItemHeight has run; before that, cells keep the
            // item layout's own height.
            if (mImageViewLayoutParams != null) {
                vh.getConvertView().setLayoutParams(mImageViewLayoutParams);
            }

            View root = vh.getConvertView();
            if (selectedIndex == position) {
                root.setBackgroundResource(R.drawable.recharge_item_selected);
                tvCoinPrice.setSelected(true);
                tvCoinValue.setSelected(true);
            } else {
                root.setBackgroundResource(R.drawable.recharge_item_normal);
                tvCoinPrice.setSelected(false);
                tvCoinValue.setSelected(false);
            }
            VcoinInfo vcoinInfo = mVcoinInfos.get(position);
            // The price is divided by 100.0f and appended as a float, so a price of 600 shows as
            // 6.0.
            tvCoinPrice.setText("售价:" + vcoinInfo.getPrice() / 100.0f + "元");
            // Appending "" makes the quantity text instead of a resource id.
            tvCoinValue.setText(vcoinInfo.getBuy_quantity() + "");
            return root;

        }

        public void setItemHeight(int columnWidth) {
            if (columnWidth == mItemHeight) {
                return;
            }
            // Only the first non-zero width is applied, and later widths are ignored; for example,
            // a columnWidth of 360 gives a height of 216 (360 × 0.6).
            if (mItemHeight == 0) {
                mItemHeight = (int) (columnWidth * 0.6f);
                mImageViewLayoutParams =
                        new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemHeight);
                // The notify call redraws cells that are already visible so they pick up the new
                // height.
                notifyDataSetChanged();
            }
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        /**
         * Returns the adapter for chaining; the caller still has to notify the adapter to see the
         * change.
         */
        public VCoinListAdapter setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            return this;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the agreement link is handled; clicks on any other view registered here do
            // nothing.
            case R.id.btnProtocol:
                ActivityUtil.go("http://pay.example/special/stock_protocol/?1454478106844", "");
                break;
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking disables charging and checking enables it; until the first change, the button
        // keeps the state set in the layout.
        if (!isChecked) {
            mBtnCharge.setEnabled(false);
        } else if (isChecked) {
            mBtnCharge.setEnabled(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Paired with the registration in onStart, so events stop arriving while the screen is not
        // visible.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


    /**
     * Started for a result so the caller can act on RESULT_OK after a successful payment.
     */
    public static void launch(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, RechargeActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }


}
