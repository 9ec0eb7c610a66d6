/*
 * Models one comment as plain string fields, each starting as an empty string and set through
 * chained setters that return this, plus an up-vote flag that CommentAdapter uses to pick the
 * thumb drawable. The adapter reads the body, time, source, vote count, avatar, nickname and title
 * from it. getU is the only getter that changes the stored value.
 */
package com.netease.money.i.stock.stockdetail.news.comment;

import com.netease.money.i.common.IModel;
import com.netease.money.utils.StringUtils;

public class CommentItemModel implements IModel {

    private static final long serialVersionUID = 1L;

    private String f = "";// source label
    private String v = "";// up-vote count
    private String t = "";// post time, "yyyy-MM-dd HH:mm:ss"
    private String u = "";// user account
    private String pi = "";
    private String p = "";
    private String b = "";// body (HTML)
    private String timg = "";// avatar url
    private String n = "";// nickname
    private String ut = "";// user title
    
    /**
     * Chooses the voted thumb drawable in CommentAdapter; starts false.
     */
    private boolean haveUp = false;

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getF() {
        return f;
    }

    public CommentItemModel setF(String f) {
        this.f = f;
        return this;
    }

    public String getV() {
        return v;
    }

    public CommentItemModel setV(String v) {
        this.v = v;
        return this;
    }

    public String getT() {
        return t;
    }

    public CommentItemModel setT(String t) {
        this.t = t;
        return this;
    }

    /**
     * Keeps only the part before the first '@' and stores it back into u, so later calls see the
     * shortened value; e.g. "u1@d" becomes "u1". An '@' at index 0, no '@' at all, or an empty
     * value leaves u unchanged.
     */
    public String getU() {
        if (StringUtils.hasText(u)) {
            int end = u.indexOf("@");
            if (end > 0) {
                u = u.substring(0, end);
            }
        }
        return u;
    }

    public CommentItemModel setU(String u) {
        this.u = u;
        return this;
    }

    public String getPi() {
        return pi;
    }

    public CommentItemModel setPi(String pi) {
        this.pi = pi;
        return this;
    }

    public String getP() {
        return p;
    }

    public CommentItemModel setP(String p) {
        this.p = p;
        return this;
    }

    public String getB() {
        return b;
    }

    public CommentItemModel setB(String b) {
        this.b = b;
        return this;
    }

    public String getTimg() {
        return timg;
    }

    public CommentItemModel setTimg(String timg) {
        this.timg = timg;
        return this;
    }

    public boolean isHaveUp() {
        return haveUp;
    }

    public CommentItemModel setHaveUp(boolean haveUp) {
        this.haveUp = haveUp;
        return this;
    }

    /*
    [name][userTitle]:content
      */
    public String getN() {
        return n;
    }

    public CommentItemModel setN(String n) {
        this.n = n;
        return this;
    }

    public String getUt() {
        return ut;
    }

    public CommentItemModel setUt(String ut) {
        this.ut = ut;
        return this;
    }

}
