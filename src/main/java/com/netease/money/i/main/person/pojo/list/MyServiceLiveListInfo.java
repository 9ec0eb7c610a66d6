package com.netease.money.i.main.person.pojo.list;

import com.netease.money.datamodel.BaseDatas;
import com.netease.money.i.main.person.pojo.MyServiceLive;

/**
 * One page of the user's live services the user bought (datas), with the paging of BaseData.
 */
public class MyServiceLiveListInfo extends BaseDatas<MyServiceLive> {
}
