package com.netease.pushservice.event;

/**
 * Receives the answer to one request made through ServiceManager.
 */
public abstract class EventHandler {

    /**
     * May run on the main thread or on the thread that made the request.
     */
    public abstract void processEvent(Event event);
}
