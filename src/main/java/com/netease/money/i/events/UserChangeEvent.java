/*
 * Carries one account name, set only in the constructor.
 */
package com.netease.money.i.events;

public class UserChangeEvent {
	private String account;
	
	public UserChangeEvent(String account){
		this.account = account;
	}

	public String getAccount() {
		return account;
	}
	
}
