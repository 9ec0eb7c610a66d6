/*
 * Empty event type with no fields; only its class identifies it.
 */
package com.netease.money.i.events;

public class OptionalDragEvent {
}
