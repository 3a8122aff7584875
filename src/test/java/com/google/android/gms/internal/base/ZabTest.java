/*
 * Checks zab's transaction handling through a small subclass. onTransact is expected to compare
 * the parcel's interface token with the descriptor given to the constructor and to throw
 * SecurityException on a mismatch before zaa runs. Otherwise it hands the call to zaa and returns
 * true.
 */
package com.google.android.gms.internal.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ZabTest {

    static class Service extends zab {
        int handled;

        Service() {
            super("com.example.IService");
        }

        @Override
        public boolean zaa(int code, Parcel data, Parcel reply, int flags) {
            handled = data.readInt();
            return true;
        }
    }

    /**
     * Writes the token and a payload int of 7, then rewinds the parcel so reading starts at the
     * token.
     */
    private static Parcel call(String token) {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(token);
        data.writeInt(7);
        data.setDataPosition(0);
        return data;
    }

    @Test
    public void checksTokenThenHandsCallOn() throws Exception {
        Service service = new Service();
        try {
            service.onTransact(1, call("com.example.IOther"), null, 0);
            fail();
        } catch (SecurityException expected) {
            // handled staying 0 shows that zaa never ran for the wrong token.
            assertEquals(0, service.handled);
        }
        assertTrue(service.onTransact(1, call("com.example.IService"), null, 0));
        assertEquals(7, service.handled);
    }
}
