/*
 * Marker type with no fields; only its type carries meaning.
 */
package com.netease.money.i.main.live.event;

public class LiveInfoChangeEvent {

	public LiveInfoChangeEvent() {
        super();
    }

}
