/*
 * Reply type for the favorites request, a coded response whose data is a list of saved entries.
 */
package com.netease.money.i.main.info.favorite.modul;

import com.netease.money.datamodel.CodeData;
import com.netease.money.i.dao.FavOrNotice;

import java.util.ArrayList;

public class OKFavaItemPojo extends CodeData<ArrayList<FavOrNotice>> {

}
