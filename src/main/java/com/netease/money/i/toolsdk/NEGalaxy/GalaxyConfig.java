/*
 * Sets up the Galaxy analytics SDK for this app id. If the SDK reports a different id, it is
 * cleared and re-initialized with a callback that supplies the app key, the channel, a send
 * interval and the encrypted account; GalaxyUtils.initGalaxyActivity then runs in the same branch.
 */
package com.netease.money.i.toolsdk.NEGalaxy;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.netease.galaxy.Galaxy;
import com.netease.galaxy.GalaxyInitCallback;
import com.netease.money.i.common.util.ModelUtils;
import com.netease.money.i.config.MutiChannelConfig;
import com.netease.money.i.main.setting.account.AccountModel;

import java.util.Map;

/**
 * Galaxy 配置
 */
public class GalaxyConfig {

    public static final String APPID = "YOUR_GALAXY_APP_ID";

    public static void initGalaxy(final Application application) {
        // Does nothing when Galaxy already reports APPID, so repeated calls do not re-initialize;
        // whenever the id differs, clear() runs before init().
        if (!APPID.equals(Galaxy.getAppId())) {
            Galaxy.clear();
            Galaxy.init(application, new GalaxyInitCallback() {
                @Override
                public String getMetaData(Context context, String key) {
                    // Only the APPKEY and Channel keys get an answer; any other key gets null.
                    if ("APPKEY".equals(key)) {
                        return APPID;
                    } else if ("Channel".equals(key)) {
                        return MutiChannelConfig.getChannel(application);
                    }
                    return null;
                }

                @Override
                public Handler getHandler() {
                    return null;
                }

                @Override
                public long getDataSendInterval() {
                    // 60 * 1000 = 60000.
                    return 60 * 1000;
                }

                @Override
                public void getUserInfo(Context context, Map map) {
                    // Puts the account, after passing it through Galaxy.encrypt, under the map key
                    // i.
                    ModelUtils.putMapValue(map, "i", Galaxy.encrypt(AccountModel.getAccount()));
                }

                @Override
                public void onSessionFinish(Context context) {

                }
            });
            GalaxyUtils.initGalaxyActivity();
        }

    }
}
