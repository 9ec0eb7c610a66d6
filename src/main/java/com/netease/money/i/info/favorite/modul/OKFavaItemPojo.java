package com.netease.money.i.info.favorite.modul;

import com.netease.money.i.dao.FavOrNotice;
import com.netease.money.model.StateMsg;

import java.util.ArrayList;

/**
 * 正确的含有内容的管理品顶pojo
 */

public class OKFavaItemPojo extends StateMsg<ArrayList<FavOrNotice>> {
}
