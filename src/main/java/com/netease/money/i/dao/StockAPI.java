/*
 * Holds one quote as nullable Double and String fields and turns it into display text, colours and
 * drawables. The static helpers accept a possibly null StockAPI and return "-" for a missing
 * object or value, and they treat an unknown direction as up. Code, market, apiKey and
 * isFundInside are derived lazily from one another or from type through StockBasic helpers, then
 * cached on first read. Values that have no field of their own are read from the extra map through
 * the typed getExtra*Value helpers. The object is passed between components as a Parcelable, and
 * writeToParcel and the Parcel constructor share one fixed field order.
 */
package com.netease.money.i.dao;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.money.i.common.StockBasic;
import com.netease.money.i.common.util.StringHandler;
import com.netease.money.i.main.setting.UpDownColorManager;
import com.netease.money.utils.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Entity mapped to table "STOCK_API": one quote of the quote feed (price, change, volume ...),
 * keyed by apiKey. Raw fields of the feed that have no column stay in {@code extra}.
 */
public class StockAPI extends StockBasic implements Parcelable {

	/**
	 * isShareStock compares the share field with this exact string.
	 */
	public static final String STOCK_SHARE_TAG = "1";

	private String apiKey;
	private String symbol;
	private String name;
	private String type;
	private Double price;
	private Double open;
	private Double yestclose;
	private Double percent;
	private Double high;
	private Double low;
	private Double updown;
	private Double volume;
	private Double turnover;
	private String time;
	private String share;
	private String status;

	/**
	 * Starts as an empty map rather than null. setExtra and the Parcel constructor can replace it
	 * with null, so reads go through getExtraValue, which checks for null.
	 */
	private Map<String, Object> extra = new HashMap<String, Object>();
	private String code;
	private String market;
	private boolean isIndex;
	/**
	 * A Boolean, so null can mean not yet computed; isFundInside() fills it on the first call.
	 */
	private Boolean isFundInside;

	/** Used to resolve relations */
	private transient DaoSession daoSession;

	/** Used for active entity operations. */
	private transient StockAPIDao myDao;

	public StockAPI() {
	}

	public StockAPI(String apiKey) {
		this.apiKey = apiKey;
	}

	/**
	 * Fills only the column fields. extra stays an empty map, code, market and isFundInside stay
	 * null until first read, and isIndex is false.
	 */
	public StockAPI(String apiKey, String symbol, String name, String type, Double price, Double open, Double yestclose, Double percent, Double high, Double low, Double updown, Double volume, Double turnover, String time, String share, String status) {
		this.apiKey = apiKey;
		this.symbol = symbol;
		this.name = name;
		this.type = type;
		this.price = price;
		this.open = open;
		this.yestclose = yestclose;
		this.percent = percent;
		this.high = high;
		this.low = low;
		this.updown = updown;
		this.volume = volume;
		this.turnover = turnover;
		this.time = time;
		this.share = share;
		this.status = status;
	}

	/** called by internal mechanisms, do not call yourself. */
	public void __setDaoSession(DaoSession daoSession) {
		this.daoSession = daoSession;
		// Caches the DAO taken from the session; a null session clears both fields.
		myDao = daoSession != null ? daoSession.getStockAPIDao() : null;
	}

	/**
	 * Only a known negative percent counts as down. A null stock, a null percent or a percent of 0
	 * all give true, so 1.2 and 0 give true and -0.5 gives false.
	 */
	public static boolean isPriceUp(StockAPI apiStock) {
		return apiStock == null || apiStock.getPercent() == null
				|| !(apiStock.getPercent() < 0);
	}
	
	/**
	 * Needs a percent that is present and equal to 0. The Double is unboxed for the comparison, so
	 * 0.0 and -0.0 both match.
	 */
	public static boolean isPriceKeep(StockAPI apiStock) {
		return apiStock != null && apiStock.getPercent() != null
				&& apiStock.getPercent() == 0;
	}

	public static boolean isOpenUp(StockAPI apiStock) {
		return apiStock == null
				|| isUp(apiStock.getYestclose(), apiStock.getOpen());
	}
	
	public static boolean isHighUp(StockAPI apiStock) {
		return apiStock == null
				|| isUp(apiStock.getYestclose(), apiStock.getHigh());
	}
	
	public static boolean isLowUp(StockAPI apiStock) {
		return apiStock == null
				|| isUp(apiStock.getYestclose(), apiStock.getLow());
	}
	
	public static boolean isUpCompareToYestclose(StockAPI apiStock, Double value) {
		return apiStock == null
				|| isUp(apiStock.getYestclose(), value);
	}

	/**
	 * Unknown values count as up. With yestclose 10.0, a value of 10.0 or 10.5 is up and 9.9 is
	 * down.
	 */
	private static boolean isUp(Double yestclose, Double value) {
		return yestclose == null || value == null
				|| !(value < yestclose);
	}

	public static String getTimeFormatted(StockAPI apiStock) {
		return apiStock == null || apiStock.getTime() == null ? "-" : apiStock
				.getTime();
	}

	public static String getPriceFormatted(Double value) {
		return value == null ? "-" : getPriceFormatted(value, 2);
	}
	
	public static String getPriceFormatted(Double value, int precision) {
		return value == null ? "-" : StringHandler.formatDouble(value, precision, false, false);
	}
	
	/**
	 * Uses three decimals when isFundInside reports true, and two otherwise or for a null stock.
	 */
	private static int getValuePrecision(StockAPI apiStock) {
		return apiStock == null ? 2 : (apiStock.isFundInside() ? 3 : 2);
	}

	public static String getPriceFormatted(StockAPI apiStock) {
		// A present stock with a null price still yields "-" through the two-argument overload.
		return apiStock == null ? "-" : getPriceFormatted(apiStock.getPrice(), getValuePrecision(apiStock));
	}

	public static String getOpenFormatted(StockAPI apiStock) {
		return apiStock == null ? "-" : getPriceFormatted(apiStock.getOpen(), getValuePrecision(apiStock));
	}

	public static String getYestcloseFormatted(StockAPI apiStock) {
		return apiStock == null ? "-"
				: getPriceFormatted(apiStock.getYestclose(), getValuePrecision(apiStock));
	}

	public static String getHighFormatted(StockAPI apiStock) {
		return apiStock == null ? "-" : getPriceFormatted(apiStock.getHigh(), getValuePrecision(apiStock));
	}

	public static String getLowFormatted(StockAPI apiStock) {
		return apiStock == null ? "-" : getPriceFormatted(apiStock.getLow(), getValuePrecision(apiStock));
	}

	public static String getPercentFormatted(Double percent) {
		return percent == null ? "-"
				: StringHandler.formatPercent(percent, 2, true, false);
	}

	public static String getPercentFormatted(StockAPI apiStock) {
		return apiStock == null ? "-" : getPercentFormatted(apiStock.getPercent());
	}

	public static String getUpdownFormatted(StockAPI apiStock) {
		return apiStock == null ? "-" : getUpdownFormatted(apiStock.getUpdown(), getValuePrecision(apiStock));
	}

	/**
	 * Passes true as the third formatDouble argument, as the percent formatter does, whereas the
	 * price formatters pass false.
	 */
	private static String getUpdownFormatted(Double updown, int precision) {
		return updown == null ? "-" : StringHandler.formatDouble(updown, precision, true, false);
	}

	public static String getVolumeFormatted(Double volume, boolean hand) {
		String ret = "-";
		// Zero and null both give "-". With hand true, 12345.0 is divided by 100 and 123.45 is
		// formatted with precision 2; with hand false the raw value is formatted.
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
	
	public static String getBidAskVolumeFormatted(Double volume) {
		String ret = "-";
		if (volume != null && volume != 0d) {
			// Always divides by 100 and formats with zero decimals, so 12345.0 becomes 123.45
			// passed with precision 0.
			volume = volume / 100;
			ret = StringHandler.formatDouble(volume, 0, false, false);
		}
		return ret;
	}
	
	public static String getVolumeFormatted(StockAPI apiStock) {
		return apiStock == null || apiStock.getVolume() == null ? "-"
				: getVolumeFormatted(apiStock.getVolume(), true);
	}
	
	/**
	 * Gives the same result as getVolumeFormatted(StockAPI): both pass the volume with hand set to
	 * true.
	 */
	public static String getVolumeImoneyFormatted(StockAPI apiStock) {
		return apiStock == null || apiStock.getVolume() == null ? "-" : getVolumeFormatted(
				apiStock.getVolume(), true);
	}

	public static String getTurnoverFormatted(StockAPI apiStock) {
		// A turnover of exactly 0 shows "-", the same as a missing one.
		return apiStock == null || apiStock.getTurnover() == null || apiStock.getTurnover() == 0 ? "-"
				: StringHandler.formatDouble(apiStock.getTurnover(), 2);
	}
	
	/**
	 * A missing key, a null map or a non-Number value such as a String returns defaultValue. A
	 * Number is narrowed by intValue, so 3.9 gives 3.
	 */
	public static int getExtraIntValue(StockAPI apiStock, String key, int defaultValue) {
		if(apiStock != null) {
			Object value = apiStock.getExtraValue(key);
			if(value != null && value instanceof Number) {
				return ((Number) value).intValue();
			}
		}
		return defaultValue;
	}
	
	public static float getExtraFloatValue(StockAPI apiStock, String key, float defaultValue) {
		if(apiStock != null) {
			Object value = apiStock.getExtraValue(key);
			if(value != null && value instanceof Number) {
				return ((Number) value).floatValue();
			}
		}
		return defaultValue;
	}
	
	public static double getExtraDoubleValue(StockAPI apiStock, String key, double defaultValue) {
		if(apiStock != null) {
			Object value = apiStock.getExtraValue(key);
			if(value != null && value instanceof Number) {
				return ((Number) value).doubleValue();
			}
		}
		return defaultValue;
	}

	/**
	 * Unchanged price: the keep colour; up (or unknown): the up colour; else the down colour.
	 */
	public static int getUpDownColor(StockAPI apiStock) {
		if (isPriceKeep(apiStock)) {
			return UpDownColorManager.keepColor();
		}
		return isPriceUp(apiStock) ? UpDownColorManager.upColor() : UpDownColorManager.downColor();
	}

	/**
	 * Checks in the same order as getUpDownColor (keep, then up, then down) but returns drawable
	 * resources.
	 */
	public static int getUpDownDrawable(StockAPI apiStock) {
		if (isPriceKeep(apiStock)) {
			return UpDownColorManager.keepDrawableResource();
		}
		return isPriceUp(apiStock) ? UpDownColorManager.upDrawableResource() : UpDownColorManager.downDrawableResource();
	}

	/**
	 * Suspended, delisted, not yet listed or paused stocks (status 1 to 4) take the keep colour;
	 * a trading stock takes the colour of its change.
	 */
	public int getStatusColor() {
		// A status that StringUtils.isDigital rejects counts as 0 and falls through to the change
		// colour. For example, "3" gives the keep colour and "5" gives the change colour.
		int state = StringUtils.isDigital(status) ? Integer.valueOf(status) : 0;
		if (state >= 1 && state <= 4) {
			return UpDownColorManager.keepColor();
		}
		return getUpDownColor(this);
	}

	public Object getExtraValue(String key) {
		return extra == null ? null : extra.get(key);
	}

	public StockAPI setExtra(Map<String, Object> extra) {
		this.extra = extra;
		return this;
	}

	public StockAPI setIsIndex(boolean isIndex) {
		this.isIndex = isIndex;
		return this;
	}

	@Override
	public String getCode() {
		// Derived once from apiKey and then cached. A later setApiKey does not refresh it unless
		// setCode is also called.
		if (code == null) {
			code = apiKeyToCode(apiKey);
		}
		return code;
	}

	public StockAPI setCode(String code) {
		this.code = code;
		return this;
	}

	@Override
	public String getMarket() {
		// Derived once from type. Calling setType after the first read leaves the cached market
		// unchanged.
		if (market == null) {
			market = getMarketFromType(type);
		}
		return market;
	}

	public StockAPI setMarket(String market) {
		this.market = market;
		return this;
	}

	@Override
	public String getApiKey() {
		// With no apiKey, the key is built from getCode and getMarket. So setCode must be called
		// first for such a stock, otherwise getCode would derive from the still-null apiKey;
		// setMarket or setType must also be called first.
		if (apiKey == null) {
			apiKey = codeToApiKey(getCode(), getMarket());
		}
		return apiKey;
	}

	public StockAPI setApiKey(String apiKey) {
		this.apiKey = apiKey;
		return this;
	}

	@Override
	public boolean isIndex() {
		return isIndex;
	}

	@Override
	public boolean isFundInside() {
		// Computed once by StockBasic.isFundInside from this object's current fields and then
		// cached. Any price formatter triggers it through getValuePrecision, so the fields it
		// reads should be set before the first call.
		if (isFundInside == null) {
			isFundInside = StockBasic.isFundInside(this);
		}
		return isFundInside;
	}

	public boolean isShareStock() {
		return STOCK_SHARE_TAG.equals(share);
	}

	@Override
	public String getSymbol() {
		return symbol;
	}

	public StockAPI setSymbol(String symbol) {
		this.symbol = symbol;
		return this;
	}

	@Override
	public String getName() {
		return name;
	}

	public StockAPI setName(String name) {
		this.name = name;
		return this;
	}

	public String getType() {
		return type;
	}

	public StockAPI setType(String type) {
		this.type = type;
		return this;
	}

	public Double getPrice() {
		return price;
	}

	public StockAPI setPrice(Double price) {
		this.price = price;
		return this;
	}

	public Double getOpen() {
		return open;
	}

	public StockAPI setOpen(Double open) {
		this.open = open;
		return this;
	}

	public Double getYestclose() {
		return yestclose;
	}

	public StockAPI setYestclose(Double yestclose) {
		this.yestclose = yestclose;
		return this;
	}

	public Double getPercent() {
		return percent;
	}

	public StockAPI setPercent(Double percent) {
		this.percent = percent;
		return this;
	}

	public Double getHigh() {
		return high;
	}

	public StockAPI setHigh(Double high) {
		this.high = high;
		return this;
	}

	public Double getLow() {
		return low;
	}

	public StockAPI setLow(Double low) {
		this.low = low;
		return this;
	}

	public Double getUpdown() {
		return updown;
	}

	public StockAPI setUpdown(Double updown) {
		this.updown = updown;
		return this;
	}

	public Double getVolume() {
		return volume;
	}

	public StockAPI setVolume(Double volume) {
		this.volume = volume;
		return this;
	}

	public Double getTurnover() {
		return turnover;
	}

	public StockAPI setTurnover(Double turnover) {
		this.turnover = turnover;
		return this;
	}

	public String getTime() {
		return time;
	}

	public StockAPI setTime(String time) {
		this.time = time;
		return this;
	}

	public String getShare() {
		return share;
	}

	public StockAPI setShare(String share) {
		this.share = share;
		return this;
	}

	public String getStatus() {
		return status;
	}

	public StockAPI setStatus(String status) {
		this.status = status;
		return this;
	}

	@Override
	public String toString() {
		// Prints only apiKey and extra; the price fields are left out.
		return "StockAPI [apiKey=" + apiKey + ", extra=" + extra + "]";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Field order here must match the Parcel constructor.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The cached code, market and isFundInside are written too, so the copy keeps derived
		// values without recomputing them. daoSession and myDao are not written and are null in
		// the copy.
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
		dest.writeString(this.status);
		dest.writeString(this.market);
		dest.writeByte(isIndex ? (byte) 1 : (byte) 0);
		dest.writeValue(this.isFundInside);
		// extra is copied into a HashMap so it can be written as a Serializable. Every value in it
		// must be Serializable or the write fails, and a null map stays null.
		dest.writeSerializable(this.extra == null ? null : new HashMap<String, Object>(this.extra));
	}

	@SuppressWarnings("unchecked")
	protected StockAPI(Parcel in) {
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
		this.volume = (Double) in.readValue(Double.class.getClassLoader());
		this.turnover = (Double) in.readValue(Double.class.getClassLoader());
		this.time = in.readString();
		this.share = in.readString();
		this.status = in.readString();
		this.market = in.readString();
		// The byte 1 or 0 written for isIndex maps back to the primitive flag.
		this.isIndex = in.readByte() != 0;
		this.isFundInside = (Boolean) in.readValue(Boolean.class.getClassLoader());
		// The cast is unchecked because the serialized map comes back without generic type
		// information.
		this.extra = (Map<String, Object>) in.readSerializable();
	}

	public static final Creator<StockAPI> CREATOR = new Creator<StockAPI>() {
		public StockAPI createFromParcel(Parcel source) {
			return new StockAPI(source);
		}

		public StockAPI[] newArray(int size) {
			return new StockAPI[size];
		}
	};
}
