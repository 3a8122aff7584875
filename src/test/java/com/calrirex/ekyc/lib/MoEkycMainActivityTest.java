/*
 * Robolectric tests drive the PAN verification screen against a local EkycServer. setUp starts the
 * server, points the ekyc.url system property at it and puts an identifier into the app's manifest
 * metadata. Each test then launches the screen through MoEkycMainActivity.launch from a host
 * activity and submits. submitAndWait pumps the main looper until the background verify task
 * finishes, so the assertions can see the server's recorded requests and sessions, the started
 * intents and any dialog. tearDown stops the server and clears the property.
 */
package com.calrirex.ekyc.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;

import ekycserver.EkycServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.nio.file.Paths;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class MoEkycMainActivityTest {

    private EkycServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // A new server for each test means server.requests and server.sessions start empty in
        // every test. The server is built from the registry path that the server class itself
        // names.
        server = new EkycServer(Paths.get(EkycServer.REGISTRY));
        // The tests depend on the activity taking its endpoint from this property, so it must be
        // set before any launch; unreadableAnswerShowsADialog overrides it again before launching.
        System.setProperty("ekyc.url", server.url());
        app = RuntimeEnvironment.getApplication();
        setIdentifier("APP-KEY-1");
    }

    @After
    public void tearDown() {
        // The server's inner server is stopped with a zero delay. Clearing the property keeps a
        // stale URL from reaching other test classes that run in the same JVM.
        server.server.stop(0);
        System.clearProperty("ekyc.url");
    }

    /**
     * Replaces the whole metadata bundle of the app's package info. Passing null leaves the bundle
     * without the key, which is how screenStopsWithoutIdentifier gets a missing identifier.
     */
    private void setIdentifier(String key) {
        Bundle metaData = new Bundle();
        if (key != null) metaData.putString("com.calrirex.ekyc.key", key);
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
    }

    /**
     * Builds the launch intent the way an integrating app would, with the PAN, branch code BR042
     * and a Channel extra. It takes the started intent from the host's shadow instead of running
     * it, so the tests can pair it with MoEkycMainActivity.
     */
    private Intent launchIntent(String pan) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("Channel", "Branch");
        // the integrating app starts the library from one of its screens
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MoEkycMainActivity.launch(host, pan, "BR042", extras);
        return shadowOf(host).getNextStartedActivity();
    }

    private MoEkycMainActivity launch(String pan) {
        return Robolectric.buildActivity(MoEkycMainActivity.class, launchIntent(pan)).setup().get();
    }

    /** Submits; the request runs on AsyncTask's thread and its result comes back through the main looper. */
    private void submitAndWait(MoEkycMainActivity activity) throws InterruptedException {
        // Callers must pass a PAN that passes validation, because verifyTask stays null otherwise,
        // as emptyAndMalformedPansShowTheirErrorsAndSendNothing shows. The 10 second deadline
        // bounds the loop. Each pass idles the main looper and then sleeps 10 ms so the worker
        // thread can progress.
        activity.submitButton.performClick();
        long end = System.currentTimeMillis() + 10_000;
        while (activity.verifyTask.getStatus() != AsyncTask.Status.FINISHED && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void registeredPanIsVerifiedAndItsWebUrlOpened() throws Exception {
        MoEkycMainActivity activity = launch("ABCDE1234F");
        assertEquals("ABCDE1234F", activity.panInput.getText().toString());

        submitAndWait(activity);

        // Exactly one JSON request reaches the server. It carries the PAN, the manifest
        // identifier, the branch code and each extras entry as top-level fields.
        assertEquals(1, server.requests.size());
        JSONObject request = server.requests.get(0);
        assertEquals("ABCDE1234F", request.getString("PANNo"));
        assertEquals("APP-KEY-1", request.getString("IdentifierID"));
        assertEquals("BR042", request.getString("BranchEmpCode"));
        assertEquals("Branch", request.getString("Channel"));

        // The token in the opened URL must map back to this PAN in server.sessions, which ties the
        // browser view to the verified session. The intent is read from the application's shadow.
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        String token = opened.getData().getQueryParameter("token");
        assertEquals("ABCDE1234F", server.sessions.get(token));
        assertEquals(server.base() + "/session?token=" + token, opened.getDataString());
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // After a success the input is cleared, and no log line may contain the PAN or the session
        // token.
        assertEquals("", activity.panInput.getText().toString());
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("ABCDE1234F") || item.msg.contains(token));
        }
    }

    @Test
    public void emptyAndMalformedPansShowTheirErrorsAndSendNothing() {
        // An empty PAN and a lowercase PAN each put a distinct error on the input. The lowercase
        // case shows that the format check is case-sensitive.
        MoEkycMainActivity activity = launch("");
        activity.submitButton.performClick();
        assertEquals("Please enter your PAN", activity.panInput.getError().toString());

        activity.panInput.setText("abcde1234f");
        activity.submitButton.performClick();
        assertEquals("Please enter a valid PAN, like ABCDE1234F", activity.panInput.getError().toString());

        // Neither failure creates the verify task, so nothing is sent.
        assertNull(activity.verifyTask);
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void unregisteredPanShowsTheServersMessage() throws Exception {
        // ZZZZZ9999Z is well formed but unknown to the server. Its message is shown verbatim under
        // the PAN verification title, and no activity is started.
        MoEkycMainActivity activity = launch("ZZZZZ9999Z");
        submitAndWait(activity);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("PAN verification", shadowOf(dialog).getTitle().toString());
        assertEquals("PAN ZZZZZ9999Z is not registered", shadowOf(dialog).getMessage().toString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unreadableAnswerShowsADialog() throws Exception {
        // A path the server does not serve yields no usable answer. The property is changed before
        // launch, so the activity picks up this URL.
        System.setProperty("ekyc.url", server.base() + "/missing");
        submitAndWait(launch("ABCDE1234F"));
        assertEquals("No valid response from the server",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void screenStopsWithoutIdentifier() {
        // Without the metadata key, building the activity must fail with IllegalStateException
        // instead of showing the screen.
        setIdentifier(null);
        Intent intent = launchIntent("ABCDE1234F");
        IllegalStateException e = assertThrows(IllegalStateException.class,
                () -> Robolectric.buildActivity(MoEkycMainActivity.class, intent).setup());
        assertEquals("Identifier cannot be empty", e.getMessage());
    }
}
