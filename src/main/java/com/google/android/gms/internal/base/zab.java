/*
 * Base Binder that receives IPC calls under a fixed interface descriptor. `attachInterface` lets
 * an in-process lookup return this object directly. `onTransact` passes system codes to Binder's
 * default handling, checks the interface token on the rest, then hands them to `zaa` for
 * subclasses to decode.
 */
package com.google.android.gms.internal.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zab extends Binder implements IInterface {
    public zab(String descriptor) {
        attachInterface(this, descriptor);
    }

    public boolean zaa(int code, Parcel data, Parcel reply, int flags) {
        // Stub, this should be implemented in the subclass
        throw null;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        // Codes above `LAST_CALL_TRANSACTION` are Binder's reserved system transactions.
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            if (super.onTransact(code, data, reply, flags)) return true;
        } else {
            // Throws `SecurityException` if the caller's interface token does not match this
            // descriptor.
            data.enforceInterface(getInterfaceDescriptor());
        }
        return zaa(code, data, reply, flags);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }
}
