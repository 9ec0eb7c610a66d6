/*
 * Stamps a trading SDK request with the stored account id and Comu value, each falling back to "0"
 * when nothing is stored, the same "0" that TransactionNavigateFragment reads as not logged in.
 */
package com.netease.money.i.transaction;

import android.content.Context;

import com.netease.money.i.common.util.PrefHelper;
import com.netease.money.i.transaction.tranconstant.TranConstants;

import TztNetWork.Request;

/**
 * Fields every trading request carries: the account it acts for.
 */
public class CommonRequest {

    public static void setCommonRequest(Context context, Request request) {
        request.SetString("Account", PrefHelper.getString(TranConstants.PREF_TRAN_USER_ID, "0"));
        request.SetString("Comu", PrefHelper.getString(TranConstants.PREF_TRAN_COMU, "0"));
    }
}
