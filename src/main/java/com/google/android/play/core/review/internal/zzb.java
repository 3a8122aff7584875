/*
 * Shared Binder base for the review classes. The constructor registers a descriptor for local
 * lookup. `onTransact` lets Binder handle reserved codes, verifies the interface token on
 * application codes, and delegates decoding to `zza`, which subclasses override.
 */
package com.google.android.play.core.review.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zzb extends Binder implements IInterface {
    public zzb(String descriptor) {
        attachInterface(this, descriptor);
    }

    public boolean zza(int code, Parcel data, Parcel reply, int flags) {
        // Stub, this should be implemented in the subclass
        throw null;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            // A reserved code that Binder does not handle still falls through to `zza`.
            if (super.onTransact(code, data, reply, flags)) return true;
        } else {
            data.enforceInterface(getInterfaceDescriptor());
        }
        return zza(code, data, reply, flags);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }
}
