package com.netease.money.i.transaction.transaction;

/**
 * Turns what the trading SDK reports into the text a page shows.
 */
public class TransactionModel {

    /**
     * The SDK's error text without surrounding blanks; "" when there is nothing to show.
     */
    public static String dealToErrorMessage(String errorMessage) {
        // Never returns null, so callers can show the result directly.
        return errorMessage == null ? "" : errorMessage.trim();
    }
}
