/*
 * Shows a stock list as a paged landscape grid, filtered by market tab, with quotes refreshed on a
 * timer and on demand. A list arrives either from the remote load or from an ImoneyStockEvent.
 * Both paths drop entries whose status parses to 1, record every code in allCodes, refill
 * currentStockInfoList and select the ALL tab. freshAPIData then fetches quotes for allCodes into
 * realTimeData, which the grid adapter prefers over cached per-stock details. The right panel
 * slides and fades by the measured width of llMenu, and the refresh timer runs only between
 * onResume and onPause.
 */
package com.netease.money.i.stock.imoney.view;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.netease.money.base.BaseFragment;
import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxImoney;
import com.netease.money.i.common.EventBusUtils;
import com.netease.money.i.common.Pair;
import com.netease.money.i.common.RefreshTimer;
import com.netease.money.i.common.util.DateUtils;
import com.netease.money.i.common.util.PrefHelper;
import com.netease.money.i.common.util.ToastUtil;
import com.netease.money.i.dao.StockAPI;
import com.netease.money.i.dao.StockInfo;
import com.netease.money.i.stock.imoney.events.ImoneyStockEvent;
import com.netease.money.log.ALog;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.rxjava.RxBindingUtils;
import com.netease.money.rxjava.RxSchedulers;
import com.netease.money.ui.base.AppDialog;
import com.netease.money.ui.base.LoadStateHelper;
import com.netease.money.utils.AndroidVersionUtils;
import com.netease.money.utils.ArrayListAdapter;
import com.netease.money.utils.CollectionUtils;
import com.netease.money.utils.StringUtils;
import com.netease.money.utils.ViewUtils;
import com.netease.money.widgets.GridViewPager;
import com.netease.money.widgets.indicators.IndicatorLayout;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.Predicate;

import rx.Observable;
import rx.Subscription;
import rx.functions.Func1;

public class IMoneyHorizontalFragment extends BaseFragment implements ViewPager.OnPageChangeListener, View.OnClickListener,LoadStateHelper.OnReloadClickListener {

    /**
     * Preference key for the tip dialog. showTips reads it, and only the dialog's button sets it
     * to true.
     */
    public static final String Tag_showTips = "imoney_horizontal_screen";

    /**
     * Created in onViewCreated over R.id.loadContainer. update calls loadSuccess on it once a
     * non-empty market list is shown.
     */
    LoadStateHelper loadStateHelper;

    @Bind(R.id.recycle_grid)
    GridViewPager recycleGrid;
    @Bind(R.id.refresh)
    ImageView ivRefresh;
    @Bind(R.id.tabAll)
    TextView tabAll;
    @Bind(R.id.tabHs)
    TextView tabHs;
    @Bind(R.id.tabHk)
    TextView tabHk;
    @Bind(R.id.tabUs)
    TextView tabUs;
    @Bind(R.id.ivCancel)
    ImageView ivCancel;
    @Bind(R.id.ivSlidingHide)
    ImageView ivSlidingHide;
    @Bind(R.id.llMenu)
    View llMenu;
    @Bind(R.id.rlRight)
    View rlRight;

    /**
     * Reads the panel state from its tag. A null tag means the panel was never toggled and counts
     * as shown, so the first tap hides it. The tag changes only near the end of an animation, so a
     * tap during a run animates from the old state.
     */
    private void toggleRight() {
        boolean show = false;
        if(rlRight.getTag() != null)
            show = !((Boolean)rlRight.getTag());
        slideAndFade(rlRight, show);
    }

    @Bind(R.id.cpIndicator)
    IndicatorLayout circlePageIndicator;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forces landscape, calling setRequestedOrientation only when another orientation is
        // requested.
        if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {   //如果不是横屏
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }



    /**
     * Animates alpha and translationX together over 1000 ms. Hiding moves the view right by
     * menuWidth while fading from 1.0 to 0.2, and showing reverses that. menuWidth stays 0 until
     * llMenu is laid out, so an earlier call fades without moving. The tag and arrow icon are set
     * from the update listener rather than at start, so toggleRight sees the new state only once
     * the run is nearly done.
     */
    public void slideAndFade(View target, final boolean show){
        ObjectAnimator objectAnimator;
        PropertyValuesHolder pvhX;
        PropertyValuesHolder pvhAlpha;

        if(!show) {
            pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.2f);
            pvhX = PropertyValuesHolder.ofFloat("translationX", 0f, menuWidth);
        }else{
            pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 0.2f, 1.0f);
            pvhX = PropertyValuesHolder.ofFloat("translationX", menuWidth, 0f);
        }
        objectAnimator = ObjectAnimator.ofPropertyValuesHolder(target, pvhAlpha, pvhX).setDuration(1000);
        final View finalTarget = target;
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                //获取第一个属性（透明度）的当前值，0.2-1.0之间
                float alpha = (float) animation.getAnimatedValue();
                // Showing ends at 1.0, which a frame may not hit exactly, so any value above 0.9
                // marks the panel as shown.
                if(show){
                    if(alpha > 0.9) {
                        finalTarget.setTag(show);
                        ivSlidingHide.setImageResource(show?R.drawable.ic_horizon_menu_arrow:R.drawable.ic_horizontal_menu_arrow_left);
                    }
                }else{
                    // Hiding runs alpha from 1.0 down to 0.2, so reaching 0.2 is the last frame of
                    // the run.
                    if(alpha <= 0.2f){
                        finalTarget.setTag(show);
                        ivSlidingHide.setImageResource(show?R.drawable.ic_horizon_menu_arrow:R.drawable.ic_horizontal_menu_arrow_left);
                    }
                }
            }
        });
        objectAnimator.start();
    }

    /**
     * Used by the reload button: starts the remote list load and the spinning icon. The icon stops
     * in onListLoaded after the filtered list is shown.
     */
    private void refreshListAndAPI(){
        loadRemoteList();
        startLoading();
    }

    /**
     * No subscriber is passed, so nothing in this method handles the query's result.
     */
    private void querryLocalCache() {
        RxImoney.getInstance().querryLocalStocks(getPageId());
    }

    /**
     * Unpacks the untyped onNext into the typed pair and forwards it to onLoadSuccess with force
     * false.
     */
    private void loadRemoteList() {
        RxImoney.getInstance().loadStockList(getPageId(), new NESubscriber() {
            @Override
            @SuppressWarnings("unchecked")
            public void onNext(Object pair) {
                onPairLoaded((Pair)pair);
            }

            public void onPairLoaded(Pair<List<StockInfo>, Map<String, StockAPI>> pair) {
                super.onNext(pair);
                onLoadSuccess(pair, false);
            }
        });
    }

    /**
     * Does nothing when the pair or its list is null or empty, leaving the grid and allCodes
     * untouched. Otherwise it rebuilds allCodes, keeps only stocks whose status does not parse to
     * 1, and replaces currentStockInfoList with them. A status that StringUtils.isDigital rejects
     * becomes -1, so that stock is kept. The map half of the pair is not read here.
     */
    private void onLoadSuccess(Pair<List<StockInfo>, Map<String, StockAPI>> pair, boolean force) {
        if (pair != null) {
            List<StockInfo> list = pair.getKey();
            if (list != null && list.size() > 0) {
                Observable.just(list).flatMap(new Func1<List<StockInfo>, Observable<List<StockInfo>>>() {
                        @Override
                        public Observable<List<StockInfo>> call(List<StockInfo> stockInfos) {
                            // allCodes receives every code, including dropped ones, so
                            // freshAPIData still requests quotes for them.
                            allCodes.clear();
                            List<StockInfo> vaildStockList = new ArrayList<>();
                            for(StockInfo stockInfo : stockInfos) {
                                allCodes.add(stockInfo.getApiKey());
                                String apiKey = stockInfo.getApiKey();
                                StockAPI api = RxImoney.getInstance().getStockDetail(apiKey);
                                int status = -1;
                                if(StringUtils.isDigital(api.getStatus())){
                                    status = Integer.valueOf(api.getStatus());
                                }
                                if(status != 1) {
                                    vaildStockList.add(stockInfo);
                                }
                            }
                            return Observable.just(vaildStockList);
                        }
                    }).compose(RxSchedulers.io())
                        .subscribe(new NESubscriber() {
                            @Override
                            @SuppressWarnings("unchecked")
                            public void onNext(Object stocks) {
                                onListLoaded((List)stocks);
                            }

                            // Refills the backing list in place, then selects ALL. update skips
                            // its regrouping if ALL is already the current market.
                            public void onListLoaded(List<StockInfo> stocks) {
                                super.onNext(stocks);
                                currentStockInfoList.clear();
                                currentStockInfoList.addAll(stocks);
                                update(ALL);
                                stopLoading();
                            }
                        });
            }
        }
    }

    /**
     * The rotation repeats without end until stopLoading cancels and clears it.
     */
    private void startLoading(){
        final Animation loadAnim = AnimationUtils.loadAnimation(getNeActivity(), R.anim.rotate_refresh);
        loadAnim.setRepeatCount(Animation.INFINITE);
        ivRefresh.startAnimation(loadAnim);
    }

    /**
     * Cancels before clearing so the infinite rotation from startLoading stops. With no animation
     * set, only the clearing calls run.
     */
    private void stopLoading() {
        if(ivRefresh.getAnimation() != null) {
            ivRefresh.getAnimation().cancel();
        }
        ivRefresh.clearAnimation();
        ivRefresh.setAnimation(null);
    }

        /**
         * Tabs call update with their market key. Refresh starts a manual fetch that toasts the
         * update time or a network error. Cancel finishes, and the arrow toggles the right panel.
         */
        @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.ivCancel:
                finish();
                break;
            case R.id.ivSlidingHide:
                toggleRight();
                break;
            case R.id.tabAll:
                update(ALL);
                break;
            case R.id.tabHs:
                update("HS");
                break;
            case R.id.tabHk:
                update("HK");
                break;
            case R.id.tabUs:
                update("US");
                break;
            case R.id.refresh:
                freshAPIData(true);
                break;
        }
    }

    @Override
    protected int getRootViewId() {
        return R.layout.fragment_horizontal_imoney;
    }

    /**
     * Market key for the tab that lists every stock. update's filter accepts every stock for it
     * instead of comparing markets.
     */
    private static final String ALL = "all";

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views are bound first because every step below reads the bound fields.
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        querryLocalCache();
        loadStateHelper = LoadStateHelper.getInstance(this, this, R.id.loadContainer, true);
        GridLayoutManager layout = new GridLayoutManager(getActivity(), 5);
        // The adapter starts on currentStockInfoList. update later swaps in each market's
        // selection with setList.
        adapter = new ArrayListAdapter<StockInfo>(getNeActivity(), currentStockInfoList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                StockViewHolder holder = null;
                if(convertView == null){
                    convertView = mInflater.inflate(R.layout.i_money_horizontal_item, parent, false);
                    holder = new StockViewHolder(convertView);
                    convertView.setTag((holder));
                }else{
                    holder = (StockViewHolder)convertView.getTag();
                }
                StockInfo stockInfo = getItem(position);
                holder.title.setText(stockInfo.getName());

                StockAPI api = null;
                // Quotes from the last freshAPIData fetch take priority. Until a non-empty map has
                // arrived, each cell falls back to RxImoney's cached detail for its code.
                if(CollectionUtils.hasElement(realTimeData)){
                    api = realTimeData.get(stockInfo.getApiKey());
                } else {
                    api = RxImoney.getInstance().getStockDetail(stockInfo.getApiKey());
                }

                if (api != null) {
                    // A status that isDigital rejects stays -1 and falls to the last branch, which
                    // shows price and percent exactly as status 0 does. Statuses 1 to 4 show a
                    // fixed label and hide the percent.
                    Integer status = -1;
                    if(StringUtils.isDigital(api.getStatus())){
                        status = Integer.valueOf(api.getStatus());
                    }

                    holder.itemView.setBackgroundColor(api.getStatusColor());

                    if(status == 4) { //停牌
                        holder.price.setText(R.string.status_ting_pai);
                        ViewUtils.gone(holder.percent);
                    }else if (status == 1) { //退市
                        holder.price.setText(R.string.status_tui_shi);
                        ViewUtils.gone(holder.percent);
                    }else if(status == 2){ //未上市
                        holder.price.setText(R.string.status_wei_shang_shi);
                        ViewUtils.gone(holder.percent);
                    } else if(status == 0) {
                        holder.price.setText(StockAPI.getPriceFormatted(api));
                        holder.percent.setText(StockAPI.getPercentFormatted(api.getPercent()));
                        ViewUtils.view(holder.percent);
                    } else if (status == 3) {
                        holder.price.setText(R.string.status_zanting_shang_shi);
                        ViewUtils.gone(holder.percent);
                    } else {
                        holder.price.setText(StockAPI.getPriceFormatted(api));
                        holder.percent.setText(StockAPI.getPercentFormatted(api.getPercent()));
                        ViewUtils.view(holder.percent);
                    }
                }

                return convertView;
            }

        };

        // setMaxNo receives 10. update later passes the real page count to setupView.
        circlePageIndicator.setMaxNo(10);
        recycleGrid.setOnPageChangeListener(this);
        recycleGrid.setAdapter(adapter);

        // Registered here and unregistered in onDestroyView, so onEventMainThread receives events
        // only while the view exists.
        EventBusUtils.registere(this);

        final List<View> clickViews = new LinkedList<>();
        clickViews.add(ivRefresh);
        clickViews.add(tabAll);
        clickViews.add(tabHs);
        clickViews.add(tabHk);
        clickViews.add(tabUs);

        // Maps each market key to its tab so changeSelectedTab can find it. update is only called
        // with these four keys.
        tabInfo.put(ALL, tabAll);
        tabInfo.put("HS", tabHs);
        tabInfo.put("HK", tabHk);
        tabInfo.put("US", tabUs);

        RxBindingUtils.click(ivCancel, this);
        RxBindingUtils.click(ivSlidingHide, this);
        for (int i = 0; i < clickViews.size(); i++) {
            RxBindingUtils.click(clickViews.get(i), this);
        }

        // The timer callback fetches with manual false, so no toasts appear. Any exception is
        // logged instead of leaving the callback.
        refreshTimer = new RefreshTimer(new RefreshTimer.RefreshListener(){
                    @Override
                    public void onRefresh(boolean isAutoRefresh) {
                        try{
                            freshAPIData(false);
                        }catch (Exception e){
                            ALog.e(e);
                        }

                    }
                }
        );

        // menuWidth is taken from the first layout that gives llMenu a non-zero width. On Jelly
        // Bean and later the listener is then removed. On older versions it stays attached, but
        // the zero check keeps the value from changing.
        llMenu.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (menuWidth == 0) {
                    menuWidth = llMenu.getWidth();
                    if (AndroidVersionUtils.hasJellyBean()) {
                        llMenu.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                }
            }
        });

    }

    /**
     * Toasts the current time. It is called only for manual refreshes.
     */
    private void showUpdateTime() {
        ToastUtil.showToastShort(getNeActivity().getString(R.string.last_update) + DateUtils.format(new Date()));
    }

    /**
     * Does nothing while allCodes is empty, that is, before any stock list has loaded. Otherwise
     * it requests quotes for every code and keeps the subscription in timerSub so onPause can
     * cancel it. With manual true, a received map toasts the update time and a ConnectException
     * toasts a network error. Timer runs stay silent.
     */
    private void freshAPIData(final boolean manual) {
        if(CollectionUtils.hasElement(allCodes)) {
            timerSub = RxImoney.getStockAPIInfo(getPageId(), allCodes, new NESubscriber() {
                @Override
                @SuppressWarnings("unchecked")
                public void onNext(Object o) {
                    onMapLoaded((Map) o);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    startLoading();
                }

                @Override
                public void onSubscriberEnd(Object o) {
                    super.onSubscriberEnd(o);
                    // The grid is redrawn only when the final value is a Map. The spinner stops
                    // 300 ms later in either case.
                    if (o instanceof Map) {
                        updateAPI();
                    }

                    llMenu.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stopLoading();
                        }
                    }, 300);

                }

                public void onMapLoaded(Map<String, StockAPI> map) {
                    super.onNext(map);
                    // Replacing realTimeData makes getView read these quotes on the next redraw.
                    realTimeData = map;
                    if (manual) {
                        showUpdateTime();
                    }
                }

                @Override
                public void onError(Throwable error) {
                    super.onError(error);
                    if (error instanceof ConnectException) {
                        if (manual)
                            ToastUtil.showToastShort(R.string.error_network_fail);
                    }
                }
            });
        }
    }

    /**
     * Handles a list carried by an event the same way onLoadSuccess handles a remote load. It
     * rebuilds allCodes, drops status-1 stocks, refills currentStockInfoList and selects ALL. A
     * failed event, a null list or an empty list is ignored.
     */
    public void onEventMainThread(ImoneyStockEvent imoneyStockEvent){
        if(imoneyStockEvent.isSuccess()) {
            if(imoneyStockEvent.getData().getKey() != null){
                List<StockInfo> list = (List<StockInfo>) imoneyStockEvent.getData().getKey();
                if (list != null && list.size() > 0) {
                    Observable.just(list).flatMap(new Func1<List<StockInfo>, Observable<List<StockInfo>>>() {
                            @Override
                            public Observable<List<StockInfo>> call(List<StockInfo> stockInfos) {
                                List<StockInfo> vaildStockList = new ArrayList<StockInfo>();
                                allCodes.clear();
                                for(StockInfo stockInfo : stockInfos) {
                                    String apiKey = stockInfo.getApiKey();
                                    StockAPI api = RxImoney.getInstance().getStockDetail(apiKey);
                                    allCodes.add(apiKey);
                                    int status = -1;
                                    if(StringUtils.isDigital(api.getStatus())){
                                        status = Integer.valueOf(api.getStatus());
                                    }
                                    if(status != 1) {
                                        vaildStockList.add(stockInfo);
                                    }
                                }
                                return Observable.just(vaildStockList);
                            }
                        }).compose(RxSchedulers.io())
                            .subscribe(new NESubscriber() {
                                @Override
                                @SuppressWarnings("unchecked")
                                public void onNext(Object stocks) {
                                    onListLoaded((List) stocks);
                                }

                                public void onListLoaded(List<StockInfo> stocks) {
                                    super.onNext(stocks);
                                    currentStockInfoList.clear();
                                    currentStockInfoList.addAll(stocks);
                                    update(ALL);
                                    stopLoading();
                                }
                            });
                }
            }
        }
    }

    /**
     * Does nothing when market is already selected. Otherwise it filters currentStockInfoList to
     * that market, or keeps every stock for ALL. An empty selection only shows a dialog, so the
     * grid and the selected tab keep the previous market.
     */
    private void update(String market) {
        if(!market.equals(curMarket)) {
            final String finalMarket = market;
            List<StockInfo> selected = (List<StockInfo>) org.apache.commons.collections.CollectionUtils.select(currentStockInfoList, new Predicate() {
                @Override
                public boolean evaluate(Object o) {
                    StockInfo info = (StockInfo) o;
                    return finalMarket.equals(ALL) ? true : finalMarket.equals(info.getMarket());
                }
            });

            if(!CollectionUtils.hasElement(selected)){
                showDialog(market);
            }else {
                adapter.setList(selected);
                recycleGrid.notifyDataSetChanged();
                loadStateHelper.loadSuccess();
                // 每页25个
                int pageNum = (int) Math.ceil(selected.size() / 25f);
                if (pageNum <= 1) {
                    ViewUtils.gone(circlePageIndicator);
                } else {
                    ViewUtils.view(circlePageIndicator);
                }
                circlePageIndicator.setupView(pageNum);
                // Returns to page 0 so the indicator matches the new page count.
                recycleGrid.setCurrentItem(0);
                changeSelectedTab(market);
            }
        }
    }

    /**
     * Filled in onViewCreated, keyed by the market strings passed to update.
     */
    private Map<String, TextView> tabInfo = new HashMap<>();
    /**
     * Starts empty, so the first update call runs for any market and finds no previous tab to
     * clear.
     */
    private String curMarket = "";

    /**
     * Clears the old tab's selection, then selects the new one. market must be one of the tabInfo
     * keys.
     */
    private void changeSelectedTab(String market) {
        TextView preTab = tabInfo.get(curMarket);
        if (preTab != null) {
            preTab.setSelected(false);
        }

        tabInfo.get(market).setSelected(true);
        curMarket = market;
    }

    /**
     * Redraws the cells with the latest realTimeData without changing which stocks are listed.
     */
    private void updateAPI() {
        adapter.notifyDataSetChanged();
        recycleGrid.notifyDataSetChanged();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Moves the indicator to the page the user swiped to.
        circlePageIndicator.setSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Holds the three text views of one grid cell. getView stores the holder in the cell's tag so
     * reused cells skip the lookups, and itemView gets the status colour.
     */
    class StockViewHolder extends RecyclerView.ViewHolder{

        public TextView title;
        public TextView price;
        public TextView percent;

        public StockViewHolder(View convertView) {
            super(convertView);
            title = ViewUtils.find(convertView, R.id.stock_title);
            price = ViewUtils.find(convertView, R.id.stock_price);
            percent = ViewUtils.find(convertView, R.id.stock_percent);
        }
    }

    /**
     * Tells the user the chosen market has no stocks. Its button only closes the dialog.
     */
    private void showDialog(String market) {
        final AppDialog dialog = new AppDialog(getNeActivity());
        dialog.setMessage(getString(R.string.imoney_market_none, getMarket(market))).setNegativeButton(R.string.i_know, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }).show();

    }

    /**
     * Returns the display name for US, HS or HK. It returns an empty string for ALL, null, blank
     * text or any other key.
     */
    private String getMarket(String market){
        String str = "";
        if(StringUtils.hasText(market)) {
            if (market.equals("US")) {
                str = "美股";
            } else if (market.equals("HS")) {
                str = "沪深";
            } else if (market.equals("HK")) {
                str = "港股";
            }
        }
        return str;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // Repeats the landscape request on every resume, not only in onCreate.
        if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {   //如果不是横屏
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        // refreshTimer already exists because onViewCreated runs before onResume. onPause stops it
        // again.
        showTips();
        refreshTimer.start();
        super.onResume();
    }

    /**
     * Shows the tip 700 ms after resume. The flag is written only from the dialog's button, so the
     * tip appears on every resume until that button is tapped.
     */
    private void showTips() {
        boolean shown = PrefHelper.getBoolean(Tag_showTips, false);
        if(!shown){
            llMenu.postDelayed(new Runnable() {
                @Override
                public void run() {
                    final AppDialog dialog = new AppDialog(getNeActivity());
                    dialog.setTitle("提示").setMessage("注意:实时盯盘不自动锁屏，持续消耗电量及流量").setNegativeButton(R.string.i_know, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PrefHelper.putBoolean(Tag_showTips, true);
                            dialog.dismiss();
                        }
                    }).show();
                }
            }, 700);

        }

    }

    @Override
    public void onPause() {
        // Stops the timer and cancels any quote request still running, so no fetch continues while
        // paused.
        super.onPause();
        refreshTimer.stop();
        if (timerSub != null) {
            timerSub.unsubscribe();
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters before unbinding so no event reaches onEventMainThread after the view fields
        // are nulled.
        EventBusUtils.unregistere(this);
        ButterKnife.unbind(this);
        super.onDestroyView();
    }


    private ArrayListAdapter<StockInfo> adapter;
    private RefreshTimer refreshTimer;
    private Subscription timerSub;
    /**
     * Null until the first quote fetch. getView uses cached details while it is null or empty.
     */
    private Map<String, StockAPI> realTimeData = null;
    /**
     * Slide distance for the right panel, taken from llMenu's width. It stays 0 until first
     * measured.
     */
    private int menuWidth = 0;
    /**
     * Codes of every stock in the last loaded list, including dropped ones. freshAPIData requests
     * quotes for exactly these.
     */
    private List<String> allCodes = new ArrayList<String>();
    /**
     * Stocks from the last load whose status does not parse to 1. update filters this list by
     * market.
     */
    private List<StockInfo> currentStockInfoList = new LinkedList<>();

    @Override
    public boolean isReloadClick() {
        return true;
    }

    @Override
    public void onReloadClick() {
        // Reloads only while the adapter has no stocks, so a reload tap over a filled grid does
        // nothing.
        if(!CollectionUtils.hasElement(adapter.getList())){
            refreshListAndAPI();
        }
    }
}
