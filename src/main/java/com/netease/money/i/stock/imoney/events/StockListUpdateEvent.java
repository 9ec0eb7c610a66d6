/*
 * Tells listeners which kind of change hit the stock list; the int type is stored without checking
 * it against the four constants.
 */
package com.netease.money.i.stock.imoney.events;

/**
 * desc: I理财股票列表数据更新的事件
 *
 */
public class StockListUpdateEvent{
	
	public static final int DELETE = 1;
	public static final int DRAG = 2;
	public static final int FOLLOW = 3;
	public static final int EDIT_ALERT = 4;

	private int type;

	public StockListUpdateEvent(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
	
}
