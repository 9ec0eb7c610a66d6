package com.netease.money.i.main.info.paid.pojo;

import com.netease.money.datamodel.CodeData;

import java.util.ArrayList;

/**
 *  套餐状态数据
 *
 */

public class StateSubcriPackage extends CodeData<ArrayList<SubcripInfo>> {
}
