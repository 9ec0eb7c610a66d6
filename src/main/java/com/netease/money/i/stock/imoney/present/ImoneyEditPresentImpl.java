/*
 * Presenter for editing the followed-stock list; setUpView must run first because every method
 * uses the stored view or pageId. drop persists a reordered slice and delete removes a stock
 * through RxImoney; both report back only by posting a StockListUpdateEvent. loadList reads all
 * stored stocks and hands them to the view. Every subscription goes into the composite keyed by
 * pageId, which onDestory removes when the page ends.
 */
package com.netease.money.i.stock.imoney.present;

import android.content.Context;

import com.netease.money.i.appservice.rxmethod.RxImoney;
import com.netease.money.i.common.EventBusUtils;
import com.netease.money.i.common.api.MoneyApi;
import com.netease.money.i.dao.StockDao;
import com.netease.money.i.dao.StockInfo;
import com.netease.money.i.stock.imoney.events.StockListUpdateEvent;
import com.netease.money.i.stock.imoney.view.IMoneyEditView;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.rxjava.RxAppService;
import com.netease.money.rxjava.RxAsyn;

import java.util.List;
import java.util.Map;

import rx.Subscription;

public class ImoneyEditPresentImpl implements IImoneyEditPresent {

    IMoneyEditView view;

    Context context;

    int pageId;

    @Override
    public void setUpView(Context context, IMoneyEditView view, int pageId) {
        this.context = context;
        this.view = view;
        this.pageId = pageId;
    }

    /**
     * pageId must be the one given to setUpView, since it keys the composite that drop, delete and
     * loadList fill.
     */
    public void onDestory() {
        RxAppService.getInstance().removeCompositeSub(pageId);
    }

    @Override
    public void drop(final List<StockInfo> list, final int from, final int to) {
        Subscription sub = RxAsyn.asyn(new RxAsyn.ProcessorCallBack() {

            @Override
            public Object onProcess() {
                // Clamps the moved range: moving from 5 to 2 in a 10-item list gives start 2 and
                // end 5, so the slice covers rows 2 through 5.
                int start = Math.max(Math.min(from, to), 0);
                int end = Math.min(Math.max(from, to), list.size());
                // The end is inclusive, so end + 1 overflows the list when the larger index equals
                // list.size(); callers must pass indices below the size.
                List<StockInfo> result = list.subList(start, end + 1);
                // The slice and its offset in the full list go to MoneyApi.geneLocation before the
                // same slice is written back with insertOrReplaceStocks.
                MoneyApi.geneLocation(result, start);
                StockDao.getInstance().insertOrReplaceStocks(result);
                return result;
            }

            @Override
            public void onResult(Object result) {
                if (result instanceof List) {
                    List<StockInfo> list = (List<StockInfo>) result;
                    // Listeners learn of the reorder only through this DRAG event; the view is not
                    // called here.
                    EventBusUtils.post(new StockListUpdateEvent(StockListUpdateEvent.DRAG));
                }
            }
        });
        // Kept in the page composite so onDestory drops it along with the page's other
        // subscriptions.
        RxAppService.getInstance().getCompositeSubscription(pageId).add(sub);

    }

    @Override
    public void delete(StockInfo info) {
        Subscription sub = RxImoney.getInstance().deleteImoney(pageId, info.getApiKey(), new NESubscriber() {
            @Override
            public void onNext(Object o) {
                // The payload is cast to a map; notifyDeleted passes it to NESubscriber.onNext
                // first and posts DELETE afterwards.
                notifyDeleted((Map<String, Object>) o);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }

            public void notifyDeleted(Map<String, Object> o) {
                super.onNext(o);
                EventBusUtils.post(new StockListUpdateEvent(StockListUpdateEvent.DELETE));
            }
        });
        RxAppService.getInstance().getCompositeSubscription(pageId).add(sub);
    }

    @Override
    public void loadList() {
        Subscription sub = RxAsyn.asyn(new RxAsyn.ProcessorCallBack() {

            @Override
            public Object onProcess() {
                return StockDao.getInstance().loadAllStock();
            }

            @Override
            public void onResult(Object result) {
                // The view gets the list only when the DAO result is a List; any other result is
                // ignored.
                if (result instanceof List) {
                    List<StockInfo> list = (List<StockInfo>) result;
                    view.loadImoneyData(list);
                }
            }
        });
        RxAppService.getInstance().getCompositeSubscription(pageId).add(sub);
    }

}
