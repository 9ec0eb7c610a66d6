/*
 * Callback for when the content behind a tab changes.
 */
package com.netease.money.i.common;

public interface ABTabListener {

    public void onTabContentChange();

}
