/*
 * Base for web-result events: subclasses may set the success flag and message directly, and the
 * force flag defaults to false. Each setter returns this for chaining.
 */
package com.netease.money.i.events;

public class WebBaseEvent extends BaseEvent {
	protected boolean success;
	protected String message;
	private boolean force;

	public String getMessage() {
		return message;
	}

	public WebBaseEvent setMessage(String message) {
		this.message = message;
		return this;
	}

	public boolean isSuccess() {
		return success;
	}

	public WebBaseEvent setSuccess(boolean success) {
		this.success = success;
		return this;
	}

	public boolean isForce() {
		return force;
	}

	public WebBaseEvent setForce(boolean force) {
		this.force = force;
		return this;
	}

}
