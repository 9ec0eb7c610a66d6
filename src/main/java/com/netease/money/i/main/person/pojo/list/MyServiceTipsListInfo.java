package com.netease.money.i.main.person.pojo.list;

import com.netease.money.datamodel.BaseDatas;
import com.netease.money.i.main.person.pojo.MyServiceTips;

/**
 * One page of the user's tips (view) services the user bought (datas), with the paging of BaseData.
 */
public class MyServiceTipsListInfo extends BaseDatas<MyServiceTips> {
}
