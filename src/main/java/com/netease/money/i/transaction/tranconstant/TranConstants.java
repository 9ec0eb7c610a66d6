package com.netease.money.i.transaction.tranconstant;

import android.content.Context;

/**
 * Request parameter names, preference keys, action codes and URLs used by the trading back end.
 */
public class TranConstants {
    // params
    public final static String TOKEN = "TOKEN";
    public final static String TOKEN_PRE = "TOKEN_PRE";
    public final static String ACTION = "Action";
    public final static String ERRORNO = "Errorno";
    public final static String ERROR_MESSAGE = "ErrorMessage";
    public final static String GRID = "Grid";

    // pref key
    public final static String PREF_TRAN_USER_ID = "PREF_TRAN_USER_ID";
    public final static String PREF_TRAN_COMU = "PREF_TRAN_COMU";
    public final static String PREF_TRAN_INDICATOR_SHOW = "PREF_TRAN_INDICATOR_SHOW";
    public final static String PREF_TRAN_ACCOUNT_NAME = "PREF_TRAN_ACCOUNT_NAME";
    public final static String PRED_FIRST_LOGIN = "PRED_FIRST_LOGIN";
    public final static String PRED_TRAN_LOGIN_TIME = "PRED_TRAN_LOGIN_TIME";

    // ACTION

    /**
     * login
     */
    public final static int TRAN_ACTION_LOGIN = 100;
    /**
     * search
     */
    public final static int TRAN_ACTION_SEARCH = 32;
    /**
     * HS fund buy / sell
     */
    public final static int TRAN_ACTION_BUY_SELL = 110;


    /**
     * HS fund of deal record list
     */
    public final static int TRAN_ACTION_DEAL_RECORD_LIST = 113;
    /**
     * transfer record
     */
    public final static int TRAN_ACTION_TRANSFER_RECORD = 5047;
    /**
     * history deal record list
     */
    public final static int TRAN_ACTION_HISTORY_DEAL_LIST = 115;


    /*
    我的资金/我的持仓查询
     */
    public final static int TRAN_ACTION_MY_FUND = 116;
    public final static int TRAN_ACTION_MY_HOLDING = 117;

    /**
     * HS fund buy available
     */
    public final static int TRAN_ACTION_BUY_AVILABLE = 150;


    /**
     * HS fund sell available
     */
    public final static int TRAN_ACTION_SELL_AVILABLE = 151;

    /**
     * HS fund of  remove deal
     */
    public final static int TRAN_ACTION_REMOVE_DEAL = 120;

    /**
     * 最大可转金额查询接口
     */
    public static final int TRAN_ACTION_MAX_TRANSFER_AMOUNT = 194;


    /**
     * 转账接口
     */
    public static final int TRAN_ACTION_TRANSFER = 345;
    /**
     * 风险评估接口
     */
    public static final int TRAN_ACTION_RISK_EVALU = 27001;

    /**
     * 开户地址
     */
    public static final String TRAN_OPEN_ACCOUNT = "http://m.broker.example/client/kh/app/account_3.0.apk";
    /**
     * 风险评估地址
     */
    public static final String TRAN_RISK_EVALUATION = "http://i.money.example/app/api/assets/html/risk.html";
    /**
     * 银证转账
     */
    public static final int TRAN_ACTION_SELECT_BANK_ACCONT = 5046;

    /**
     * 返回值码错误，此处的token代表和交易后台交互的flag,后台返回这些错误码的时候需要重新登录获取token
     */
    public static Boolean isTokenExceed(int errNo) {
        // Boxed, but only ever true or false here, never null.
        Boolean result = false;
        // These five error numbers mean the token is no longer accepted and the user must log in
        // again. Any other code returns false.
        if (errNo == -204007 || errNo == -204009 || errNo == -207001 || errNo == -204001 || errNo == -10001) {
            result = true;
        }
        return result;
    }

    /**
     * The link a trading request goes over. The Tzt SDK keeps the broker connection itself and is
     * handed the application it runs in.
     */
    public static Object getLink(Context context) {
        // Always the application context rather than the passed one, so holding the link does not
        // keep an activity alive.
        return context.getApplicationContext();
    }

}
