/*
 * Robolectric tests of the biometric capture flow. SDKLauncherActivity reads DEVICE_TYPE and
 * forwards its extras to a device activity for each type. That activity builds a PidOptions XML
 * from the extras or from defaults, sends it in a capture intent to an installed RD service app,
 * converts the returned PidData XML to JSON under PID_DATA and finishes; the launcher then relays
 * that result to its own caller. DEVICES holds one row per supported type, and each test loops
 * over every row. installRdApp registers a fake capture activity, and device runs the forwarded
 * intent.
 */
package com.dalnelix.v_dataon.aadhaar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class CaptureTest {
    /**
     * Capture action shared by the three fingerprint rows; the iris and face rows use their own
     * actions.
     */
    private static final String FP = "in.gov.uidai.rdservice.fp.CAPTURE";
    /**
     * A small, well-formed PidData reply with attributes, two repeated Param children and elements
     * carrying text. It lets the tests check how attributes, arrays and element text come through
     * the XML-to-JSON conversion.
     */
    private static final String PID = "<PidData><Resp errCode=\"0\" errInfo=\"Capture Success\" fCount=\"1\"/>"
            + "<DeviceInfo dpId=\"DP1\" mi=\"M1\"><additional_info><Param name=\"a\" value=\"1\"/>"
            + "<Param name=\"b\" value=\"2\"/></additional_info></DeviceInfo><Skey ci=\"20251231\">S3SSION</Skey>"
            + "<Hmac>HM4C</Hmac><Data type=\"X\">B10METRIC</Data></PidData>";

    // DEVICE_TYPE, activity, default package, package with the given extras, capture action,
    // request extra, reply extra, PidOptions parts for the given extras, PidOptions parts by default
    private static final Object[][] DEVICES = {
        {"sdk009", PrecisionDeviceActivity.class, "in.co.precisionit.innaitaadhaar", "given.rd", FP, "PID_OPTIONS", "PID_DATA",
            new String[]{"env=\"P\"", "fCount=\"2\"", "fType=\"0\"", "timeout=\"9000\""},
            new String[]{"fCount=\"1\"", "fType=\"2\"", "timeout=\"20000\""}},
        {"EvoluteFP", EvoluteActivity.class, "com.idemia.l1rdservice", "given.rd", FP, "PID_OPTIONS", "PID_DATA",
            new String[]{"env=\"P\"", "fCount=\"2\"", "fType=\"0\"", "timeout=\"9000\"", "name=\"bt_capture\" value=\"Y\""},
            new String[]{"fCount=\"1\"", "fType=\"2\"", "timeout=\"20000\""}},
        {"startrekl1fp", StarTekActivity.class, "com.acpl.registersdk_l1", "given.rd", FP, "PID_OPTIONS", "PID_DATA",
            new String[]{"env=\"P\"", "fCount=\"2\"", "fType=\"0\"", "timeout=\"9000\"",
                "<CustOpts><Param name=\"ValidationKey\" value=\"k&amp;1\"/> </CustOpts></PidOptions>"},
            new String[]{"fCount=\"1\"", "fType=\"2\"", "timeout=\"20000\"", "<CustOpts></CustOpts>"}},
        {"MANTRAIRIS", MantraActivity.class, "com.mantra.mis100v2.rdservice", "given.rd", "in.gov.uidai.rdservice.iris.CAPTURE",
            "PID_OPTIONS", "PID_DATA",
            new String[]{"env=\"P\"", "iCount=\"3\"", "iType=\"1\"", "timeout=\"9000\""},
            new String[]{"iCount=\"1\"", "iType=\"0\"", "timeout=\"60000\""}},
        {"faceScanner", FaceScanActivity.class, "in.gov.uidai.facerd.nonprod", "in.gov.uidai.facerd",
            "in.gov.uidai.rdservice.face.CAPTURE", "request", "response",
            new String[]{"<PidOptions ver=\"1.0\" env=\"P\">", "name=\"txnId\" value=\"t1\""},
            new String[]{"name=\"txnId\" value=\"\""}},
    };

    /**
     * Registers an activity named pkg + .CaptureActivity that answers the given action in the
     * default category, which implicit activity intents must match. Without it, the device
     * activity takes the missing-app path and opens the store page.
     */
    private static void installRdApp(String pkg, String action) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName capture = new ComponentName(pkg, pkg + ".CaptureActivity");
        pm.addActivityIfNotPresent(capture);
        IntentFilter filter = new IntentFilter(action);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(capture, filter);
    }

    /**
     * Starts the launcher with only the given extras. setup drives it through create, start and
     * resume, during which it either forwards or finishes.
     */
    private static SDKLauncherActivity launch(Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SDKLauncherActivity.class);
        return Robolectric.buildActivity(SDKLauncherActivity.class, intent.putExtras(extras)).setup().get();
    }

    /** Starts the device activity the launcher forwards to, as the launcher's caller would see it. */
    private static Activity device(SDKLauncherActivity launcher, Object[] d) {
        // The launcher starts the device activity for result, so the next for-result intent must
        // name the row's activity class. That same intent, extras included, becomes the device
        // activity's launch intent.
        Intent forwarded = shadowOf(launcher).getNextStartedActivityForResult().intent;
        assertEquals(((Class<?>) d[1]).getName(), forwarded.getComponent().getClassName());
        return Robolectric.buildActivity(((Class<?>) d[1]).asSubclass(Activity.class), forwarded).setup().get();
    }

    @Test
    public void launcherRoutesEachTypeAndRelaysTheCapturedPidData() throws Exception {
        for (Object[] d : DEVICES) {
            // d[3] is the package a row targets when extras are given. For most rows it is
            // given.rd, the RD_PACKAGE value; for the face row it is a fixed package that ignores
            // RD_PACKAGE.
            installRdApp((String) d[3], (String) d[4]);
            Bundle extras = new Bundle();
            extras.putString("DEVICE_TYPE", (String) d[0]);
            extras.putString("RD_PACKAGE", "given.rd");
            extras.putString("AADHAR_ENVIRONMENT", "P");
            // The quote here must appear as &quot; in the options and the & in VALIDATION_KEY as
            // &amp;, which shows that values are XML-escaped before being inserted.
            extras.putString("WADH_VERSION", "a\"b");
            extras.putString("PIDVER", "2.5");
            extras.putString("TIMEOUT", "9000");
            extras.putString("F_TYPE", "0");
            extras.putString("F_COUNT", "2");
            extras.putString("I_TYPE", "1");
            extras.putString("I_COUNT", "3");
            extras.putString("TXN_ID", "t1");
            extras.putString("VALIDATION_KEY", "k&1");
            SDKLauncherActivity launcher = launch(extras);
            Activity device = device(launcher, d);
            // PIDVER arriving unchanged at the device activity shows that the launcher passes its
            // extras through.
            assertEquals("2.5", device.getIntent().getStringExtra("PIDVER"));

            ShadowActivity shadow = shadowOf(device);
            IntentForResult capture = shadow.getNextStartedActivityForResult();
            assertEquals(d[4], capture.intent.getAction());
            assertEquals(d[3], capture.intent.getPackage());
            // The options travel under the row's request extra (PID_OPTIONS, or request for the
            // face row), and every fragment listed in column 7 must appear in them.
            String options = capture.intent.getStringExtra((String) d[5]);
            assertTrue(options, options.contains("pidVer=\"2.5\"") && options.contains("wadh=\"a&quot;b\""));
            for (String part : (String[]) d[7]) {
                assertTrue(d[0] + " " + options + " lacks " + part, options.contains(part));
            }

            // Returning the reply with RESULT_OK must finish the device activity with the
            // converted JSON. The checks below show the mapping: attributes become string fields
            // and repeated children become a JSON array. Element text goes under content when the
            // element also has attributes, and a text-only element such as Hmac becomes a plain
            // string.
            shadow.receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra((String) d[6], PID));
            assertTrue(device.isFinishing());
            assertEquals(Activity.RESULT_OK, shadow.getResultCode());
            JSONObject pid = new JSONObject(shadow.getResultIntent().getStringExtra("PID_DATA")).getJSONObject("PidData");
            assertEquals("0", pid.getJSONObject("Resp").getString("errCode"));
            assertEquals("Capture Success", pid.getJSONObject("Resp").getString("errInfo"));
            JSONObject info = pid.getJSONObject("DeviceInfo");
            assertEquals("DP1", info.getString("dpId"));
            assertEquals("b", info.getJSONObject("additional_info").getJSONArray("Param").getJSONObject(1).getString("name"));
            assertEquals("20251231", pid.getJSONObject("Skey").getString("ci"));
            assertEquals("S3SSION", pid.getJSONObject("Skey").getString("content"));
            assertEquals("HM4C", pid.getString("Hmac"));
            assertEquals("B10METRIC", pid.getJSONObject("Data").getString("content"));

            // The device's result is delivered to the launcher as if it came from the forwarded
            // activity. The launcher must finish with the same result code and an identical
            // PID_DATA string.
            shadowOf(launcher).receiveResult(new Intent(launcher, (Class<?>) d[1]),
                    shadow.getResultCode(), shadow.getResultIntent());
            assertTrue(launcher.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(launcher).getResultCode());
            assertEquals(shadow.getResultIntent().getStringExtra("PID_DATA"),
                    shadowOf(launcher).getResultIntent().getStringExtra("PID_DATA"));
        }
    }

    @Test
    public void pidOptionsTakeTheDefaultsAndBrokenPidDataGivesAnEmptyResult() throws Exception {
        for (Object[] d : DEVICES) {
            // Here the RD app sits under the row's default package and only DEVICE_TYPE is given.
            // The options must therefore carry pidVer 2.0, an empty wadh and the column 8
            // fragments.
            installRdApp((String) d[2], (String) d[4]);
            Bundle extras = new Bundle();
            extras.putString("DEVICE_TYPE", (String) d[0]);
            Activity device = device(launch(extras), d);
            ShadowActivity shadow = shadowOf(device);
            IntentForResult capture = shadow.getNextStartedActivityForResult();
            String options = capture.intent.getStringExtra((String) d[5]);
            assertTrue(options, options.contains("pidVer=\"2.0\"") && options.contains("wadh=\"\""));
            for (String part : (String[]) d[8]) {
                assertTrue(d[0] + " " + options + " lacks " + part, options.contains(part));
            }

            // The unclosed Resp makes the reply unparseable. Result code 7 must still be passed
            // through unchanged, while PID_DATA becomes an empty string.
            shadow.receiveResult(capture.intent, 7, new Intent().putExtra((String) d[6], "<PidData><Resp></PidData>"));
            assertEquals(7, shadow.getResultCode());
            assertEquals("", shadow.getResultIntent().getStringExtra("PID_DATA"));
        }
    }

    @Test
    public void aMissingRdAppOpensItsStorePage() {
        for (Object[] d : DEVICES) {
            Bundle extras = new Bundle();
            extras.putString("DEVICE_TYPE", (String) d[0]);
            Activity device = device(launch(extras), d);
            Intent store = shadowOf(device).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=" + d[2], store.getDataString());
            assertTrue(device.isFinishing());
        }
    }

    @Test
    public void noExtrasOrAnUnknownTypeFinishesWithoutStartingAnything() {
        for (Object[] d : DEVICES) {
            // Built with no intent extras at all, each device activity must finish with
            // RESULT_CANCELED and start nothing.
            Activity device = Robolectric.buildActivity(((Class<?>) d[1]).asSubclass(Activity.class)).setup().get();
            assertTrue(device.isFinishing());
            assertNull(shadowOf(device).getNextStartedActivity());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(device).getResultCode());
        }
        Bundle extras = new Bundle();
        // An unknown DEVICE_TYPE makes the launcher finish without forwarding to any activity.
        extras.putString("DEVICE_TYPE", "OTHER");
        SDKLauncherActivity launcher = launch(extras);
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }
}
