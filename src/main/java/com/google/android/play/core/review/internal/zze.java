/*
 * Base for review service implementations. `zzb` turns a raw `IBinder` into a `ReviewService`: it
 * returns null for null, the local object when one is registered under the same descriptor, and
 * otherwise a `ReviewServiceProxy`.
 */
package com.google.android.play.core.review.internal;

import android.os.IBinder;
import android.os.IInterface;

import reviewipc.ReviewService;
import reviewipc.ReviewServiceProxy;

public abstract class zze extends zzb implements ReviewService {

    public static ReviewService zzb(IBinder binder) {
        if (binder == null) return null;
        // This string must equal the descriptor passed to `super` below for the local lookup to
        // succeed.
        IInterface iface = binder.queryLocalInterface("com.google.android.play.core.inappreview.protocol.IInAppReviewService");
        if (iface instanceof ReviewService) return (ReviewService)iface;
        return new ReviewServiceProxy(binder);
    }

    protected zze() {
        super("com.google.android.play.core.inappreview.protocol.IInAppReviewService");
    }
}
