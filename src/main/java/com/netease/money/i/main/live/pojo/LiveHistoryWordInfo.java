/*
 * Holds one record of a past live session: its ids, live start and end times, title, description,
 * participant and like counts, fee fields and a sale window. Every field is public and also has a
 * getter and setter, so direct writes and setter calls change the same value, with no check or
 * conversion in between. Implementing Serializable lets instances go through Java serialization
 * field by field.
 */
package com.netease.money.i.main.live.pojo;

import java.io.Serializable;

public class LiveHistoryWordInfo implements Serializable{

    public int id;
    public String encodeId;
    public String experts_id;
    /**
     * Live start and end times are held as long values, while the sale window below is held as
     * Strings; nothing here converts between the two forms.
     */
    public long live_starttime;
    public long live_endtime;
    public String title;
    public String desc;
    public int participants;
    public int likes;
    /**
     * is_fee and price are plain ints with no range check, so any value a caller sets, including
     * zero or negative, is kept as given.
     */
    public int is_fee;
    public int price;
    public String sale_starttime;
    public String sale_endtime;
    public String encodePartner;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getExperts_id() {
        return experts_id;
    }

    public void setExperts_id(String experts_id) {
        this.experts_id = experts_id;
    }

    public long getLive_starttime() {
        return live_starttime;
    }

    public void setLive_starttime(long live_starttime) {
        this.live_starttime = live_starttime;
    }

    public long getLive_endtime() {
        return live_endtime;
    }

    public void setLive_endtime(long live_endtime) {
        this.live_endtime = live_endtime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getParticipants() {
        return participants;
    }

    public void setParticipants(int participants) {
        this.participants = participants;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getIs_fee() {
        return is_fee;
    }

    public void setIs_fee(int is_fee) {
        this.is_fee = is_fee;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getSale_starttime() {
        return sale_starttime;
    }

    public void setSale_starttime(String sale_starttime) {
        this.sale_starttime = sale_starttime;
    }

    public String getSale_endtime() {
        return sale_endtime;
    }

    public void setSale_endtime(String sale_endtime) {
        this.sale_endtime = sale_endtime;
    }

    public String getEncodePartner() {
        return encodePartner;
    }

    public void setEncodePartner(String encodePartner) {
        this.encodePartner = encodePartner;
    }

    public String getEncodeId() {
        return encodeId;
    }

    public void setEncodeId(String encodeId) {
        this.encodeId = encodeId;
    }
}
