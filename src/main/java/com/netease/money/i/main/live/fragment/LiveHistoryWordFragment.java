/*
 * Shows a paged list of an expert's past text live sessions and hands the chosen one back to the
 * host through an event bus post. onViewCreated reads the expert from the arguments, wires up the
 * RecyclerView, the scroll listener and the click listeners, then requests page 1. Each result
 * from requestData either appends to mList and updates curPage and hasMore, or switches the
 * load-state view to an empty or error message. isLoadingMore gates paging triggered at the bottom
 * of the list. onScrollTopOrBottom and smoothMoveToPosition share mIndex and move with the scroll
 * listener, which finishes aligning a target row that started below the screen.
 */
package com.netease.money.i.main.live.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.netease.money.base.BaseFragment;
import com.netease.money.datamodel.BaseDatas;
import com.netease.money.datamodel.StateMsg2;
import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxStcokPlus;
import com.netease.money.i.common.EventBusUtils;
import com.netease.money.i.common.util.GsonUtils;
import com.netease.money.i.common.view.observerview.ObservableRecyclerView;
import com.netease.money.i.common.view.observerview.ScrollUtils;
import com.netease.money.i.main.info.live.OnScrollTopOrBottom;
import com.netease.money.i.main.live.LiveBaseActivity;
import com.netease.money.i.main.live.adapters.LiveHistoryWordAdapter;
import com.netease.money.i.main.live.pojo.LiveHistoryWordInfo;
import com.netease.money.i.stockplus.experts.pojo.ExpertInfo;
import com.netease.money.i.ui.OnBottomScrollListener;
import com.netease.money.log.ALog;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.ui.base.LoadStateHelper;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.ViewUtils;
import com.netease.money.widgets.recycleview.hfrecycleview.HFRecycleAdapter;

import java.util.ArrayList;

public class LiveHistoryWordFragment extends BaseFragment implements View.OnClickListener, OnScrollTopOrBottom {

    /**
     * First page number. When a request for this page returns a non-empty result, it replaces the
     * list contents; later pages append.
     */
    public static final int INIT_PAGE = 1;
    private ObservableRecyclerView recycleView;

    public static final String TAG_WORD_FRAGMENT = LiveHistoryWordFragment.class
            .getSimpleName() + "_TAG_WORD_FRAGMENT";


    private LinearLayoutManager layoutManager;
    private HFRecycleAdapter.OnItemClickListener itemClickListener;
    private HFRecycleAdapter.OnChildViewClickListener mChildViewClickListener;

    private LiveHistoryWordAdapter adapter;
    private ArrayList<LiveHistoryWordInfo> mList;

    /**
     * True from a request's start until its subscriber ends, so scrolling to the bottom cannot
     * fire overlapping page loads.
     */
    private boolean isLoadingMore = false;
    /**
     * Set after each successful load by comparing the server's total with the adapter's item
     * count.
     */
    private boolean hasMore;

    /**
     * Last page loaded by a normal paged request; the next bottom scroll asks for curPage + 1.
     */
    private int curPage;

    private LoadStateHelper loadStateHelper;

    private ExpertInfo expertInfo;

    public LiveHistoryWordFragment() {
        mList = new ArrayList<>();
    }

    @Override
    protected int getRootViewId() {
        return R.layout.fragment_live_history_word_layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Tapping reload in the load-state view always restarts from the first page.
        loadStateHelper = LoadStateHelper.getInstance(this, new LoadStateHelper.OnReloadClickListener() {
            @Override
            public boolean isReloadClick() {
                return true;
            }

            @Override
            public void onReloadClick() {
                requestData(INIT_PAGE);
            }
        }, R.id.loadContainer, true);

        recycleView = v(view, R.id.recycle_list);
        BaseFragment fragment = (BaseFragment) getParentFragment();

        // The list is tied into the parent's touch interception and scroll callbacks only when the
        // parent is a LiveHistoryFragment.
        if (fragment != null && fragment instanceof LiveHistoryFragment) {
            recycleView.setTouchInterceptionViewGroup((ViewGroup) ViewUtils.find(fragment.getRootView(), R.id.container));
            recycleView.setScrollViewCallbacks(((LiveHistoryFragment) fragment).getCallbacks());

            //有参数时，布局完成后滚动到顶部
            if (getArguments() != null) {
                ScrollUtils.addOnGlobalLayoutListener(recycleView, new Runnable() {
                    @Override
                    public void run() {
                        recycleView.scrollVerticallyToPosition(0);
                    }
                });

            }
        }


        // Without an expert nothing is requested and layoutManager and adapter stay unset, so the
        // empty message is the only content.
        expertInfo = getArguments().getParcelable("expertInfo");
        if (expertInfo == null) {
            loadStateHelper.loadFailed(getString(R.string.live_no_word), R.drawable.live_no_room);
        } else {
            requestData(INIT_PAGE);
            layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recycleView.setLayoutManager(layoutManager);
            recycleView.addOnScrollListener(new OnBottomScrollListener() {
                @Override
                public void onBottom() {
                    super.onBottom();
                    // The flag is set here, before requestData runs, so further bottom callbacks
                    // during the same scroll cannot start a duplicate page load.
                    if (hasMore && !isLoadingMore) {
                        isLoadingMore = true;
                        requestData(curPage + 1);
                    }
                }


                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Runs only when smoothMoveToPosition targeted a row below the screen. Once
                    // scrolling stops, the target's child index is its adapter position minus the
                    // first visible position. For example, mIndex 30 with row 27 first visible
                    // gives child 3, and scrolling by that child's top brings it to the top edge.
                    if (move && newState == RecyclerView.SCROLL_STATE_IDLE) {
                        move = false;
                        ALog.w();
                        int n = mIndex - layoutManager.findFirstVisibleItemPosition();
                        if (n >= 0 && n < recycleView.getChildCount()) {
                            int top = recycleView.getChildAt(n).getTop();
                            recycleView.smoothScrollBy(0, top);
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // Whichever scroll callback sees move first clears it, so the alignment is
                    // tried once. If the target row is not yet among the attached children, the
                    // range check skips it.
                    if (move) {
                        move = false;
                        int n = mIndex - layoutManager.findFirstVisibleItemPosition();
                        if (n >= 0 && n < recycleView.getChildCount()) {
                            int top = recycleView.getChildAt(n).getTop();
                            recycleView.scrollBy(0, top);
                        }
                    }
                }
            });
            adapter = new LiveHistoryWordAdapter(mList);
            recycleView.setAdapter(adapter);
            //整体item点击，跳转到直播间
            itemClickListener = new HFRecycleAdapter.OnItemClickListener() {
                @Override
                public void onItemClickListener(int posi) {
                    LiveHistoryWordInfo info = mList.get(posi);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("historyWordInfo", info);
                    bundle.putSerializable(LiveBaseActivity.KEY_EXPERT, expertInfo);
                    bundle.putBoolean("isHistory", true);
                    EventBusUtils.post(bundle);
                    finish();
                }
            };
            adapter.setOnItemClickListener(itemClickListener);
            //具体Item里的事件，点击跳转到直播间
            mChildViewClickListener = new HFRecycleAdapter.OnChildViewClickListener() {
                @Override
                public void onChildViewClickListener(View view, int posi) {
                    LiveHistoryWordInfo info = mList.get(posi);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("historyWordInfo", info);
                    bundle.putSerializable(LiveBaseActivity.KEY_EXPERT, expertInfo);
                    bundle.putBoolean("isHistory", true);
                    EventBusUtils.post(bundle);
                    finish();
                    ALog.json(4, GsonUtils.INSTANCE.toJson(info));
                }
            };
            adapter.setOnChildViewClickListener(mChildViewClickListener);
        }
    }


    /**
     * Switches to another expert and reloads page 1. The old rows stay until that first page comes
     * back non-empty, because only then is mList cleared.
     */
    public void freshData(Bundle bundle) {
        expertInfo = bundle.getParcelable("expertInfo");
        requestData(INIT_PAGE);
    }

    /**
     * Normal paged load of 20 rows.
     */
    private void requestData(int page) {
        requestData(page, false);
    }

    /**
     * With reloadAll, the page size becomes the adapter's current data count and curPage is left
     * unchanged; every call in this file passes false. A null expert makes this method do nothing.
     */
    private void requestData(final int page, final boolean reloadAll) {


        if (expertInfo != null) {
            RxStcokPlus.getInstance().requestLiveHistoryWord("" + expertInfo.getExperts_id(), getPageId(), page, reloadAll ? adapter.getDataCount() : 20, new NESubscriber() {
                @Override
                public void onNext(Object o) {
                    StateMsg2<BaseDatas<LiveHistoryWordInfo>> msg = (StateMsg2<BaseDatas<LiveHistoryWordInfo>>) o;
                    handleResult(msg);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    // Also covers the initial and reload requests, which do not go through
                    // onBottom.
                    isLoadingMore = true;
                }

                public void handleResult(StateMsg2<BaseDatas<LiveHistoryWordInfo>> msg) {
                    super.onNext(msg);
                    BaseDatas<LiveHistoryWordInfo> baseData = msg.getData();
                    // Status 0 with a data body is the only success path. Any other result shows
                    // the empty message only if the list has no rows, so a failed load-more keeps
                    // the rows already shown.
                    if (msg.getStatus() == 0 && baseData != null) {
                        ArrayList<LiveHistoryWordInfo> datas = baseData.getDatas();
                        //第一页数据
                        if (page == INIT_PAGE) {
                            // An empty first page shows the no-word state and returns early,
                            // leaving mList, curPage and hasMore unchanged.
                            if (CollectionUtils.isEmppty(datas)) {
                                loadStateHelper.loadFailed(getString(R.string.live_no_word), R.drawable.live_no_room);
                                return;
                            } else {
                                loadStateHelper.loadSuccess();
                                mList.clear();
                            }
                        }
                        if (!reloadAll) {
                            curPage = page;
                        }

                        mList.addAll(datas);
                        adapter.notifyDataSetChanged();
                        // Example with a total of 45 and 20-row pages: after page 2 the count is
                        // 40, so hasMore stays true. Page 3 adds 5 and reaches 45, which stops
                        // further bottom loads.
                        hasMore = baseData.getTotal() > adapter.getItemCount();

                    } else {
                        if (adapter.getItemCount() == 0) {
                            loadStateHelper.loadFailed(getString(R.string.live_no_word), R.drawable.live_no_room);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // A network error is shown only when no rows are displayed yet; otherwise the
                    // existing rows remain.
                    if (adapter.getItemCount() == 0) {
                        loadStateHelper.loadFailed(getString(R.string.error_network_retry), 0);
                    }
                }

                @Override
                public void onSubscriberEnd(Object o) {
                    super.onSubscriberEnd(o);
                    // Clearing the flag here allows bottom-triggered paging again.
                    isLoadingMore = false;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onScrollTopOrBottom(boolean top) {
        // Positions are 1-based here: top maps to 1 and bottom to the item count, then one is
        // subtracted. With 25 items, bottom targets index 24.
        if (recycleView.getAdapter() != null && recycleView.getAdapter().getItemCount() >= 1) {
            int position = top ? 1 : recycleView.getAdapter().getItemCount();
            ALog.w("" + position);
            smoothMoveToPosition(position - 1);
        }
    }

    /**
     * Shared with the scroll listener: mIndex is the target row, and move marks an alignment still
     * pending after scrolling down to it.
     */
    public int mIndex;
    public boolean move;

    /**
     * Chooses how to scroll from where index n lies relative to the visible rows. With rows 5 to
     * 12 visible, n 3 scrolls straight to the row. n 8 scrolls by the top of child 3, bringing
     * that row to the top edge. n 20 scrolls until the row appears and sets move so the listener
     * lifts it to the top.
     */
    private void smoothMoveToPosition(int n) {//传入下标
        //目前屏幕中显示的最上的Item下标
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        //目前屏幕中显示的最下的Item下标
        int lastItem = layoutManager.findLastVisibleItemPosition();
        mIndex = n;
        ALog.w(firstItem + ";;;;;" + lastItem);
        if (n <= firstItem) {
            //说明下标在当前区域之上，直接滚动
            recycleView.smoothScrollToPosition(n);
        } else if (n <= lastItem) {
            //说明在当前区域内
            int top = recycleView.getChildAt(n - firstItem).getTop();
            recycleView.smoothScrollBy(0, top);
        } else {
            //在当前区域之下，滚动后由监听器再把目标Item移到顶部
            recycleView.smoothScrollToPosition(n);
            // Set after the scroll starts; the listener reads it to align the target row once the
            // row is on screen.
            move = true;
        }

    }
}
