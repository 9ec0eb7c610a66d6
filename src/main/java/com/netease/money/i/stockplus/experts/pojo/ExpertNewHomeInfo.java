/*
 * Serializable holder for three lists: banner images, heat-and-star entries and record entries.
 * The fields are public and also have plain getters and setters. Java serialization of an instance
 * succeeds only if the element types are serializable too.
 */
package com.netease.money.i.stockplus.experts.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class ExpertNewHomeInfo implements Serializable{
	public ArrayList<ExpertSliderImg> banners;
	public ArrayList<ExpertHeatAndStarInfo> heatAndStars;
	public ArrayList<ExpertHomeRecordInfo> records;

	public ArrayList<ExpertSliderImg> getBanners() {
		return banners;
	}

	public void setBanners(ArrayList<ExpertSliderImg> banners) {
		this.banners = banners;
	}

	public ArrayList<ExpertHeatAndStarInfo> getHeatAndStars() {
		return heatAndStars;
	}

	public void setHeatAndStars(ArrayList<ExpertHeatAndStarInfo> heatAndStars) {
		this.heatAndStars = heatAndStars;
	}

	public ArrayList<ExpertHomeRecordInfo> getRecords() {
		return records;
	}

	public void setRecords(ArrayList<ExpertHomeRecordInfo> records) {
		this.records = records;
	}
}
