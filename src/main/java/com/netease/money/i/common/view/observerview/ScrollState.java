/*
 * Four scroll states, passed to onUpOrCancelMotionEvent when a touch ends.
 */
package com.netease.money.i.common.view.observerview;

public enum ScrollState {
    STOP, UP, DOWN, FLING
}
