/*
 * Empty root type for events, extended by WebBaseEvent.
 */
package com.netease.money.i.events;

public class BaseEvent {

}
