/*
 * Carries one stock Alert to subscribers, and the setter returns the event so calls can be
 * chained.
 */
package com.netease.money.i.events;

import com.netease.money.i.stock.alert.model.Alert;

public class ChangeAlertEvent {
	private Alert mAlert;

	public ChangeAlertEvent(Alert alert){
		this.mAlert = alert;
	}

	public Alert getAlert() {
		return mAlert;
	}

	public ChangeAlertEvent setAlert(Alert mAlert) {
		this.mAlert = mAlert;
		return this;
	}
}
