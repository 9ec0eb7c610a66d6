/*
 * A deprecated live-list item that carries only a day string. Its equality and hash depend on that
 * day alone.
 */
package com.netease.money.i.info.pojo;

@Deprecated
public class DateMessage extends AbsLiveMessage {

    private String day;

    public DateMessage(String mDay) {
        day = mDay;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String mDay) {
        day = mDay;
    }

    /**
     * Two instances with a null day compare equal, matching hashCode, which returns 0 for null.
     */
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
        return "DateMessage{" +
                "day='" + day + '\'' +
                "} " + super.toString();
    }
}
