/*
 * A StateMsg whose payload is a list of Alert objects.
 */
package com.netease.money.i.alert.model;

import com.netease.money.model.StateMsg;

import java.util.ArrayList;

public class StateAlert extends StateMsg<ArrayList<Alert>> {

}
