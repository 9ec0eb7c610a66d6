/*
 * Shows an expert's tips as a paged list under a header that offers monthly subscription packages,
 * and opens detail or payment screens from taps. onViewCreated reads the expert id and cached info
 * from the arguments, fires the tip request and the package requests, then builds the list,
 * adapter and header. requestData appends pages of tips to mList, which the adapter shares, while
 * requestPkgInfo refreshes expertInfo and expertTipsInfo and redraws the header through
 * setHeaderText. The month buttons set tipIndex, which setTipPrice reads to show the chosen price.
 * Starting any purchase sets isInPay, so the next payment event reloads the list.
 */
package com.netease.money.i.main.live.fragment;

import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.money.base.BaseFragment;
import com.netease.money.datamodel.BaseDatas;
import com.netease.money.datamodel.StateMsg2;
import com.netease.money.datamodel.StatusMsgData;
import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxStcokPlus;
import com.netease.money.i.common.EventBusUtils;
import com.netease.money.i.common.util.ActivityUtil;
import com.netease.money.i.common.util.FragmentLinkUtils;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.i.common.view.dialog.TextDialogFragment;
import com.netease.money.i.common.view.observerview.ObservableRecyclerView;
import com.netease.money.i.common.view.observerview.ScrollUtils;
import com.netease.money.i.main.info.live.OnScrollTopOrBottom;
import com.netease.money.i.main.live.adapters.ExpertTipListHFAdapter;
import com.netease.money.i.main.live.persent.LivePresent;
import com.netease.money.i.main.live.pojo.ExpertInfoData;
import com.netease.money.i.main.live.pojo.ExpertPkgInfo;
import com.netease.money.i.main.live.pojo.ExpertTipInfo;
import com.netease.money.i.main.live.pojo.ExpertTipsInfo;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.i.main.setting.login.LoginActivity;
import com.netease.money.i.stockplus.experts.pojo.ExpertInfo;
import com.netease.money.i.stockplus.pay.PositivePayActivity;
import com.netease.money.i.stockplus.pay.event.CoinPayTipEvent;
import com.netease.money.i.stockplus.pay.event.CoinPayTipsEvent;
import com.netease.money.i.ui.OnBottomScrollListener;
import com.netease.money.log.ALog;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.ui.base.LoadStateHelper;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.StringUtils;
import com.netease.money.utils.ViewUtils;
import com.netease.money.widgets.headerviewpager.HeaderScrollHelper;
import com.netease.money.widgets.recycleview.hfrecycleview.HFRecycleAdapter;

import java.util.ArrayList;

public class ExpertTipFragment extends BaseFragment implements View.OnClickListener, OnScrollTopOrBottom, HeaderScrollHelper.ScrollableContainer {
    public static final int INIT_PAGE = 1;
    /**
     * Read from the arguments; sent as a decimal string with every request and stamped onto each
     * tip before the tip is passed to a detail, dialog or payment screen.
     */
    private long expert_id;
    private ExpertInfo expertInfo;
    /**
     * Starts as the argument value and is replaced when reqExpertTipsInfo answers; its month list
     * decides which header buttons show and which prices setTipPrice can read.
     */
    private ExpertTipsInfo expertTipsInfo;
    private LinearLayout llSubscribe;
    private TextView tvDesc, tvPrice, tvSubscribe, tv_live_room_subscribe_original_price;
    private TextView tvCount1, tvCount2, tvCount3, tvCount4;
    private LivePresent present;
    /**
     * Set after each successful tip response by comparing the server total with the adapter's data
     * count.
     */
    private boolean hasMore;
    /**
     * Target adapter position of the last smoothMoveToPosition call, read back by the scroll
     * listener while move is set.
     */
    public int mIndex;
    /**
     * Set in the request's onStart and in onBottom, cleared in onSubscriberEnd, so at most one
     * page request is started from scrolling at a time.
     */
    public boolean isLoadingMore = false;
    private ExpertPkgInfo expertPkgInfo;
    public Dialog mPayDialog;
    /**
     * The adapter is built on this same list, so requestData changes it in place and then calls
     * notifyDataSetChanged.
     */
    private ArrayList<ExpertTipInfo> mList = new ArrayList<>();
    ObservableRecyclerView recycleView;
    private LoadStateHelper loadStateHelper;
    /**
     * Page number of the last normal load; onBottom asks for curPage + 1, and a reload after
     * buying leaves it alone.
     */
    private int curPage = 1;
    private ExpertTipListHFAdapter adapter;
    private HFRecycleAdapter.OnItemClickListener itemClickListener;
    private HFRecycleAdapter.OnChildViewClickListener mChildViewClickListener;
    /**
     * Set whenever a payment screen is opened from here; both onEvent handlers act only while it
     * is true and clear it right away, so one purchase triggers one reload.
     */
    private boolean isInPay;
    /**
     * ARGB text colours for an unselected and a selected month button.
     */
    int unSelect = 0xFF666666;
    int select = 0xFFFE5341;
    /**
     * Set by smoothMoveToPosition when the target is below the visible range; the scroll listener
     * clears it once it has aligned the target row.
     */
    public boolean move;
    /**
     * Index into getViewPackageMonthList for the chosen month option; setTipPrice shows its price
     * and the payment bundle carries it.
     */
    private int tipIndex = 0;
    private LinearLayoutManager layoutManager;
    /**
     * Click handler for tip rows tagged with their ExpertTipInfo: tip_buy and the whole row decide
     * between login, payment and the detail page.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            ExpertTipInfo tip = (ExpertTipInfo) view.getTag();
            tip.setExperts_id(expert_id);
            // An empty content decides the branch: such a tip opens payment, while a tip with
            // content opens the detail page.
            boolean empty = TextUtils.isEmpty(tip.getContent());
            // Only the buy button checks login; a row tap on a tip without content goes straight
            // to payment.
            if (id == R.id.tip_buy && empty) {
                if (!AccountModel.isLogged()) {
                    LoginActivity.startLoginForResult(getNeActivity(), LoginActivity.WHERE_LIVE, LoginActivity.REQUEST_CODE_LIVE);
                } else {
                    isInPay = true;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("tipInfo", tip);
                    // Type 1 goes with a single tipInfo in the bundle; onClick uses type 2 with
                    // expertTipsInfo and tipIndex.
                    bundle.putInt("type", 1);
                    ActivityUtil.goActivity(getNeActivity(), PositivePayActivity.class, bundle);
                }
            } else if (id == R.id.viewItem) {
                if (!empty) {
                    FragmentLinkUtils.goToolbarFragment(getNeActivity(), ExpertTipDetailFragment.class, ExpertTipDetailFragment.newArguments(tip, "live"), true);
                } else {
                    isInPay = true;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("tipInfo", tip);
                    bundle.putInt("type", 1);
                    ActivityUtil.goActivity(getNeActivity(), PositivePayActivity.class, bundle);
                }
            }
        }
    };

    @Override
    protected int getRootViewId() {
        return R.layout.fragment_expert_tip;
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        // Tapping reload in the empty or error state restarts from page 1, which clears and
        // refills mList on success.
        this.loadStateHelper = LoadStateHelper.getInstance(this, new LoadStateHelper.OnReloadClickListener() {
            @Override
            public boolean isReloadClick() {
                return true;
            }

            @Override
            public void onReloadClick() {
                requestData(1);
            }

        }, R.id.loadContainer, true);

        recycleView = (ObservableRecyclerView) v(rootView, R.id.recycle_list);

        // When hosted inside ExpertLiveFragment, the list lets the parent's container intercept
        // touches and reports its scrolling to the parent's callbacks, so parent and list scroll
        // together.
        BaseFragment parent = (BaseFragment) getParentFragment();
        if (parent != null && parent instanceof ExpertLiveFragment) {
            recycleView.setTouchInterceptionViewGroup((ViewGroup) ViewUtils.find(parent.getRootView(), R.id.container));
            recycleView.setScrollViewCallbacks(((ExpertLiveFragment) parent).getCallbacks());
        }
        if (getArguments() != null) {
            // Once the list has been laid out, it is scrolled back to its first position.
            ScrollUtils.addOnGlobalLayoutListener(recycleView, new Runnable() {
                @Override
                public void run() {
                    recycleView.scrollVerticallyToPosition(0);
                }
            });
        }

        expertInfo = (ExpertInfo) getArguments().getSerializable("expertInfo");
        expert_id = getArguments().getLong("expert_id");
        expertTipsInfo = (ExpertTipsInfo) getArguments().getSerializable("expertTipsInfo");
        // With no cached expert info the empty state shows at once; requestData may still run on
        // expert_id and replace it with the loaded list.
        if (expertInfo == null) {
            loadStateHelper.loadFailed(getString(R.string.live_no_tips), R.drawable.no_tips);
        }
        // Both requests are issued before the adapter and header views below exist, so their
        // callbacks must arrive after onViewCreated has finished.
        requestData(1);
        requestPkgInfo();

        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recycleView.setLayoutManager(layoutManager);
        recycleView.addOnScrollListener(new OnBottomScrollListener() {
            @Override
            public void onBottom() {
                super.onBottom();
                // The next page is requested only while the server reports more tips and no
                // request is in flight; isLoadingMore is set here before onStart also sets it.
                if (hasMore && !isLoadingMore) {
                    isLoadingMore = true;
                    requestData(curPage + 1);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // After a smooth scroll toward a row below the screen, the target is visible once
                // scrolling stops. Its child index is its position minus the first visible
                // position, and its top is scrolled to the list top; e.g. mIndex 30 with row 27
                // first gives child 3.
                if (move && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    move = false;
                    ALog.w();
                    int n = mIndex - layoutManager
                            .findFirstVisibleItemPosition();
                    if (0 <= n && n < recycleView.getChildCount()) {
                        int top = recycleView.getChildAt(n).getTop();
                        recycleView.smoothScrollBy(0, top);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Same alignment as above but applied at once on the first scroll callback;
                // whichever callback sees move first clears it, so the alignment runs once.
                if (move) {
                    move = false;
                    int n = mIndex - layoutManager
                            .findFirstVisibleItemPosition();
                    if (0 <= n && n < recycleView.getChildCount()) {
                        int top = recycleView.getChildAt(n).getTop();
                        recycleView.scrollBy(0, top);
                    }
                }

            }
        });

        adapter = new ExpertTipListHFAdapter(mList);
        recycleView.setAdapter(adapter);

        // The header holds the package title, price, struck-out original price, subscribe button
        // and up to four month buttons.
        View head = LayoutInflater.from(getNeActivity()).inflate(R.layout.layout_live_room_subscribe, null);
        llSubscribe = (LinearLayout) head.findViewById(R.id.ll_live_room_subscribe);
        tvDesc = (TextView) head.findViewById(R.id.tv_live_room_subscribe_desc);
        tvPrice = (TextView) head.findViewById(R.id.tv_live_room_subscribe_price);
        tv_live_room_subscribe_original_price = (TextView) head.findViewById(R.id.tv_live_room_subscribe_original_price);
        tv_live_room_subscribe_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvSubscribe = (TextView) head.findViewById(R.id.tv_live_room_subscribe_subscribe);

        tvCount1 = (TextView) head.findViewById(R.id.tv_live_room_subscribe_count1);
        tvCount2 = (TextView) head.findViewById(R.id.tv_live_room_subscribe_count2);
        tvCount3 = (TextView) head.findViewById(R.id.tv_live_room_subscribe_count3);
        tvCount4 = (TextView) head.findViewById(R.id.tv_live_room_subscribe_count4);
        // All header views route to this fragment's onClick; a tvDesc tap matches no case there
        // and only refreshes the price.
        tvDesc.setOnClickListener(this);
        tvPrice.setOnClickListener(this);
        tvSubscribe.setOnClickListener(this);
        tvCount1.setOnClickListener(this);
        tvCount2.setOnClickListener(this);
        tvCount3.setOnClickListener(this);
        tvCount4.setOnClickListener(this);

        adapter.addHeaderView(head);
        // Fills the header from the argument's expertTipsInfo; it is drawn again when
        // reqExpertTipsInfo answers.
        setHeaderText();
        itemClickListener = new HFRecycleAdapter.OnItemClickListener() {
            @Override
            public void onItemClickListener(int position) {
                // The click position is used directly as an index into mList.
                ExpertTipInfo expertTipInfo = mList.get(position);
                expertTipInfo.setExperts_id(expert_id);
                TextDialogFragment.showDialogFragment(getChildFragmentManager(), getNeTag(), expertTipInfo, false);
            }
        };
        adapter.setOnItemClickListener(itemClickListener);
        mChildViewClickListener = new HFRecycleAdapter.OnChildViewClickListener() {
            @Override
            public void onChildViewClickListener(View childView, int position) {
                // Child-view taps require login first; after that, a tip with content opens its
                // detail page and one without opens payment.
                if (!AccountModel.isLogged()) {
                    LoginActivity.startLoginForResult(getNeActivity(), LoginActivity.WHERE_LIVE, LoginActivity.REQUEST_CODE_LIVE);
                    return;
                } else {
                    ExpertTipInfo tip = mList.get(position);
                    tip.setExperts_id(expert_id);
                    if (!TextUtils.isEmpty(tip.getContent())) {
                        FragmentLinkUtils.goToolbarFragment(getNeActivity(), ExpertTipDetailFragment.class, ExpertTipDetailFragment.newArguments(tip, "live"), true);
                    } else {
                        isInPay = true;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("tipInfo", tip);
                        bundle.putInt("type", 1);
                        ActivityUtil.goActivity(getNeActivity(), PositivePayActivity.class, bundle);
                    }
                }
            }
        };
        adapter.setOnChildViewClickListener(mChildViewClickListener);
        EventBusUtils.registere(this);
    }

    private void requestPkgInfo() {
        // Nothing is requested without either cached expert info or a positive id.
        if (expertInfo == null && expert_id < 1) {
            return;
        }
        // The id becomes its decimal text, e.g. 1024 gives "1024".
        String uuid = "" + expert_id;
        if (StringUtils.hasText(uuid)) {
            // The presenter is created on first use and reused by later calls.
            if (present == null) {
                present = new LivePresent();
            }
            // The answer only replaces expertInfo; requestData later copies its nickname onto
            // every tip.
            present.reqLiveExpertInfo(getPageId(), uuid, getNeActivity(), new NESubscriber() {
                @Override
                public void onNext(Object o) {
                    handleExpertInfo((StatusMsgData) o);
                }

                public void handleExpertInfo(StatusMsgData<ExpertInfoData> data) {
                    super.onNext(data);
                    ExpertInfoData expertInfoData = data.getData();
                    if (null != expertInfoData && null != expertInfoData.getExpertInfo()) {
                        ExpertInfo ei = expertInfoData.getExpertInfo();
                        expertInfo = ei;
                    }
                }
            });
            // The answer replaces expertTipsInfo and expertPkgInfo and redraws the header;
            // tipIndex keeps its value.
            present.reqExpertTipsInfo(getPageId(), uuid, getNeActivity(), new NESubscriber() {
                @Override
                public void onNext(Object o) {
                    handleExpertTipsInfo((StatusMsgData) o);
                }

                public void handleExpertTipsInfo(StatusMsgData<ExpertTipsInfo> data) {
                    super.onNext(data);
                    if (data != null && data.getData() != null) {
                        expertTipsInfo = data.getData();
                        expertPkgInfo = expertTipsInfo.getPkg();
                        setHeaderText();
                    }
                }
            });
        }
    }

    private void setTipPrice() {
        // Prices are divided by 100 and rounded to two decimals. A price of 1990 gives the float
        // 19.9, about 19.8999996 as a double; times 100 that rounds to 1990, and dividing back
        // gives 19.9, shown as "￥19.9". A price of 2000 shows "￥20.0".
        double nowPrice = expertTipsInfo.getViewPackageMonthList().get(tipIndex).getPrice() / 100.0F;
        double originalPrice = expertTipsInfo.getViewPackageMonthList().get(tipIndex).getOriginalPrice() / 100.0F;
        double y = Math.round(nowPrice * 100.0) / 100.0;
        double y2 = Math.round(originalPrice * 100.0) / 100.0;
        tvPrice.setText("￥" + y);
        // The struck-out original price is hidden when it rounds to the current price.
        if (y == y2) {
            tv_live_room_subscribe_original_price.setVisibility(View.GONE);
        } else {
            tv_live_room_subscribe_original_price.setVisibility(View.VISIBLE);
            tv_live_room_subscribe_original_price.setText("￥" + y2);
        }
    }

    /**
     * With no month options the whole subscribe block is hidden and every text is cleared;
     * otherwise the title and price are shown and the buttons are laid out by option count.
     */
    private void setHeaderText() {
        if (expertTipsInfo == null || expertTipsInfo.getViewPackageMonthList() == null || expertTipsInfo.getViewPackageMonthList().size() < 1) {
            llSubscribe.setVisibility(View.GONE);
            tvDesc.setText("");
            tvPrice.setText("");
            tv_live_room_subscribe_original_price.setText("");
            tvCount1.setText("");
            tvCount2.setText("");
            tvCount3.setText("");
            tvCount4.setText("");
            return;
        }
        llSubscribe.setVisibility(View.VISIBLE);
        tvDesc.setText(expertTipsInfo.getPkg().getTitle());
        setTipPrice();
        // The first button always starts focused. Two options use slots 1 and 3 with slot 2
        // hidden, three use slots 1 to 3, and four use all slots. A count above four matches no
        // case and leaves the buttons as they were.
        switch (expertTipsInfo.getViewPackageMonthList().size()) {
            case 1:
                tvCount1.setText(expertTipsInfo.getViewPackageMonthList().get(0).getMonthDesc());
                tvCount1.setVisibility(View.VISIBLE);
                tvCount1.setBackgroundResource(R.drawable.bg_live_room_subscribe_mouth_focus);
                tvCount1.setTextColor(select);

                tvCount2.setVisibility(View.GONE);
                tvCount3.setVisibility(View.GONE);
                tvCount4.setVisibility(View.GONE);

                break;
            case 2:
                tvCount1.setText(expertTipsInfo.getViewPackageMonthList().get(0).getMonthDesc());
                tvCount1.setVisibility(View.VISIBLE);
                tvCount1.setBackgroundResource(R.drawable.bg_live_room_subscribe_mouth_focus);
                tvCount1.setTextColor(select);

                tvCount2.setVisibility(View.GONE);

                tvCount3.setText(expertTipsInfo.getViewPackageMonthList().get(1).getMonthDesc());
                tvCount3.setVisibility(View.VISIBLE);
                tvCount3.setBackgroundResource(R.drawable.bg_live_room_subscribe_mouth_unfocus);
                tvCount3.setTextColor(unSelect);
                tvCount4.setVisibility(View.GONE);
                break;
            case 3:

                tvCount1.setText(expertTipsInfo.getViewPackageMonthList().get(0).getMonthDesc());
                tvCount1.setVisibility(View.VISIBLE);
                tvCount1.setBackgroundResource(R.drawable.bg_live_room_subscribe_mouth_focus);
                tvCount1.setTextColor(select);

                tvCount2.setText(expertTipsInfo.getViewPackageMonthList().get(1).getMonthDesc());
                tvCount2.setVisibility(View.VISIBLE);
                tvCount2.setBackgroundResource(R.drawable.bg_live_room_subscribe_mouth_unfocus);
                tvCount2.setTextColor(unSelect);
                tvCount3.setText(expertTipsInfo.getViewPackageMonthList().get(2).getMonthDesc());
                tvCount3.setVisibility(View.VISIBLE);

                tvCount3.setBackgroundResource(R.drawable.bg_live_room_subscribe_mouth_unfocus);
                tvCount3.setTextColor(unSelect);
                tvCount4.setVisibility(View.GONE);
                break;
            case 4:
                tvCount1.setText(expertTipsInfo.getViewPackageMonthList().get(0).getMonthDesc());
                tvCount1.setVisibility(View.VISIBLE);
                tvCount1.setBackgroundResource(R.drawable.bg_live_room_subscribe_mouth_focus);
                tvCount1.setTextColor(select);

                tvCount2.setText(expertTipsInfo.getViewPackageMonthList().get(1).getMonthDesc());
                tvCount2.setVisibility(View.VISIBLE);
                tvCount2.setBackgroundResource(R.drawable.bg_live_room_subscribe_mouth_unfocus);
                tvCount2.setTextColor(unSelect);
                tvCount3.setText(expertTipsInfo.getViewPackageMonthList().get(2).getMonthDesc());
                tvCount3.setVisibility(View.VISIBLE);

                tvCount3.setBackgroundResource(R.drawable.bg_live_room_subscribe_mouth_unfocus);
                tvCount3.setTextColor(unSelect);
                tvCount4.setText(expertTipsInfo.getViewPackageMonthList().get(3).getMonthDesc());
                tvCount4.setVisibility(View.VISIBLE);
                tvCount4.setBackgroundResource(R.drawable.bg_live_room_subscribe_mouth_unfocus);
                tvCount4.setTextColor(unSelect);
                break;
        }
    }


    /**
     * A normal page load, which moves curPage on success.
     */
    private void requestData(int page) {
        requestData(page, false);
    }

    private void requestData(int page, boolean isReloadFromBuy) {
        if (expertInfo == null && expert_id < 1) {
            return;
        }

        // a reload after buying fetches everything already shown
        int count = 20;
        if (isReloadFromBuy) {
            // The page size grows to the number of tips already loaded, so page 1 returns them
            // all; with 60 tips loaded it asks for 60.
            count = adapter.getDataCount();

        }
        // The expert id is sent as text, with the page number and the page size chosen above.
        RxStcokPlus.getInstance().requestExpertTip(expert_id + "", getPageId(), page, count, new NESubscriber() {
            @Override
            public void onNext(Object o) {
                handleExpertTips((StateMsg2) o);
            }

            @Override
            public void onStart() {
                super.onStart();
                // Marks a request as running from the moment it starts, including page-1 and
                // reload requests.
                isLoadingMore = true;
            }

            public void handleExpertTips(StateMsg2<BaseDatas<ExpertTipInfo>> data) {
                super.onNext(data);
                BaseDatas<ExpertTipInfo> baseDatas = data.getData();
                // Only status 0 with a data body counts as success; anything else falls to the
                // empty-state branch below.
                if (data.getStatus() == 0 && baseDatas != null) {
                    ArrayList<ExpertTipInfo> etbList = baseDatas.getDatas();
                    // Page 1 replaces the list. If it comes back empty, the empty state is shown
                    // and the existing list is left untouched.
                    if (page == 1) {
                        if (CollectionUtils.isEmppty(etbList) && loadStateHelper != null) {
                            loadStateHelper.loadFailed(getString(R.string.live_no_tips), R.drawable.no_tips);
                            return;
                        }
                        if (loadStateHelper != null) {
                            loadStateHelper.loadSuccess();
                        }
                        mList.clear();
                    }
                    // A reload after buying keeps curPage, so scrolling on continues from the last
                    // normal page; with curPage 3 the next request is still page 4.
                    if (!isReloadFromBuy) {
                        curPage = page;
                    }
                    mList.addAll(etbList);

                    adapter.notifyDataSetChanged();
                    if (expertInfo != null) {
                        // Every tip in the list gets the nickname again, including earlier pages,
                        // once expert info is known.
                        for (ExpertTipInfo ek : mList) {
                            ek.setExpertName(expertInfo.getNickName());
                        }
                    }
                    // hasMore is compared with the adapter's data count, and onBottom only
                    // requests the next page while this is true.
                    hasMore = baseDatas.getTotal() > adapter.getDataCount();
                } else {
                    // A failure status shows the empty state only when nothing has been loaded;
                    // shown tips stay as they are.
                    if (adapter.getDataCount() == 0 && loadStateHelper != null) {
                        loadStateHelper.loadFailed(getString(R.string.live_no_tips), R.drawable.no_tips);
                    }
                }

            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Network errors likewise keep the existing list and show the retry message only
                // when it is empty.
                if (adapter.getDataCount() == 0 && loadStateHelper != null) {
                    loadStateHelper.loadFailed(getString(R.string.error_network_retry), 0);
                }
            }

            @Override
            public void onSubscriberEnd(Object o) {
                super.onSubscriberEnd(o);
                // Runs at the end of every request, so onBottom can load again.
                isLoadingMore = false;
            }
        });

    }

    @Override
    public void onDestroyView() {
        // Closes any pay dialog and unregisters from the event bus, pairing the registration in
        // onViewCreated.
        if (mPayDialog != null) {
            mPayDialog.dismiss();
            mPayDialog = null;
        }
        EventBusUtils.unregistere(this);
        super.onDestroyView();
    }

    /**
     * Payment success event from the event bus. It is ignored unless a purchase was started here;
     * otherwise it shows a toast and the loading state, and after 2000 ms reloads page 1 sized to
     * the loaded tips.
     */
    public void onEvent(final CoinPayTipEvent coinPayTipEvent) {
        if (isInPay) {
            ToastUtil.showToastLong("购买成功");
            if (loadStateHelper != null) {
                loadStateHelper.showLoading();
            }
            // new Handler() posts to the looper of the thread that delivers the event.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestData(1, true);
                }
            }, 2000);
            isInPay = false;
        }
    }

    /**
     * Same handling as the other payment event: one reload per purchase started here.
     */
    public void onEvent(final CoinPayTipsEvent coinPayTipEvent) {
        if (isInPay) {
            ToastUtil.showToastLong("购买成功");
            if (loadStateHelper != null) {
                loadStateHelper.showLoading();
            }
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestData(1, true);
                }
            }, 2000);
            isInPay = false;
        }
    }

    @Override
    public void onScrollTopOrBottom(boolean isTop) {
        if (recycleView.getAdapter().getItemCount() < 1) {
            return;
        }
        // When isTop is true this aims at position 0 once one is subtracted. Otherwise it aims at the
        // last adapter position. For example, with 21 items it aims at position 20.
        int position = isTop ? 1 : recycleView.getAdapter().getItemCount();
        ALog.w("" + position);
        position -= 1;
        smoothMoveToPosition(position);
    }

    /**
     * Three cases: a target at or above the first visible row is scrolled to directly; a visible
     * target is scrolled until its top meets the list top; a target below the screen is scrolled
     * into view and then aligned by the scroll listener. With rows 5 to 12 visible, target 8 uses
     * child 3's top.
     */
    private void smoothMoveToPosition(int n) {
        int firstItem = layoutManager
                .findFirstVisibleItemPosition();
        int lastItem = layoutManager
                .findLastVisibleItemPosition();
        mIndex = n;
        ALog.w(firstItem + ";;;;;" + lastItem);
        if (n <= firstItem) {
            recycleView.smoothScrollToPosition(n);
        } else if (n <= lastItem) {
            // Child index equals position minus first visible position, since children are laid
            // out in position order.
            int top = recycleView.getChildAt(n - firstItem).getTop();
            recycleView.smoothScrollBy(0, top);
        } else {
            // target is below the visible range; finish aligning in the scroll listener
            recycleView.smoothScrollToPosition(n);
            move = true;
        }

    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.tv_live_room_subscribe_count1:
                if (v.getVisibility() == View.VISIBLE) {
                    tipIndex = 0;
                    tvCount1.setBackgroundResource(R.drawable.bg_live_room_subscribe_mouth_focus);
                    tvCount1.setTextColor(select);
                    tvCount2.setBackgroundResource(R.drawable.bg_live_room_subscribe_mouth_unfocus);
                    tvCount2.setTextColor(unSelect);
                    tvCount3.setBackgroundResource(R.drawable.bg_live_room_subscribe_mouth_unfocus);
                    tvCount3.setTextColor(unSelect);
                    tvCount4.setBackgroundResource(R.drawable.bg_live_room_subscribe_mouth_unfocus);
                    tvCount4.setTextColor(unSelect);
                } else {
                    return;
                }
                break;
            case R.id.tv_live_room_subscribe_count2:
                if (v.getVisibility() == View.VISIBLE) {
                    tipIndex = 1;
                    tvCount2.setBackgroundResource(R.drawable.bg_live_room_subscribe_mouth_focus);
                    tvCount2.setTextColor(select);
                    tvCount1.setBackgroundResource(R.drawable.bg_live_room_subscribe_mouth_unfocus);
                    tvCount1.setTextColor(unSelect);
                    tvCount3.setBackgroundResource(R.drawable.bg_live_room_subscribe_mouth_unfocus);
                    tvCount3.setTextColor(unSelect);
                    tvCount4.setBackgroundResource(R.drawable.bg_live_room_subscribe_mouth_unfocus);
                    tvCount4.setTextColor(unSelect);
                } else {
                    return;
                }
                break;
            case R.id.tv_live_room_subscribe_count3:
                if (v.getVisibility() == View.VISIBLE) {
                    // with two packages the second one is shown in the third slot
                    tipIndex = expertTipsInfo.getViewPackageMonthList().size() <= 2 ? 1 : 2;
                    tvCount3.setBackgroundResource(R.drawable.bg_live_room_subscribe_mouth_focus);
                    tvCount3.setTextColor(select);
                    tvCount2.setBackgroundResource(R.drawable.bg_live_room_subscribe_mouth_unfocus);
                    tvCount2.setTextColor(unSelect);
                    tvCount1.setBackgroundResource(R.drawable.bg_live_room_subscribe_mouth_unfocus);
                    tvCount1.setTextColor(unSelect);
                    tvCount4.setBackgroundResource(R.drawable.bg_live_room_subscribe_mouth_unfocus);
                    tvCount4.setTextColor(unSelect);
                } else {
                    return;
                }
                break;
            case R.id.tv_live_room_subscribe_count4:
                if (v.getVisibility() == View.VISIBLE) {
                    // Slot 4 is shown only when there are four options, so it maps to index 3.
                    tipIndex = 3;
                    tvCount4.setBackgroundResource(R.drawable.bg_live_room_subscribe_mouth_focus);
                    tvCount4.setTextColor(select);
                    tvCount2.setBackgroundResource(R.drawable.bg_live_room_subscribe_mouth_unfocus);
                    tvCount2.setTextColor(unSelect);
                    tvCount3.setBackgroundResource(R.drawable.bg_live_room_subscribe_mouth_unfocus);
                    tvCount3.setTextColor(unSelect);
                    tvCount1.setBackgroundResource(R.drawable.bg_live_room_subscribe_mouth_unfocus);
                    tvCount1.setTextColor(unSelect);
                } else {
                    return;
                }
                break;
            case R.id.tv_live_room_subscribe_price:
                // A price tap opens payment without checking login.
                isInPay = true;
                Bundle bundle = new Bundle();
                bundle.putSerializable("expertTipsInfo", expertTipsInfo);
                bundle.putInt("type", 2);
                bundle.putInt("tipIndex", tipIndex);
                ActivityUtil.goActivity(getNeActivity(), PositivePayActivity.class, bundle);
                break;
            case R.id.tv_live_room_subscribe_subscribe:
                if (!AccountModel.isLogged()) {
                    LoginActivity.startLoginForResult(getNeActivity(), LoginActivity.WHERE_LIVE, LoginActivity.REQUEST_CODE_LIVE);
                    return;
                }
                isInPay = true;
                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("expertTipsInfo", expertTipsInfo);
                bundle2.putInt("type", 2);
                bundle2.putInt("tipIndex", tipIndex);
                ActivityUtil.goActivity(getNeActivity(), PositivePayActivity.class, bundle2);
                break;
        }
        // Shows the price for the current tipIndex after every handled tap, including the payment
        // buttons and tvDesc.
        setTipPrice();
    }

    @Override
    public View getScrollableView() {
        return recycleView;
    }
}
