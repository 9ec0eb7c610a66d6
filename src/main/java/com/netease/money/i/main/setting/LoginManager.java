/*
 * Keeps one shared list of login listeners and calls each one when notifyLoginChanage runs; a
 * listener is added at most once and is taken off with removeListener.
 */
package com.netease.money.i.main.setting;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the screens that registered a {@link LoginListener} that the logged-in user changed.
 */
public class LoginManager {

    private static final LoginManager mInstance = new LoginManager();

    private final List<LoginListener> listeners = new ArrayList<LoginListener>();

    public interface LoginListener {
        void onLoginChange();
    }

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return mInstance;
    }

    public synchronized void addListener(LoginListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(LoginListener listener) {
        listeners.remove(listener);
    }

    /**
     * The list is copied under the lock and the listeners are called outside it, so a listener may
     * add or remove listeners while it is being called without a ConcurrentModificationException.
     */
    public void notifyLoginChanage() {
        List<LoginListener> copy;
        synchronized (this) {
            copy = new ArrayList<LoginListener>(listeners);
        }
        for (LoginListener listener : copy) {
            listener.onLoginChange();
        }
    }
}
