/*
 * Receives review results over Binder. Only transaction code 2 is handled: its `Bundle` is read
 * from the parcel and passed to `onResult`. Any other code returns false so Binder reports the
 * call as unhandled.
 */
package com.google.android.play.core.review.internal;

import android.os.Bundle;
import android.os.Parcel;

import reviewipc.ParcelUtils;
import reviewipc.ReviewCallback;

public abstract class zzg extends zzb implements ReviewCallback {
    public zzg() {
        super("com.google.android.play.core.inappreview.protocol.IInAppReviewServiceCallback");
    }

    @Override
    public final boolean zza(int code, Parcel data, Parcel reply, int flags) {
        if (code != 2) return false;
        Bundle bundle = ParcelUtils.readParcelable(data, Bundle.CREATOR);
        ParcelUtils.checkNoDataAvail(data);
        onResult(bundle);
        return true;
    }
}
