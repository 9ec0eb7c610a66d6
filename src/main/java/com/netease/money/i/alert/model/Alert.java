/*
 * Models one stock alert rule: a type code, a threshold, an enabled flag and identifying strings,
 * with helpers that format the threshold for display and for editing. The type code decides the
 * display format, and the fund-inside flag widens price values to four decimals. Threshold and
 * enable are linked only one way: clearing or zeroing the threshold switches the alert off, while
 * switching it on is left to callers. Static tables hold the fixed turnover-rate and
 * turnover-amount choices with their labels.
 */
package com.netease.money.i.alert.model;

import com.netease.money.i.common.IModel;

import java.text.DecimalFormat;

public class Alert implements IModel, Cloneable {

    private static final long serialVersionUID = 1L;

    //    alertType  报警类型, 1涨跌幅, 2金额下限, 3金额上限, 4换手率限制, 5成交额限制
    @Deprecated
    public static final int ALERT_PERCENT = 1; // 报警类型  只做兼容老版本
    public static final int ALERT_PERCENT_Down = 6; // 报警类型  跌幅报警
    public static final int ALERT_PERCENT_UP = 7; // 报警类型  涨幅报警
    public static final int ALERT_PRICE_DOWN = 2;
    public static final int ALERT_PRICE_UP = 3;
    public static final int ALERT_HSL = 4;
    public static final int ALERT_QUOTE_TURNOVER = 5;

    /**
     * Lists all seven type codes declared above, the legacy ALERT_PERCENT included.
     */
    public static final int[] ALERT_TYPES = new int[]{ALERT_PERCENT, ALERT_PRICE_DOWN, ALERT_PRICE_UP, ALERT_HSL, ALERT_QUOTE_TURNOVER,
            ALERT_PERCENT_Down, ALERT_PERCENT_UP};


    //    用来跟报警类型对应
    public static final double HSL_DEFAULT = 20d;
    /**
     * HSL_LIST and HSL_SHOW are parallel: index i holds a turnover-rate value and its label, e.g.
     * index 1 is 20 and "20%".
     */
    public static final double[] HSL_LIST = new double[]{10d, 20d, 30d, 40d};
    public static final String[] HSL_SHOW = new String[]{"10%", "20%", "30%", "40%"};

    public static final double TURNOVER_DEFAULT = 300d;
    /**
     * Amount choices and their labels, likewise paired by index; the labels carry the same 万 unit
     * suffix that getThresholdShow appends.
     */
    public static double[] TURNOVER_LIST = new double[]{300d, 500d, 1000d, 1500d};
    public static String[] TURNOVER_SHOW = new String[]{"300万", "500万", "1000万", "1500万"};

    private String userId;
    private Integer alertType;
    private Double threshold;
    private Boolean enable;
    //是否场内基金, 价格阈值保留4位小数
    private boolean isFundInside;

    private String code;
    private String createTime;
    private String stockType;


    public Alert() {
    }

    public Alert(int alertType) {
        this.alertType = alertType;
        this.enable = false;
    }

    public Alert(int alertType, boolean enable) {
        this.alertType = alertType;
        this.enable = enable;
    }

    /**
     * A null or zero threshold yields the fixed prompt text; otherwise the type picks the format,
     * e.g. HSL 20 gives "20%", turnover 300 gives "300万", a percent type with 5.5 gives "5.50%",
     * and a price of 12.3456 gives "12.3456" for a fund inside and "12.35" otherwise. The legacy
     * ALERT_PERCENT and unknown codes give "--".
     */
    public String getThresholdShow() {
        String s;
        if (getThreshold() == 0) {
            s = "请输入";
        } else {
            switch (alertType) {
                case ALERT_HSL:
                    s = String.format("%.0f%%", threshold);
                    break;
                case ALERT_QUOTE_TURNOVER:
                    s = String.format("%.0f万", threshold);
                    break;
                case ALERT_PERCENT_Down:
                case ALERT_PERCENT_UP:
                    s = String.format("%.2f%%", threshold);
                    break;
                case ALERT_PRICE_DOWN:
                case ALERT_PRICE_UP:
                    s = isFundInside ? String.format("%.4f", threshold) : String.format("%.2f", threshold);
                    break;
                default:
                    s = "--";
                    break;
            }
        }

        return s;
    }


    /**
     * Text for an edit field: empty when unset; four decimals only when isDown and the fund-inside
     * flag are both true, otherwise at most two, with trailing zeros dropped, e.g. 12.50 gives
     * "12.5" and 3.14159 gives "3.1416" or "3.14".
     */
    public String getThresholdEdit(boolean isDown) {
        return threshold == null ? "" : (isDown && isFundInside) ? new DecimalFormat("#.####").format(threshold) : new DecimalFormat("#.##").format(threshold);
    }


    public void setIsFundInside(boolean isFundInside) {
        this.isFundInside = isFundInside;
    }


    public boolean isFundInside() {
        return this.isFundInside;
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

    /**
     * Never returns null: an unset threshold reads as 0, which the display and setter checks rely
     * on.
     */
    public Double getThreshold() {
        return threshold == null ? 0d : threshold;
    }

    /**
     * Setting null or 0 forces the alert off, but a nonzero value never turns it on; callers set
     * enable themselves.
     */
    public void setThreshold(Double threshold) {
        this.threshold = threshold;
        if (getThreshold() == 0) {
            this.enable = false;
        }
    }

    public Boolean getEnable() {
        return enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }

    @Override
    public String toString() {
        return "Alert{" +
                ", threshold=" + threshold + ", enable=" + enable +
                "userId='" + userId + "," +
                ", alertType=" + alertType + ", isFundInside=" + isFundInside +
                ", code='" + code + "," +
                ", createTime='" + createTime + "," +
                ", stockType='" + stockType + "," +
                '}';
    }

    /**
     * Field-by-field copy through Object.clone.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return (Alert) super.clone();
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
}
