/*
 * Holds one stock quote. Its exposed fields are filled by Gson, and a free-form extra map carries
 * further values such as order-book levels. Static helpers format fields for display, returning
 * "-" for a null quote or a missing value, and compare values with the previous close. The
 * precision-aware helpers use three decimals when isFundInside is true and two otherwise. code,
 * market, apiKey and isFundInside are worked out on first read from other fields or through
 * StockBasic, then cached. writeToParcel and the Parcel constructor move the same fields in the
 * same order.
 */
package com.netease.money.i.common.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.netease.money.i.common.StockBasic;
import com.netease.money.i.common.util.StringHandler;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ApiStock extends StockBasic implements Parcelable, Serializable {

	public static final int STATUS_JIAO_YI_ZHONG = 0;
	public static final int STATUS_TING_PAI = 4;
	public static final int STATUS_TUI_SHI = 1;
	public static final int STATUS_WEI_SHANG_SHI = 2;
	public static final int STATUS_ZAN_TING_SHANG_SHI = 3;

	/**
	 * isShareStock compares the share field with this tag.
	 */
	public static final String STOCK_SHARE_TAG = "1";

	@Expose
	private String apiKey;
	/**
	 * Read by key through getExtraValue and the typed extra helpers; setExtra replaces the whole
	 * map.
	 */
	private Map<String, Object> extra = new HashMap<String, Object>();

	/**
	 * Not exposed to Gson; getCode fills it from apiKey when it is unset.
	 */
	private String code;

	@Expose
	private String symbol;
	
	@Expose
	private String name;
	
	@Expose
	private String type;
	
	@Expose
	private Double price;
	
	@Expose
	private Double open;
	
	@Expose
	private Double yestclose;
	
	@Expose
	private Double high;
	
	@Expose
	private Double low;
	
	@Expose
	private Double updown;
	
	@Expose
	private Double percent;
	
	@Expose
	private Long volume;
	
	@Expose
	private Double turnover;
	
	@Expose
	private String time;

	@Expose
	private String share;
	
	private String market;
	
	private boolean isIndex;
	
	private Boolean isFundInside;

	public ApiStock() {
	}

	/**
	 * A null quote or a null percent counts as up; only a negative percent counts as down, so 0 is
	 * up.
	 */
	public static boolean isPriceUp(ApiStock apiStock) {
		return apiStock == null || apiStock.getPercent() == null
				|| !(apiStock.getPercent() < 0);
	}
	
	/**
	 * True only when the percent is exactly zero.
	 */
	public static boolean isPriceKeep(ApiStock apiStock) {
		return apiStock != null && apiStock.getPercent() != null
				&& apiStock.getPercent() == 0;
	}

	public static boolean isOpenUp(ApiStock apiStock) {
		return apiStock == null
				|| isUp(apiStock.getYestclose(), apiStock.getOpen());
	}
	
	public static boolean isHighUp(ApiStock apiStock) {
		return apiStock == null
				|| isUp(apiStock.getYestclose(), apiStock.getHigh());
	}
	
	public static boolean isLowUp(ApiStock apiStock) {
		return apiStock == null
				|| isUp(apiStock.getYestclose(), apiStock.getLow());
	}
	
	public static boolean isUpCompareToYestclose(ApiStock apiStock, Double value) {
		return apiStock == null
				|| isUp(apiStock.getYestclose(), value);
	}

	/**
	 * A null on either side counts as up, and equal counts as up. For example, with a close of
	 * 10.0, a value of 9.99 gives false and 10.0 gives true.
	 */
	private static boolean isUp(Double yestclose, Double value) {
		return yestclose == null || value == null
				|| !(value < yestclose);
	}

	public static String getTimeFormatted(ApiStock apiStock) {
		return apiStock == null || apiStock.getTime() == null ? "-" : apiStock
				.getTime();
	}

	public static String getPriceFormatted(Double value) {
		// Always uses two decimals, whatever the fund flag.
		return value == null ? "-" : getPriceFormatted(value, 2);
	}
	
	public static String getPriceFormatted(Double value, int digits) {
		return value == null ? "-" : StringHandler.formatDouble(value, digits, false, false);
	}
	
	/**
	 * A null quote defaults to two decimals.
	 */
	private static int getValuePrecision(ApiStock apiStock) {
		return apiStock == null ? 2 : (apiStock.isFundInside() ? 3 : 2);
	}

	public static String getPriceFormatted(ApiStock apiStock) {
		return apiStock == null ? "-" : getPriceFormatted(apiStock.getPrice(), getValuePrecision(apiStock));
	}

	public static String getOpenFormatted(ApiStock apiStock) {
		return apiStock == null ? "-" : getPriceFormatted(apiStock.getOpen(), getValuePrecision(apiStock));
	}

	public static String getYestcloseFormatted(ApiStock apiStock) {
		return apiStock == null ? "-"
				: getPriceFormatted(apiStock.getYestclose(), getValuePrecision(apiStock));
	}

	public static String getHighFormatted(ApiStock apiStock) {
		return apiStock == null ? "-" : getPriceFormatted(apiStock.getHigh(), getValuePrecision(apiStock));
	}

	public static String getLowFormatted(ApiStock apiStock) {
		return apiStock == null ? "-" : getPriceFormatted(apiStock.getLow(), getValuePrecision(apiStock));
	}

	public static String getPercentFormatted(Double percent) {
		return percent == null ? "-"
				: StringHandler.formatPercent(percent, 2, true, false);
	}

	public static String getPercentFormatted(ApiStock apiStock) {
		return apiStock == null ? "-" : getPercentFormatted(apiStock.getPercent());
	}

	public static String getUpdownFormatted(ApiStock apiStock) {
		return apiStock == null ? "-" : getUpdownFormatted(apiStock.getUpdown(), getValuePrecision(apiStock));
	}

	private static String getUpdownFormatted(Double updown, int digits) {
		return updown == null ? "-" : StringHandler.formatDouble(updown, digits, true, false);
	}

	/**
	 * Zero is shown as "-", the same as null. When hand is true the value is divided by 100 first,
	 * for example 12345 becomes 123.45, before formatting with two digits.
	 */
	public static String getVolumeFormatted(Double volume, boolean hand) {
		String ret = "-";
		if (volume != null && volume != 0d) {
			if (hand) {
				volume = volume / 100;
				ret = StringHandler.formatDouble(volume, 2);
			} else {
				ret = StringHandler.formatDouble(volume, 2);
			}
		}
		return ret;
	}
	
	/**
	 * Divides by 100 and formats with no decimals; for example, 25000 becomes 250. A zero or null
	 * volume gives "-".
	 */
	public static String getBidAskVolumeFormatted(Double volume) {
		String ret = "-";
		if (volume != null && volume != 0d) {
			volume = volume / 100;
			ret = StringHandler.formatDouble(volume, 0, false, false);
		}
		return ret;
	}
	
	public static String getVolumeFormatted(ApiStock apiStock) {
		return apiStock == null || apiStock.getVolume() == null ? "-"
				: getVolumeFormatted(apiStock.getVolume().doubleValue(), true);
	}
	
	/**
	 * Returns the same result as getVolumeFormatted(ApiStock).
	 */
	public static String getVolumeImoneyFormatted(ApiStock apiStock) {
		return apiStock == null || apiStock.getVolume() == null ? "-" : getVolumeFormatted(
				apiStock.getVolume().doubleValue(), true);
	}

	public static String getTurnoverFormatted(ApiStock apiStock) {
		// A zero turnover is shown as "-", as is a missing one.
		return apiStock == null || apiStock.getTurnover() == null || apiStock.getTurnover() == 0 ? "-"
				: StringHandler.formatDouble(apiStock.getTurnover(), 2);
	}
	
	/**
	 * A missing key or a non-Number value returns defaultValue; intValue truncates, so 3.7 becomes
	 * 3.
	 */
	public static int getExtraIntValue(ApiStock apiStock, String key, int defaultValue) {
		if(apiStock != null) {
			Object value = apiStock.getExtraValue(key);
			if(value != null && value instanceof Number) {
				return ((Number) value).intValue();
			}
		}
		return defaultValue;
	}
	
	public static float getExtraFloatValue(ApiStock apiStock, String key, float defaultValue) {
		if(apiStock != null) {
			Object value = apiStock.getExtraValue(key);
			if(value != null && value instanceof Number) {
				return ((Number) value).floatValue();
			}
		}
		return defaultValue;
	}
	
	public static double getExtraDoubleValue(ApiStock apiStock, String key, double defaultValue) {
		if(apiStock != null) {
			Object value = apiStock.getExtraValue(key);
			if(value != null && value instanceof Number) {
				return ((Number) value).doubleValue();
			}
		}
		return defaultValue;
	}

	public Object getExtraValue(String key) {
		return extra.get(key);
	}

	void setExtra(Map<String, Object> extra) {
		this.extra = extra;
	}
	
	public void setIsIndex(boolean isIndex) {
		this.isIndex = isIndex;
	}

	// !!! getters

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * Cached after the first read, so setting apiKey later does not change the code.
	 */
	@Override
	public String getCode() {
		if (code == null) {
			code = apiKeyToCode(apiKey);
		}
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getMarket() {
		// Taken from type once; an explicit setMarket value takes priority.
		if (market == null) {
			market = getMarketFromType(type);
		}
		return market;
	}

	@Override
	public String getSymbol() {
		return symbol;
	}

	@Override
	public String getApiKey() {
		// When apiKey is unset, it is built from getCode and getMarket and then cached.
		if (apiKey == null) {
			apiKey = codeToApiKey(getCode(), getMarket());
		}
		return apiKey;
	}

	@Override
	public boolean isIndex() {
		return isIndex;
	}
	
	@Override
	public boolean isFundInside() {
		// The boxed Boolean caches the StockBasic result, so it is computed at most once; a value
		// restored from a Parcel skips the computation.
		if (isFundInside == null)
			isFundInside = StockBasic.isFundInside(this);
		return isFundInside;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public void setMarket(String market) {
		this.market = market;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public Double getOpen() {
		return open;
	}

	public void setOpen(Double open) {
		this.open = open;
	}

	public Double getYestclose() {
		return yestclose;
	}

	public void setYestclose(Double yestclose) {
		this.yestclose = yestclose;
	}

	public Double getHigh() {
		return high;
	}

	public void setHigh(Double high) {
		this.high = high;
	}

	public Double getLow() {
		return low;
	}

	public void setLow(Double low) {
		this.low = low;
	}

	public Double getUpdown() {
		return updown;
	}

	public void setUpdown(Double updown) {
		this.updown = updown;
	}

	public Double getPercent() {
		return percent;
	}

	public void setPercent(Double percent) {
		this.percent = percent;
	}

	public Long getVolume() {
		return volume;
	}

	public void setVolume(Long volume) {
		this.volume = volume;
	}

	public Double getTurnover() {
		return turnover;
	}

	public void setTurnover(Double turnover) {
		this.turnover = turnover;
	}

	public boolean isShareStock() {
		return STOCK_SHARE_TAG.equals(share);
	}

	public void setShare(String share) {
		this.share = share;
	}

	@Override
	public String toString() {
		// Only apiKey and extra are included.
		return "ApiStock [apiKey=" + apiKey + ", extra=" + extra + "]";
	}


	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.code);
		dest.writeString(this.apiKey);
		dest.writeString(this.symbol);
		dest.writeString(this.name);
		dest.writeString(this.type);
		dest.writeValue(this.price);
		dest.writeValue(this.open);
		dest.writeValue(this.yestclose);
		dest.writeValue(this.high);
		dest.writeValue(this.low);
		dest.writeValue(this.updown);
		dest.writeValue(this.percent);
		dest.writeValue(this.volume);
		dest.writeValue(this.turnover);
		dest.writeString(this.time);
		dest.writeString(this.share);
		dest.writeString(this.market);
		dest.writeByte(isIndex ? (byte) 1 : (byte) 0);
		dest.writeValue(this.isFundInside);
		// The extra map is written only when it is non-null.
		if (this.extra != null) {
			dest.writeSerializable((Serializable)this.extra);
		}
	}

	/**
	 * readValue with a class loader restores boxed values, including nulls written by writeValue.
	 */
	protected ApiStock(Parcel in) {
		this.code = in.readString();
		this.apiKey = in.readString();
		this.symbol = in.readString();
		this.name = in.readString();
		this.type = in.readString();
		this.price = (Double) in.readValue(Double.class.getClassLoader());
		this.open = (Double) in.readValue(Double.class.getClassLoader());
		this.yestclose = (Double) in.readValue(Double.class.getClassLoader());
		this.high = (Double) in.readValue(Double.class.getClassLoader());
		this.low = (Double) in.readValue(Double.class.getClassLoader());
		this.updown = (Double) in.readValue(Double.class.getClassLoader());
		this.percent = (Double) in.readValue(Double.class.getClassLoader());
		this.volume = (Long) in.readValue(Long.class.getClassLoader());
		this.turnover = (Double) in.readValue(Double.class.getClassLoader());
		this.time = in.readString();
		this.share = in.readString();
		this.market = in.readString();
		this.isIndex = in.readByte() != 0;
		this.isFundInside = (Boolean) in.readValue(Boolean.class.getClassLoader());
		this.extra = (Map<String, Object>) in.readSerializable();
	}

	/**
	 * Parcelable needs this factory to rebuild instances and arrays.
	 */
	public static final Creator<ApiStock> CREATOR = new Creator<ApiStock>() {
		public ApiStock createFromParcel(Parcel source) {
			return new ApiStock(source);
		}

		public ApiStock[] newArray(int size) {
			return new ApiStock[size];
		}
	};
}
