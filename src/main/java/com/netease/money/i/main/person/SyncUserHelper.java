/*
 * Fetches the user's subscription info from the server and stores it in the local database off the
 * calling thread. The single shared instance is created lazily. syncSubInfo requests the data, and
 * a non-empty list goes to saveSubscripList, which runs the insert inside RxAsyn. An empty list or
 * an error leaves the database untouched.
 */
package com.netease.money.i.main.person;

import com.netease.money.i.appservice.rxmethod.RxImoney;
import com.netease.money.i.dao.InfoDao;
import com.netease.money.i.main.info.paid.pojo.SubcripInfo;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.rxjava.RxAsyn;
import com.netease.money.utils.CollectionUtils;

import java.util.List;

/**
 * 同步用户信息
 */
public class SyncUserHelper {
    private static SyncUserHelper mInstance = null;
    private SyncUserHelper(){

    }

    public static SyncUserHelper getInstance(){
        if(mInstance==null){
            // The second check inside the lock stops two threads that both passed the first check
            // from each creating an instance.
            synchronized (SyncUserHelper.class){
                if(mInstance==null){
                    mInstance = new SyncUserHelper();
                }
            }
        }

        return mInstance;
    }

    /**
     * 同步订阅信息
     */
    public void syncSubInfo(){
        // The request is made with argument 0, and results arrive through onNext, cast to a list
        // of SubcripInfo.
        RxImoney.getInstance().reqMySubcripInfo(0,new NESubscriber() {
            @Override
            public void onNext(Object o) {
                onSubInfoNext((List<SubcripInfo>)o);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }

            public void onSubInfoNext(final List<SubcripInfo> subcripInfos){
                super.onNext(subcripInfos);
                if(CollectionUtils.hasElement(subcripInfos)){
                    saveSubscripList(subcripInfos);
                }
            }
        });
    }

    /**
     * 数据库保存订阅包数据
     */
    private static void saveSubscripList(final List<SubcripInfo> subcripInfos){
        RxAsyn.asyn(new RxAsyn.ProcessorCallBack() {
            @Override
            public Object onProcess() {
                // The list is checked again inside the task before inserting.
                if(CollectionUtils.hasElement(subcripInfos)){
                    InfoDao.getInstance().insertSubscripInfos(subcripInfos);
                }
                // The return value is unused; onResult does nothing with it.
                return null;
            }

            @Override
            public void onResult(Object o) {

            }
        });
    }
}
