/*
 * Robolectric tests of the security layer: the single component instance, flags kept in storage,
 * keyguard checks, the device identifier, JSON written by records, key config checks, and a report
 * queue that sends only changed records. Tests that read a singleton null its static instance
 * first.
 */
package app.security;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.provider.Settings;
import android.util.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import policy.SecurityPolicy;

@RunWith(RobolectricTestRunner.class)
public class SecurityLayerTest {
    /**
     * Base64 of a DER X.509 certificate. recordsWriteTheirJson expects subject and issuer CN=t and
     * serial number ff from it.
     */
    static final String CERT = "MIIBXTCCAQOgAwIBAgICAP8wCgYIKoZIzj0EAwIwDDEKMAgGA1UEAwwBdDAgFw0yNjEyMTcwMzQ2MzdaGA8yMTI2MTEyMzAzNDYzN1owDDEKMAgGA1UEAwwBdDBZMBMGByqGSM49AgEGCCqGSM49AwEHA0IABEq1RapWLxTDg+QYBwa69kWGY6ll+UdD6UOfRn38Je3gDbcbCgc0dh/80AuaNFDK/Rmu7rcSlf5R113EPWlGaMujUzBRMB0GA1UdDgQWBBRcXKORg4DvHSgRLvMGqFOAZk1vcjAfBgNVHSMEGDAWgBRcXKORg4DvHSgRLvMGqFOAZk1vcjAPBgNVHRMBAf8EBTADAQH/MAoGCCqGSM49BAMCA0gAMEUCIQDm63YaP7Stlcfi+gOBHYDlYj4xHkgVeeEM4m7otwgsjwIgEpkgFcZ6PBwGdM0RbGKqdyzR0iOS4hIiPEkwM0EdA8w=";
    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void getInstanceBuildsOnceAndIgnoresLaterArguments() {
        // Cleared so that an instance left by another test is not returned.
        SecurityComponent.instance = null;
        SecurityPolicy first = new SecurityPolicy("a", Collections.emptySet(), true);
        SecurityComponent component = SecurityComponent.getInstance(context, first);
        // The second call, with another policy, must return the same component. The manager must
        // still hold the first policy object, and task settings must be enabled, matching that
        // policy's checksEnabled of true.
        assertSame(component, SecurityComponent.getInstance(context, new SecurityPolicy("b", null, false)));
        assertSame(first, component.manager.factory.policy);
        assertTrue(component.manager.config.getTaskSettings().isEnabled());
    }

    @Test
    public void flagIsKeptInStorage() {
        // Separate BitFlags and CacheStore objects, each over fresh storage from the same context,
        // see one stored value. Setting CHECK_ENABLED reads back as 1 in bits[0], and clearing it
        // reads back as 0.
        new BitFlags(new StorageProvider(context).getStorage()).setFlag(CacheStore.Flag.CHECK_ENABLED, true);
        BitFlags again = new CacheStore(new StorageProvider(context).getStorage()).getState();
        assertEquals(1, again.bits[0]);
        again.setFlag(CacheStore.Flag.CHECK_ENABLED, false);
        assertEquals(0, new BitFlags(new StorageProvider(context).getStorage()).bits[0]);
    }

    @Test
    public void keyguardStateAndMissingService() {
        // isSecure must follow the shadow keyguard's device-secure setting each time a checker is
        // created.
        shadowOf(context.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        assertTrue(KeyguardChecker.create(context).isSecure());
        shadowOf(context.getSystemService(KeyguardManager.class)).setIsDeviceSecure(false);
        assertFalse(KeyguardChecker.create(context).isSecure());
        // Hides only the keyguard service; create must then return null instead of a checker.
        Context noService = new ContextWrapper(context) {
            @Override
            public Object getSystemService(String name) {
                return Context.KEYGUARD_SERVICE.equals(name) ? null : super.getSystemService(name);
            }
        };
        assertNull(KeyguardChecker.create(noService));
    }

    @Test
    public void deviceIdentifierValuesComeFromTheFingerprinter() {
        // ANDROID_ID is seeded and the singleton cleared, so the primary value must be exactly
        // this string.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        DeviceIdentifier.instance = null;
        DeviceIdentifier identifier = DeviceIdentifier.companion.getInstance(context);
        assertEquals("a1b2", identifier.getPrimaryValue());
        String[] expected = new String[2];
        // The expected values come from the same f3 calls with the same arguments. The
        // identifier's secondary value and identifier must match them, and the identifier must be
        // 64 characters long.
        f3.e_2 fingerprinter = f3.f_2.a(context);
        fingerprinter.c(f3.e_2.b_2.V_3, r -> { expected[0] = r.b(); return kotlin.Unit.INSTANCE; });
        f3.e_2.g(fingerprinter, f3.e_2.b_2.V_3, null, null, s -> { expected[1] = s; return kotlin.Unit.INSTANCE; }, 6, null);
        assertEquals(expected[0], identifier.getSecondaryValue());
        assertEquals(expected[1], identifier.getIdentifier());
        assertEquals(64, expected[1].length());
    }

    @Test
    public void recordsWriteTheirJson() throws Exception {
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64.decode(CERT, Base64.DEFAULT)));
        JSONObject json = new JSONObject();
        // With null payloads, a DataRecord writes an empty object and a CertificateAttribute
        // writes no member. A CertificateRecord skips null entries, so the two-element chain
        // writes one.
        new DataRecord("data", null).writeTo(json);
        new CertificateAttribute("none", null).writeTo(json);
        new CertificateAttribute("cert", cert).writeTo(json);
        new CertificateRecord("chain", Arrays.asList(cert, null)).writeTo(json);
        assertEquals(0, json.getJSONObject("data").length());
        assertFalse(json.has("none"));
        JSONObject written = json.getJSONObject("cert");
        assertEquals("CN=t", written.getString("subject"));
        assertEquals("CN=t", written.getString("issuer"));
        assertEquals("ff", written.getString("serialNumber"));
        // notAfter is written as epoch milliseconds.
        assertEquals(cert.getNotAfter().getTime(), written.getLong("notAfter"));
        assertEquals(1, json.getJSONArray("chain").length());
        assertEquals("CN=t", json.getJSONArray("chain").getJSONObject(0).getString("subject"));
    }

    @Test(expected = IllegalArgumentException.class)
    public void keyConfigRefusesSizeZero() {
        // A key size of 0 must be refused with IllegalArgumentException when the config is
        // constructed.
        new AesKeyStore.KeyConfig("alias", 0, "AES", 1, "CBC", "PKCS7Padding");
    }

    @Test
    public void queueReportsOnlyChangedRecords() {
        List<String> sent = new ArrayList<>();
        ReportQueue queue = new ReportQueue(new CheckContext() {
            final MetricsCollector metrics = new MetricsCollector();
            public MetricsCollector getMetrics() { return metrics; }
            public void sendRecords(String c, List<ReportRecord> p, List<ReportRecord> s) { sent.add("send " + c + p.size() + s.size()); }
            public void dispatchRecords(String c, List<ReportRecord> p, List<ReportRecord> s) { sent.add("dispatch " + c + p.size() + s.size()); }
        }) { };
        // The first report sends one record per list, as "send a11". Repeating the same values
        // makes report b send nothing. Changing k to w makes report c send just that record, as
        // "send c10", so addString fills the first list and queueStrings the second.
        queue.addString("k", "v");
        queue.queueStrings("l", Arrays.asList("x"));
        queue.report("a", 2);
        queue.addString("k", "v");
        queue.queueStrings("l", Arrays.asList("x"));
        queue.report("b", 2);
        queue.addString("k", "w");
        queue.report("c", null);
        // dispatchRecords is never expected here, and primaryRecords must be empty once sending is
        // done.
        assertEquals(Arrays.asList("send a11", "send c10"), sent);
        assertTrue(queue.primaryRecords.isEmpty());
    }
}
