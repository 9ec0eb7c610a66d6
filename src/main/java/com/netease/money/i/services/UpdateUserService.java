/*
 * Background worker that, when an account is logged in, requests the user's profile once and
 * stores the returned nickname and head image locally. onHandleIntent only checks login state;
 * getUserInfo builds and subscribes the request, and saveUserInfo runs as a side effect on each
 * emitted response before the subscriber sees it.
 */
package com.netease.money.i.services;

import android.app.IntentService;
import android.content.Intent;

import com.netease.money.datamodel.StatusMsgData;
import com.netease.money.i.appservice.client.ImoneyClient;
import com.netease.money.i.main.person.pojo.UserInfo;
import com.netease.money.i.main.setting.account.AccountModel;
import com.netease.money.rxjava.NESubscriber;
import com.netease.money.rxjava.RxSchedulers;

import rx.functions.Action1;

public class UpdateUserService extends IntentService {

    public UpdateUserService() {
        super("UpdateUserService");
    }

    public UpdateUserService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (AccountModel.isLogged())
            getUserInfo();
    }

    private void getUserInfo() {
        ImoneyClient.getInstance().getImoneyAPI()
                .getUserInfo(1,2,AccountModel.tokenToCookie())
                .doOnNext(new Action1<StatusMsgData<UserInfo>>() {
                    @Override
                    public void call(StatusMsgData<UserInfo> data) {
                        saveUserInfo(data);
                    }
                })
                .compose(RxSchedulers.io())
                .subscribe(new NESubscriber());      // 发起一次调用
    }

    /**
     * A missing response or missing payload is ignored, so a failed or empty answer leaves the
     * stored nickname and head image untouched.
     */
    private void saveUserInfo(StatusMsgData<UserInfo> data) {
        if (data == null || data.getData() == null) return;
        AccountModel.saveNickname(data.getData().getNickName(), false);
        AccountModel.saveHeadImg(data.getData().getImageUrl(), false);
    }
}
