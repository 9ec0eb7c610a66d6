/*
 * Static holder for push state: isBindService and the domain, product key and version fields live
 * only in memory, while the update flag, bind token and bind time persist through PrefHelper under
 * the keys declared here. The switch getters forward to UserInfoDao, and the bind token comes from
 * PushDeviceID. PushBindService writes the in-memory fields during initPush, and PushMsgReceiver
 * reads DOMAIN for its acknowledgements.
 */
package com.netease.money.i.toolsdk.push.server;

import android.content.Context;
import android.os.Build;

import com.netease.money.i.common.util.PrefHelper;
import com.netease.money.i.main.person.UserInfoDao;
import com.netease.money.i.toolsdk.push.PushDeviceID;
import com.netease.money.utils.DeviceInfoUtils;

import java.util.UUID;

public class PushUtil {

    /**
     * Process-wide and reset to false on each process start, unlike the stored bind time.
     */
    public static boolean isBindService = false;

    public static final String OLD = "oldUserId";
    public static final String NONCE = "nonce";
    public static final String SIGNATURE = "signature";
    public static final String EXPIRE_TIME = "expireTime";
    public static final String SWITCH = "imoney_push_switch";
    public static final String BIND_TOKEN = "imoney_push_bind_token";
    public static final String BIND_TIME = "imoney_push_bind_time";
    public final static String UPDATE_FLAG = "push_update_flag";

    public static String DOMAIN ;
    public static String SEND_PRODUCT_KEY;
    public static String PRODUCT_VERSION;

    public static boolean getUpdateFlag(Context ctx){
        return PrefHelper.getBoolean(PushUtil.UPDATE_FLAG,false);
    }

    public static void setUpdateFlag(Context ctx,boolean b){
        PrefHelper.putBoolean(PushUtil.UPDATE_FLAG,b);
    }

    public static void setBindToken(Context ctx,String token){

        // Passing null removes the key, so getBindToken returns null again.
        if(token != null){
            PrefHelper.putString(BIND_TOKEN,token);
        }else{
            PrefHelper.remove(BIND_TOKEN);
        }

    }

    public static String getBindToken(Context ctx){
        return PrefHelper.getString(BIND_TOKEN,null);
    }

    public static void setBindTime(Context ctx,long bind_time){

        // Zero is never stored; it removes the key, and the read's default of 0 then signals that
        // no bind is recorded.
        if(bind_time!=0){
            PrefHelper.putLong(BIND_TIME,bind_time);
        }else{
            PrefHelper.remove(BIND_TIME);
        }
    }

    public static long getBindTime(Context ctx){
        return PrefHelper.getLong( BIND_TIME,0);
    }




    /**获取free开关*/
    public static Boolean getFreeSwitch(Context ctx){
        return UserInfoDao.isPush4FreeInfo();
    }

    public static Boolean isPush4Expert(Context ctx){
        return UserInfoDao.isPush4Expert();
    }

    /**
     * 获取付费开关
     */
    public static Boolean getSubscriptSwitch(Context ctx){
        return UserInfoDao.isPush4SubcriInfo();
    }

    /**获取直播提醒开关*/
    public static Boolean getLiveSwitch(Context ctx){
        return UserInfoDao.isPush4Live();
    }

    /**
     * 获取含设备标识的token
     *
     * @param ctx
     * @return token
     */
    public static String getToken(Context ctx) {
        return PushDeviceID.getPushDeviceId(ctx);
    }

    /** 获取设备ID*/
    public static String getDeviceId(Context ctx){
        // Prefixes the Android ID with "android".
        return "android"+ DeviceInfoUtils.getAndroidId(ctx);
    }

    /** 获取uuid*/
    public static String getUUID(Context ctx){
        // Returns a new random value on every call, so it is not stable across calls.
        return UUID.randomUUID().toString();
    }

    /** 获取系统版本*/
    public static String getKernelVersion(){
        return "android"+ Build.VERSION.RELEASE;
    }


}
