/*
 * Pairs a note text with the apiKey it belongs to; both fields are mutable and the setters return
 * the event for chaining.
 */
package com.netease.money.i.events;

public class NoteSaveEvetnt {
	
	private String apiKey;
	
	private String note;

	public NoteSaveEvetnt(String apiKey,String note){
		this.apiKey = apiKey;
		this.note = note;
	}
	
	public String getApiKey() {
		return apiKey;
	}

	public NoteSaveEvetnt setApiKey(String apiKey) {
		this.apiKey = apiKey;
		return this;
	}

	public String getNote() {
		return note;
	}

	public NoteSaveEvetnt setNote(String note) {
		this.note = note;
		return this;
	}
	
	
}
