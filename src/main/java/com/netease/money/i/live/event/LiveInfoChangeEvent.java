/*
 * Empty class; an instance holds no state, so any meaning lies in its type alone.
 */
package com.netease.money.i.live.event;

public class LiveInfoChangeEvent {

}
