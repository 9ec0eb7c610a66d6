/*
 * Response type with a code and no payload, binding data to Void.
 */
package com.netease.money.model;

@SuppressWarnings("WeakerAccess")
public class StateNUll extends StateMsg<Void> {
}
