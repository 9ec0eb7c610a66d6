/*
 * Guide step whose single button makes sure one fixed stock is followed before the guide ends. If
 * StockDao reports the stock's api key as not followed, a follow request goes through RxImoney
 * under this activity's task id. Its end callback posts a FOLLOW StockListUpdateEvent, sets the
 * guide-finish flag to SHOULD_SHOW and finishes the activity. onDestroy drops the subscriptions
 * registered for that task id.
 */
package com.netease.money.i.main.guide;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.netease.money.i.R;
import com.netease.money.i.appservice.rxmethod.RxImoney;
import com.netease.money.i.common.EventBusUtils;
import com.netease.money.i.dao.StockDao;
import com.netease.money.i.dao.StockInfo;
import com.netease.money.i.stock.imoney.events.StockListUpdateEvent;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.rxjava.RxAppService;

import java.util.Map;

/**
 * 小白引导 收藏股票
 */
public class GuideXiaoBaiStep4Activity extends GuideBaseActivity {

    /**
     * Filled in onCreate before the click listener can run; the same instance is both checked and
     * sent to followImoney.
     */
    StockInfo huaxinStock = new StockInfo();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_step4_layout);
        ImageView button = (ImageView) findViewById(R.id.button);

        // isFollowed is queried with the api key, not with the symbol.
        huaxinStock.setApiKey("0600801").setIndex(false).setName("华新水泥").setMarket("HS").setSymbol("600801");

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isFollowed = StockDao.getInstance().isFollowed(huaxinStock.getApiKey());
                if(!isFollowed){
                    // The request is tied to getTaskId(); onDestroy removes subscriptions under
                    // that id, so the activity stays open until the callback has run.
                    RxImoney.getInstance().followImoney(getTaskId(),huaxinStock,new NESubscriber<Map<String,Object>>(){
                        @Override
                        public void onSubscriberEnd(Object result) {
                            super.onSubscriberEnd(result);
                            // The update event is posted before finishing, and the flag gets the
                            // same SHOULD_SHOW value as on the already-followed path below.
                            EventBusUtils.post(new StockListUpdateEvent(StockListUpdateEvent.FOLLOW));
                            GuideChecker.setXiaoBaiAffectGuideFinish(GuideChecker.SHOULD_SHOW);
                            GuideXiaoBaiStep4Activity.this.finish();
                        }
                    });
                    return;
                }
                // When nothing needs following, the guide is marked finished and the activity
                // closed right away.
                GuideChecker.setXiaoBaiAffectGuideFinish(GuideChecker.SHOULD_SHOW);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy, whether or not a follow request was started.
        RxAppService.getInstance().removeCompositeSub(getTaskId());
        super.onDestroy();
    }


}
