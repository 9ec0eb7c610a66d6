/*
 * Binds the shared CodeData container to a list of Alert rules.
 */
package com.netease.money.i.stock.alert.model;

import com.netease.money.datamodel.CodeData;

import java.util.ArrayList;

public class StateAlert extends CodeData<ArrayList<Alert>> {
}
