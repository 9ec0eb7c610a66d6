/*
 * Static wrappers over the default EventBus instance. register and unregister check isRegistered
 * first, so repeated calls do nothing instead of reaching EventBus, which rejects double
 * registration. Sticky events stay cached until remove clears them by event class.
 */
package com.netease.money.i.common;

import de.greenrobot.event.EventBus;

/**
 * @Description: EventBus
 */
public class EventBusUtils {

    public static void registere(Object object) {
        if (!EventBus.getDefault().isRegistered(object)) {
            EventBus.getDefault().register(object);
        }
    }

    public static void unregistere(Object object) {
        if (EventBus.getDefault().isRegistered(object)) {
            EventBus.getDefault().unregister(object);
        }
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public static void registereStick(Object object) {
        // Unlike registere, this does not check isRegistered first.
        EventBus.getDefault().registerSticky(object);
    }

    public static void postStick(Object event) {
        EventBus.getDefault().postSticky(event);
    }

    public static void remove(Class objectType) {
        EventBus.getDefault().removeStickyEvent(objectType);
    }
}
