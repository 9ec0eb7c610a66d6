/*
 * Declares the push service's operations, each declared to throw RemoteException as Binder
 * interfaces do. Stub registers itself under a descriptor in its constructor. asInterface finds
 * that local object through queryLocalInterface. It returns null when the binder is null or holds
 * no local IMessageService, so a binder from another process yields null rather than a proxy.
 */
package com.netease.pushservice.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

/**
 * What the push service offers to the apps bound to it. The service runs in the app's own
 * process, so Stub hands out the local object and has no cross-process marshalling.
 */
public interface IMessageService extends IInterface {

    void register(String msgId, String domain, String appKey, String imeiPackageMd5, Map deviceInfo)
            throws RemoteException;

    boolean isRegistered(String domain) throws RemoteException;

    void bindAccount(String msgId, String user, String domain, String appKey, String imeiPackageMd5,
            String signature, String timestamp, String requestId, boolean bFlag, Map deviceInfo)
            throws RemoteException;

    void cancelBind(String msgId, String domain, String user) throws RemoteException;

    boolean isConnected() throws RemoteException;

    void sendMessage(String msgId, String domain, Map deviceInfo) throws RemoteException;

    void reportInfo(String msgId, String domain, Map infoMap) throws RemoteException;

    abstract class Stub extends Binder implements IMessageService {
        /**
         * This string must be the same at registration and lookup, or asInterface finds nothing.
         */
        private static final String DESCRIPTOR = "com.netease.pushservice.core.IMessageService";

        public Stub() {
            // attachInterface is what lets queryLocalInterface in asInterface return this object
            // for the same descriptor.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Callers must check the result for null: both a null binder and a non-local one give
         * null.
         */
        public static IMessageService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IMessageService ? (IMessageService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
