/*
 * Holds one alert rule for a stock, with plain string fields for user, code, stock type and
 * creation time. It pairs a type code from the constants below with a numeric threshold and an
 * on/off flag, and also carries the preset option tables the pickers read. The threshold and the
 * flag are linked: getThreshold reports null as 0, and setThreshold turns the rule off whenever
 * that value is 0. The two text methods format the threshold per type, one for display and one for
 * editing.
 */
package com.netease.money.i.stock.alert.model;

import com.netease.money.i.common.IModel;

import java.text.DecimalFormat;
import java.util.Locale;

public class Alert implements IModel,Cloneable {
    private static final long serialVersionUID = 1L;

    @Deprecated
    public final static int ALERT_PERCENT = 1;

    public final static int ALERT_PRICE_DOWN = 2;

    public final static int ALERT_PRICE_UP = 3;

    public final static int ALERT_HSL = 4;

    public final static int ALERT_QUOTE_TURNOVER = 5;
    
    public final static int ALERT_PERCENT_Down = 6;
    
    public final static int ALERT_PERCENT_UP = 7;


    public static final int[] ALERT_TYPES =
        new int[] {ALERT_PERCENT ,ALERT_PRICE_DOWN, ALERT_PRICE_UP, ALERT_HSL,
                ALERT_QUOTE_TURNOVER, ALERT_PERCENT_Down,ALERT_PERCENT_UP};

    public static final double HSL_DEFAULT = 20D;

    /**
     * HSL_LIST and HSL_SHOW are parallel, so the label at index i must describe the value at index
     * i and both arrays must keep the same length and order.
     */
    public static final double[] HSL_LIST = new double[] {10D, 20D, 30D, 40D};

    public static final String[] HSL_SHOW = new String[] {"10%", "20%", "30%", "40%"};

    public static final double TURNOVER_DEFAULT = 300D;

    /**
     * Parallel to TURNOVER_SHOW in the same way, but unlike the HSL tables both references are
     * non-final and can be reassigned.
     */
    public static double[] TURNOVER_LIST = new double[] {300D, 500D, 1000D, 1500D};

    public static String[] TURNOVER_SHOW = new String[] {"300万", "500万", "1000万", "1500万"};

    public Alert() {

    }

    /**
     * Starts disabled, whereas the no-argument constructor leaves enable and alertType null, so
     * getEnable can return null.
     */
    public Alert(int alertType) {
        this.alertType = alertType;
        enable = false;
    }

    public Alert(int alertType, boolean enable) {
        this.alertType = alertType;
        this.enable = enable;
    }

    public String getThresholdShow() {
        String value = "--";
        // getThreshold maps null to 0, so a missing or zero threshold returns the input prompt
        // before the switch and threshold is non-null below it.
        if (getThreshold() == 0)
            return "请输入";
        switch (alertType) {
            case ALERT_PRICE_UP:
            case ALERT_PRICE_DOWN:
                // Funds get four decimals and other stocks two, so 12.34567 shows as "12.3457" or
                // "12.35".
                if (isFundInside)
                    value = String.format(Locale.CHINA, "%.4f", threshold);
                else
                    value = String.format("%.2f", threshold);
                break;
            case ALERT_HSL:
                // Whole percent, so 20.0 becomes "20%"; turnover likewise gives "300万" for 300.0,
                // and the percent types keep two decimals, giving "5.00%" for 5.0.
                value = String.format("%.0f%%", threshold);
                break;
            case ALERT_QUOTE_TURNOVER:
                value = String.format("%.0f万", threshold);
                break;
            case ALERT_PERCENT_Down:
            case ALERT_PERCENT_UP:
                value = String.format("%.2f%%", threshold);
                break;
            default:
                break;
        }
        return value;
    }

    public String getThresholdEdit(boolean isPriceAlert) {
        if (threshold == null)
            return "";
        // DecimalFormat drops trailing zeros, so 20.0 edits as "20", and 3.14159 edits as "3.1416"
        // for a fund price and "3.14" otherwise.
        if (isPriceAlert && isFundInside)
            return new DecimalFormat("#.####").format(threshold);
        return new DecimalFormat("#.##").format(threshold);
    }

    public void setIsFundInside(boolean isFundInside) {
        this.isFundInside = isFundInside;
    }

    public boolean isFundInside() {
        return isFundInside;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Integer getAlertType() {
        return alertType;
    }

    public void setAlertType(Integer alertType) {
        this.alertType = alertType;
    }

    public Double getThreshold() {
        return threshold == null ? 0 : threshold;
    }

    public void setThreshold(Double threshold) {
        this.threshold = threshold;
        // Zero or null forces the rule off, while any non-zero value, even a negative one, leaves
        // enable untouched; a later setThreshold(0) therefore undoes an earlier setEnable(true).
        if (getThreshold() == 0)
            enable = false;
    }

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setStockType(String stockType) {
        this.stockType = stockType;
    }

    public String getCode() {
        return code;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getStockType() {
        return stockType;
    }

    @Override
    public String toString() {
        return "Alert{" +
                ", threshold=" + threshold +
                ", enable=" + enable +
                "userId='" + userId + ",," +
                " alertType=" + alertType +
                ", isFundInside=" + isFundInside +
                ", code='" + code + ",," +
                " createTime='" + createTime + ",," +
                " stockType='" + stockType + ",}";

    }
    
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Shallow copy through Object.clone; every field is a primitive or an immutable String or
        // wrapper, so the copy can be changed without touching the source.
        return super.clone();
    }

    private String userId;

    private Integer alertType;

    private Double threshold;

    private Boolean enable;

    private boolean isFundInside;

    private String code;

    private String createTime;

    private String stockType;

}
