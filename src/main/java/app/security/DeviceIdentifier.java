/*
 * Lazily creates one process-wide instance that asks an external provider for two results
 * asynchronously. One callback stores an info object and the other stores a string identifier, and
 * each counts down a shared latch of two. getPrimaryValue and getSecondaryValue read strings from
 * the info object, and getIdentifier returns the identifier. Each getter waits on the latch only
 * while its own field is still null. If setting up the requests throws, the latch is drained so
 * waiting threads are released, and the fields may stay null.
 */
package app.security;

import android.content.Context;

import f3.b_2;

import java.util.concurrent.CountDownLatch;

public final class DeviceIdentifier implements DeviceInfoProvider {
    public static final Provider companion = new Provider();
    public static volatile DeviceIdentifier instance;
    public b_2 info;
    public String identifier;
    /**
     * One count per callback, so await returns only after both results have arrived or after the
     * constructor's failure path has drained the latch.
     */
    public final CountDownLatch readyLatch = new CountDownLatch(2);

    public static final class Provider {
        public final DeviceIdentifier getInstance(Context context) {
            kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, StringCodec.decodeString(""));
            // Double-checked locking. The unlocked check avoids synchronising once the instance
            // exists, and the volatile field publishes the fully built object. The second check
            // inside the lock stops two threads from both constructing it.
            if (DeviceIdentifier.access$getINSTANCE() == null) {
                synchronized (DeviceIdentifier.companion) {
                    if (DeviceIdentifier.instance == null) {
                        DeviceIdentifier.instance = new DeviceIdentifier(context);
                    }
                }
            }
            DeviceIdentifier current = DeviceIdentifier.access$getINSTANCE();
            // Guarantees that callers receive a non-null instance.
            kotlin.jvm.internal.Intrinsics.checkNotNull(current);
            return current;
        }
    }

    public DeviceIdentifier(Context context) {
        try {
            f3.e_2 infoProvider = f3.f_2.a(context);
            f3.e_2.b_2 type = f3.e_2.b_2.V_3;
            final class InfoCallback extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
                public InfoCallback() {
                    super(1);
                }

                public final void onResult(b_2 result) {
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(result, StringCodec.decodeString(""));
                    // The value is stored before countDown, so a thread released from await sees
                    // it.
                    DeviceIdentifier.setInfo(DeviceIdentifier.this, result);
                    DeviceIdentifier.this.readyLatch.countDown();
                }

                @Override // kotlin.jvm.functions.Function1
                public Object invoke(Object p1) {
                    onResult((b_2) p1);
                    return kotlin.Unit.INSTANCE;
                }
            }
            // Requests the info object for the chosen type; the result arrives through
            // InfoCallback.
            infoProvider.c(type, new InfoCallback());
            final class IdentifierCallback extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
                public IdentifierCallback() {
                    super(1);
                }

                public final void onResult(String identifier) {
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(identifier, StringCodec.decodeString(""));
                    DeviceIdentifier.setIdentifier(DeviceIdentifier.this, identifier);
                    DeviceIdentifier.this.readyLatch.countDown();
                }

                @Override // kotlin.jvm.functions.Function1
                public Object invoke(Object a) {
                    onResult((String) a);
                    return kotlin.Unit.INSTANCE;
                }
            }
            // Requests the identifier; the result arrives through IdentifierCallback, which
            // supplies the latch's second count.
            f3.e_2.g(infoProvider, type, null, null, new IdentifierCallback(), 6, null);
        } catch (Exception e) {
            StringCodec.decodeString("");
            long j = 0;
            StringCodec.decodeString("");
            // Release every waiter so the getters do not block forever.
            long count = this.readyLatch.getCount();
            // The loop calls countDown count + 1 times. For example, with count 2 it calls it
            // three times and stops when j reaches 2. The extra call on an already-zero latch has
            // no effect.
            if (0 <= count) {
                while (true) {
                    this.readyLatch.countDown();
                    if (j != count) {
                        j++;
                    } else {
                        return;
                    }
                }
            }
        }
    }

    public static final void setIdentifier(DeviceIdentifier deviceIdentifier, String identifier) {
        deviceIdentifier.identifier = identifier;
    }

    public static final void setInfo(DeviceIdentifier deviceIdentifier, b_2 info) {
        deviceIdentifier.info = info;
    }

    public static final DeviceIdentifier access$getINSTANCE() {
        return instance;
    }

    @Override // app.security.DeviceInfoProvider
    public String getPrimaryValue() {
        try {
            // If info has arrived, this returns without waiting. Otherwise it waits for both
            // counts, even if only the identifier is still outstanding. An InterruptedException is
            // rethrown unchanged through sneakyThrow.
            if (this.info == null) {
                this.readyLatch.await();
            }
            b_2 current = this.info;
            // info can still be null after the latch opens if setup failed, in which case null is
            // returned.
            if (current != null) {
                return current.a();
            }
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override // app.security.DeviceInfoProvider
    public String getIdentifier() {
        try {
            // Follows the same wait-only-while-null pattern as getPrimaryValue, so null is
            // returned if the request never completed.
            if (this.identifier == null) {
                this.readyLatch.await();
            }
            return this.identifier;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override // app.security.DeviceInfoProvider
    public String getSecondaryValue() {
        try {
            if (this.info == null) {
                this.readyLatch.await();
            }
            b_2 current = this.info;
            if (current != null) {
                return current.b();
            }
            return null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public String toString() {
        // Joins all three values with fixed labels, substituting fixed text for any null value.
        // Each getter may block, and a non-null primary or secondary value is fetched twice.
        String s = StringCodec.decodeString("")
                + (getPrimaryValue() == null ? StringCodec.xorDecode(StringCodec.hexToBytes("")) : getPrimaryValue())
                + StringCodec.xorDecode(StringCodec.hexToBytes(""))
                + (getSecondaryValue() == null ? StringCodec.xorDecode(StringCodec.hexToBytes("")) : getSecondaryValue())
                + StringCodec.xorDecode(StringCodec.hexToBytes(""))
                + (getIdentifier() == null ? StringCodec.xorDecode(StringCodec.hexToBytes("")) : getIdentifier())
                + StringCodec.xorDecode(StringCodec.hexToBytes(""));
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(s, StringCodec.xorDecode(StringCodec.hexToBytes("")));
        return s;
    }

    /* Rethrows the given throwable, checked or not, without wrapping it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Declared to return RuntimeException only so callers can write throw sneakyThrow(...); it
        // never actually returns.
        throw (T) thrown;
    }
}
