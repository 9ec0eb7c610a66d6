/*
 * Implemented by the alert editors to handle back, returning a boolean outcome.
 */
package com.netease.money.i.alert;

public interface IAlertBack {

    public boolean onPressBack();


}
