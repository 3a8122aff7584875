/*
 * Tests how FreeraspPlugin is wired. Attaching to an engine registers a method channel and an
 * event channel on the messenger, the start call configures SecurityComponent, and reports sent
 * through ReportQueue reach the event sink as JSON. TestLifecycle lets a test fire pause and
 * resume events at whatever observers the plugin added. The tests check that pausing holds reports
 * back and resuming releases them, and that detaching from the activity or the engine ends this.
 * SecurityComponent.instance is static, and only the first test resets it.
 */
package com.zallador.freerasp;

import static org.junit.Assert.*;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;

import app.security.ReportQueue;
import app.security.SecurityComponent;

import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import rasp.ChannelHandler;
import rasp.MethodHandler;

@RunWith(RobolectricTestRunner.class)
public class FreeraspPluginTest {
    final BinaryMessenger messenger = new BinaryMessenger();
    final FlutterPluginBinding binding = new FlutterPluginBinding(RuntimeEnvironment.getApplication(), messenger);
    final FreeraspPlugin plugin = new FreeraspPlugin();
    final List<Object> answers = new ArrayList<>();
    final List<Object> events = new ArrayList<>();
    final TestLifecycle lifecycle = new TestLifecycle();

    /**
     * getCurrentState always returns RESUMED. fire iterates over a copy so an observer may remove
     * itself while it is being notified, and it casts every observer to LifecycleEventObserver.
     */
    static class TestLifecycle extends Lifecycle {
        final List<LifecycleObserver> observers = new ArrayList<>();
        public void addObserver(LifecycleObserver observer) { observers.add(observer); }
        public void removeObserver(LifecycleObserver observer) { observers.remove(observer); }
        public State getCurrentState() { return State.RESUMED; }
        void fire(Event event) {
            for (LifecycleObserver observer : new ArrayList<>(observers)) {
                ((LifecycleEventObserver) observer).onStateChanged(() -> this, event);
            }
        }
    }

    void call(String method) {
        // Every call sends the same arguments: a package name, one allowed package and checks
        // enabled. The result callback records the method name followed by ok or not implemented.
        Map<String, Object> args = Map.of("packageName", "com.example", "allowedPackages", List.of("a.b"), "checksEnabled", true);
        ((MethodChannel.MethodCallHandler) messenger.getMessageHandler(MethodHandler.CHANNEL)).onMethodCall(new MethodCall(method, args), new MethodChannel.Result() {
            public void success(Object result) { answers.add(method + " ok"); }
            public void notImplemented() { answers.add(method + " not implemented"); }
        });
    }

    /**
     * Attaches the engine, sends start, then subscribes events::add as the event sink through the
     * event channel's stream handler.
     */
    void attachEngineAndListen() {
        plugin.onAttachedToEngine(binding);
        call("start");
        ((EventChannel.StreamHandler) messenger.getMessageHandler(ChannelHandler.CHANNEL)).onListen(null, events::add);
    }

    void report(String value) {
        // Each report builds a queue on the current SecurityComponent's manager and reports key k
        // with the given value under context ctx, which appears in the sink as
        // {"ctx":{"k":value}}.
        ReportQueue queue = new ReportQueue(SecurityComponent.instance.manager) { };
        queue.addString("k", value);
        queue.report("ctx", 2);
    }

    @Test
    public void attachRegistersChannelsAndStartAnswersThenDetachUnregisters() {
        SecurityComponent.instance = null;
        attachEngineAndListen();
        call("stop");
        assertEquals(Arrays.asList("start ok", "stop not implemented"), answers);
        // start passes allowedPackages into the security policy as a set.
        assertEquals(Collections.singleton("a.b"), SecurityComponent.instance.manager.factory.policy.allowedPackages);
        report("v");
        assertEquals(Collections.singletonList("{\"ctx\":{\"k\":\"v\"}}"), events);
        plugin.onDetachedFromEngine(binding);
        assertNull(messenger.getMessageHandler(MethodHandler.CHANNEL));
        assertNull(messenger.getMessageHandler(ChannelHandler.CHANNEL));
        // After detaching from the engine, both handlers are gone and a new report adds no event.
        report("w");
        assertEquals(1, events.size());
    }

    @Test
    public void lifecyclePausesAndResumesTheMonitorOnlyWhileAttached() {
        // A pause fired before the engine is attached has no visible effect: report 1 still
        // arrives right away.
        plugin.onAttachedToActivity(() -> lifecycle);
        lifecycle.fire(Lifecycle.Event.ON_PAUSE);
        attachEngineAndListen();
        report("1");
        assertEquals(1, events.size());

        // While paused, report 2 is held back and is delivered only on resume, after report 1.
        lifecycle.fire(Lifecycle.Event.ON_PAUSE);
        report("2");
        assertEquals(1, events.size());
        lifecycle.fire(Lifecycle.Event.ON_RESUME);
        assertEquals(Arrays.asList("{\"ctx\":{\"k\":\"1\"}}", "{\"ctx\":{\"k\":\"2\"}}"), events);

        // After detaching from the activity, pause events no longer hold reports back.
        plugin.onDetachedFromActivity();
        lifecycle.fire(Lifecycle.Event.ON_PAUSE);
        report("3");
        assertEquals(3, events.size());

        // Reattaching to the activity and then detaching from the engine also stops pause events
        // from holding back report 4 after a new engine attach.
        plugin.onReattachedToActivityForConfigChanges(() -> lifecycle);
        plugin.onDetachedFromEngine(binding);
        lifecycle.fire(Lifecycle.Event.ON_PAUSE);
        attachEngineAndListen();
        report("4");
        assertEquals(4, events.size());
    }
}
