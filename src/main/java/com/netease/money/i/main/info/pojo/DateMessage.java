/*
 * A deprecated live-message entry that holds only a day string. Equality and hashing use day
 * alone; two entries whose day is null are equal and hash to 0.
 */
package com.netease.money.i.main.info.pojo;

/**
 * 资讯直播的时间段
 */

@Deprecated
public class DateMessage extends AbsLiveMessage {
    private String day;

    public DateMessage(String day) {
        this.day = day;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DateMessage that = (DateMessage) o;

        return day != null ? day.equals(that.day) : that.day == null;

    }

    @Override
    public int hashCode() {
        return day != null ? day.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Appends the superclass's string form, so any inherited fields are shown after day.
        return "DateMessage{" +
                "day='" + day + '\'' +
                "} " + super.toString();
    }
}
