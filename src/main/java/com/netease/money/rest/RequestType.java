/*
 * Names the HTTP methods that RestHttpClient.request accepts as its request type.
 */
package com.netease.money.rest;

public enum RequestType {
	GET,POST,DELETE;
}
