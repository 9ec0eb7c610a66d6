/*
 * Supplies the title text and image URL for one carousel page.
 */
package com.netease.money.i.common.view.cycleviewpager;

public abstract class CycleInfoSer {

	public abstract String getTitle();
	public abstract String getImageUrl();

}
