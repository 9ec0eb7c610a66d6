/*
 * Fieldless marker event, so subscribers react to its type alone.
 */
package com.netease.money.i.events;

public class ShowSearchEvent {

}
