/*
 * Serializable record of popularity figures, with ids and two long time fields, all public.
 */
package com.netease.money.i.stockplus.experts.pojo;

import java.io.Serializable;

public class ExpertPopularity implements Serializable{
    public long createtime;
    public String experts;
    public int expertsId;
    public int id;
    public int popularity;
    public long statDate;
}
