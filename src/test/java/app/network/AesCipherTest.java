/*
 * Checks that AesCipher encryption changes the text and that decryption restores it exactly.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AesCipherTest {

    @Test
    public void roundTripsAndRejectsJunk() {
        String encrypted = AesCipher.encrypt("{\"PANNo\":\"ABCDE1234F\"}");
        assertNotEquals("{\"PANNo\":\"ABCDE1234F\"}", encrypted);
        assertEquals("{\"PANNo\":\"ABCDE1234F\"}", AesCipher.decrypt(encrypted));
        // Decrypting input that is not cipher text must return an empty string rather than throw.
        assertEquals("", AesCipher.decrypt("bm90IGEgY2lwaGVy"));
    }
}
