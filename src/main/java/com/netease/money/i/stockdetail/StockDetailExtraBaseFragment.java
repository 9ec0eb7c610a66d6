/*
 * Base for stock-detail extra tabs; reset() calls resetUI only when the view exists.
 */
package com.netease.money.i.stockdetail;

import android.support.v4.app.Fragment;

public abstract class StockDetailExtraBaseFragment extends Fragment {
	
	public abstract void resetUI();
	
	public void reset() {
		if (getView() != null) {
			resetUI();
		}
	}
	
}
