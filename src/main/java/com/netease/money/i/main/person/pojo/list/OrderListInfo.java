package com.netease.money.i.main.person.pojo.list;

import com.netease.money.datamodel.BaseDatas;
import com.netease.money.i.main.person.pojo.MyOrderInfo;

/**
 * One page of the user's order list (datas), with the paging of BaseData.
 */
public class OrderListInfo extends BaseDatas<MyOrderInfo> {
}
