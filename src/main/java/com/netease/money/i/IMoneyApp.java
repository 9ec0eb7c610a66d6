/*
 * Application startup. After the base class, it registers Crashlytics and Answers with Fabric and
 * calls onAppStart on each RxBase controller in list order. It then copies old preference values
 * into UserInfoDao. Outside the LeakCanary analyzer process it also installs LeakCanary and a
 * shared Picasso instance. The preference copy runs through an Rx chain, and only its success path
 * marks the user version and starts the K-line and colour managers.
 */
package com.netease.money.i;


import io.fabric.sdk.android.Fabric;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.netease.money.base.BaseApplication;
import com.netease.money.i.appservice.RxBase;
import com.netease.money.i.appservice.rxmethod.RxLive;
import com.netease.money.i.common.util.PrefHelper;
import com.netease.money.i.config.ConfigProxy;
import com.netease.money.i.main.person.UserInfoDao;
import com.netease.money.i.main.setting.KlineDercManager;
import com.netease.money.i.main.setting.UpDownColorManager;
import com.netease.money.log.ALog;
import com.netease.money.rxjava.RxAsyn;
import com.netease.money.rxjava.RxSchedulers;
import com.squareup.leakcanary.LeakCanary;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;

import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;

public class IMoneyApp extends BaseApplication {
    public boolean isDebug = BuildConfig.DEBUG;


    /**
     * Controllers started in onCreate; insertion order is the order onAppStart is called,
     * ConfigProxy before RxLive.
     */
    List<RxBase> controllers = new LinkedList<RxBase>();

    public static IMoneyApp getInstance() {
        return (IMoneyApp) BaseApplication.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
        Fabric.with(this, new Answers());
        //init classes
        controllers.add(ConfigProxy.getInstance());
        controllers.add(RxLive.getInstance());
        for(RxBase item : controllers){
            item.onAppStart();
        }
        //add user setting

        upgradeUserSetting();

        if (!LeakCanary.isInAnalyzerProcess(this)) {
            LeakCanary.install(this);
            // The memory cache holds 4 * 1024 * 1024 = 4,194,304 bytes, 4 MiB, of decoded images;
            // Picasso.setSingletonInstance throws if a singleton already exists, so this must run
            // before other code obtains the default Picasso.
            Picasso picasso = new Picasso.Builder(getInstance())
                    .memoryCache(new LruCache(4 * 1024 * 1024))
                    .build();
            Picasso.setSingletonInstance(picasso);
        }
    }

    //升级事务
    private void upgradeUserSetting() {
        // just(null) emits one null item, so the doOnNext body runs once; if any preference read
        // or DAO write throws, onError logs it and onNext, with setUserVersion and initKLine, is
        // skipped.
        Observable.just(null).doOnNext(new Action1<Object>() {
            @Override
            public void call(Object user) {
                UserInfoDao.setAutoreFreashMobile(PrefHelper.getBoolean("SETTING_PREF_AUTO_REFREASH", true));
                UserInfoDao.setPush4FreeInfo(PrefHelper.getBoolean("SETTING_PREF_FREE_PUSH", true));
                UserInfoDao.setPush4SubcriInfo(PrefHelper.getBoolean("SETTING_PREF_SUBSCRIPT_PUSH", true));
                UserInfoDao.setPush4Live(PrefHelper.getBoolean("SETTING_LIVE_PUSH", true));
                // A stored value of 0, or no stored value, maps to true; any other int, say 1,
                // maps to false.
                UserInfoDao.setUpDownColor(PrefHelper.getInt("SETTING_PREF_DISPLAY_SELECTOR", 0) == 0);
            }
        }).compose(RxSchedulers.io()).subscribe(new Subscriber<Object>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ALog.e(e);
            }

            @Override
            public void onNext(Object result) {
                UserInfoDao.setUserVersion(1);
                initKLine();
            }
        });

    }

    private void initKLine() {
        RxAsyn.asyn(new RxAsyn.CallBack() {
            @Override
            public Object onProcess() {
                KlineDercManager.init(IMoneyApp.getInstance());
                UpDownColorManager.init(IMoneyApp.getInstance());
                return super.onProcess();
            }
        });


    }


    @Override
    protected Class<?> getExceptionPage() {
        if (!isDebug) {
        }
        return null;
    }


}
