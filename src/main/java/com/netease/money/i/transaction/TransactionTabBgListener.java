package com.netease.money.i.transaction;

/**
 * Told by a transaction page which background its tab should show.
 */
public interface TransactionTabBgListener {
    /**
     * bgResId is a resource id, not a drawable or colour value.
     */
    void setTransactionTabBg(int bgResId);
}
