/*
 * Tests the review IPC classes. zze.zzb turns a binder into a ReviewService, LocalService
 * subclasses zze to record which transaction codes reach zza, and Callback subclasses zzg to
 * capture the Bundle passed to onResult. Each test builds parcels by hand with an interface token
 * and rewinds them before calling onTransact, as a binder call would arrive.
 */
package com.google.android.play.core.review.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.BadParcelableException;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import reviewipc.ReviewService;
import reviewipc.ReviewServiceProxy;

@RunWith(RobolectricTestRunner.class)
public class ReviewIpcTest {

    static class LocalService extends zze {
        int code;

        @Override
        public boolean zza(int code, Parcel data, Parcel reply, int flags) {
            this.code = code;
            return true;
        }
    }

    static class Callback extends zzg {
        Bundle result;

        @Override
        public void onResult(Bundle bundle) {
            result = bundle;
        }
    }

    @Test
    public void localServiceComesBackAsItselfOtherBindersAsProxy() {
        LocalService local = new LocalService();
        // A binder that is itself a zze comes back as is. Any other binder is wrapped in a
        // ReviewServiceProxy that keeps it, and null maps to null.
        assertSame(local, zze.zzb(local));
        Binder other = new Binder();
        ReviewService proxy = zze.zzb(other);
        assertEquals(ReviewServiceProxy.class, proxy.getClass());
        assertSame(other, proxy.asBinder());
        assertNull(zze.zzb(null));
    }

    private static Parcel tokenParcel(String token) {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(token);
        data.setDataPosition(0);
        return data;
    }

    @Test
    public void serviceStubAcceptsOnlyTheServiceToken() throws Exception {
        LocalService local = new LocalService();
        // The stub accepts only the service descriptor. A parcel carrying the callback descriptor
        // must throw SecurityException without reaching zza, so code stays at 2.
        assertTrue(local.onTransact(2, tokenParcel("com.google.android.play.core.inappreview.protocol.IInAppReviewService"), null, 0));
        assertEquals(2, local.code);
        try {
            local.onTransact(3, tokenParcel("com.google.android.play.core.inappreview.protocol.IInAppReviewServiceCallback"), null, 0);
            fail();
        } catch (SecurityException expected) {
        }
        assertEquals(2, local.code);
    }

    /**
     * Lays out a callback call: the token, a 1 marking that a Bundle follows, then the Bundle.
     * trailing appends one extra int after the Bundle, and the test expects that to be rejected
     * with BadParcelableException.
     */
    private static Parcel resultParcel(boolean trailing) {
        Bundle bundle = new Bundle();
        bundle.putString("confirmation_intent", "review");
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("com.google.android.play.core.inappreview.protocol.IInAppReviewServiceCallback");
        data.writeInt(1);
        bundle.writeToParcel(data, 0);
        if (trailing) {
            data.writeInt(9);
        }
        data.setDataPosition(0);
        return data;
    }

    @Test
    public void callbackDeliversBundleOfTransactionTwoOnly() throws Exception {
        Callback callback = new Callback();
        // Code 3 is not handled: onTransact returns false and onResult never runs. Code 2 delivers
        // the Bundle.
        assertFalse(callback.onTransact(3, resultParcel(false), null, 0));
        assertNull(callback.result);
        callback.onTransact(2, resultParcel(false), null, 0);
        assertEquals("review", callback.result.getString("confirmation_intent"));
        try {
            new Callback().onTransact(2, resultParcel(true), null, 0);
            fail();
        } catch (BadParcelableException expected) {
        }
    }
}
