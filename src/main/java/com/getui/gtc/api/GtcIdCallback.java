/*
 * A binder interface that carries the result of a GTC id request across processes. The Stub
 * receives transactions, checks the interface token, reads one string and passes it to onSuccess
 * or onFailure according to the transaction code.
 */
package com.getui.gtc.api;

import apkmanager.stringen.v1.StringDecoder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Told the GTC id, across processes: a binder interface with its Stub. */
public interface GtcIdCallback extends IInterface {
    String DESCRIPTOR = StringDecoder._se_v1("").intern();

    void onSuccess(String id) throws RemoteException;

    void onFailure(String error) throws RemoteException;

    abstract class Stub extends Binder implements GtcIdCallback {
        /**
         * The calling side must use these same codes: FIRST_CALL_TRANSACTION for success and the
         * next code for failure.
         */
        static final int TRANSACTION_ON_SUCCESS = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_ON_FAILURE = IBinder.FIRST_CALL_TRANSACTION + 1;

        public Stub() {
            // Registers this object under DESCRIPTOR, so a caller in the same process gets it back
            // directly instead of through a proxy.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_ON_SUCCESS || code == TRANSACTION_ON_FAILURE) {
                // Throws SecurityException if the parcel's token differs from DESCRIPTOR.
                data.enforceInterface(DESCRIPTOR);
                String value = data.readString();
                if (code == TRANSACTION_ON_SUCCESS) {
                    onSuccess(value);
                } else {
                    onFailure(value);
                }
                // Reply is null for one-way calls, so nothing is written then.
                if (reply != null) {
                    reply.writeNoException();
                }
                return true;
            }
            // Other codes, such as the interface query, are handled by Binder.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
