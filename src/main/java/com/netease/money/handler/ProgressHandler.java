/*
 * Main-thread Handler that turns START, UPDATE and FINISH messages into calls on subclass hooks,
 * passing them the progress listener it holds weakly. Once that listener has been collected, these
 * messages are dropped.
 */
package com.netease.money.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.netease.money.datamodel.Progress;
import com.netease.money.listener.UIProgressListener;

import java.lang.ref.WeakReference;

public abstract class ProgressHandler extends Handler {
    public static final int UPDATE = 1;
    public static final int START = 2;
    public static final int FINISH = 3;
    private final WeakReference<UIProgressListener> mListenerWeakRef;
    public ProgressHandler(UIProgressListener listener) {
        // Binding to the main looper makes handleMessage run on the UI thread, whatever thread
        // sent the message.
        super(Looper.getMainLooper());
        // The weak reference lets the listener be collected while messages are still queued.
        mListenerWeakRef=new WeakReference<>(listener);
    }
    @Override
    public void handleMessage(Message msg) {
        UIProgressListener listener=mListenerWeakRef.get();
        switch (msg.what) {
            case UPDATE:
                if(listener!=null){
                    // UPDATE messages must carry a Progress in obj, otherwise this cast throws
                    // ClassCastException.
                    progress(listener,(Progress) msg.obj);
                }
                break;
            case START:
                if(mListenerWeakRef.get()!=null){
                    start(listener);
                }
                break;
            case FINISH:
                if(mListenerWeakRef.get()!=null) {
                    finish(listener);
                }
                break;
            default:
                super.handleMessage(msg);
        }
    }

    public abstract void progress(UIProgressListener listener,Progress progress);
    public abstract void start(UIProgressListener listener);
    public abstract void finish(UIProgressListener listener);


}
