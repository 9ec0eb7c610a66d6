/*
 * Base fragment that forwards tab background resource ids to a registered
 * TransactionTabBgListener; with no listener set, setTansactionTabBg does nothing.
 */
package com.netease.money.i.transaction;

import com.netease.money.base.BaseFragment;

public class TransactionBgBaseFragment extends BaseFragment {
	private TransactionTabBgListener tabBgListener;

	public void setTabBgListener(TransactionTabBgListener bgListener) {
		tabBgListener = bgListener;
	}

	public void setTansactionTabBg(int bgResId) {
		if (tabBgListener != null) {
			tabBgListener.setTransactionTabBg(bgResId);
		}
	}

}
