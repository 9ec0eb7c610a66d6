/*
 * Status-message wrapper whose payload is a list of subscription packs.
 */
package com.netease.money.i.info.paid.pojo;

import com.netease.money.model.StateMsg;

import java.util.ArrayList;

public class StateSubcriPackage extends StateMsg<ArrayList<SubcripInfo>>{
	}
