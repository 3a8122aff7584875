/*
 * Handles the plugin's method channel. A "start" call turns its arguments into a SecurityPolicy,
 * gets the SecurityComponent for the stored context and attaches the component's manager to
 * SecurityMonitor, after which the manager's reports reach the event channel's sink.
 */
package rasp;

import android.content.Context;

import app.security.SecurityComponent;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashSet;
import java.util.List;

import policy.SecurityPolicy;

/**
 * The plugin's method channel. "start" builds the security layer from the call's policy and links
 * its reports to the monitor.
 */
public final class MethodHandler implements MethodChannel.MethodCallHandler {
    public static final String CHANNEL = "com.zallador.freerasp/methods";

    public MethodChannel channel;
    public Context context;

    /**
     * Must come before any call, since start reads the context stored here.
     */
    public void register(BinaryMessenger messenger, Context context) {
        this.context = context;
        this.channel = new MethodChannel(messenger, CHANNEL);
        this.channel.setMethodCallHandler(this);
    }

    public void unregister() {
        if (channel != null) {
            channel.setMethodCallHandler(null);
            channel = null;
        }
        context = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Any other method name answers notImplemented.
        if (!"start".equals(call.method)) {
            result.notImplemented();
            return;
        }
        // A missing allowedPackages stays null in the policy. A missing or null checksEnabled
        // counts as false through Boolean.TRUE.equals.
        List<String> allowed = call.argument("allowedPackages");
        Boolean enabled = call.argument("checksEnabled");
        SecurityPolicy policy = new SecurityPolicy(call.argument("packageName"),
                allowed == null ? null : new HashSet<>(allowed), Boolean.TRUE.equals(enabled));
        // SecurityLayerTest shows getInstance builds the component once and returns it on later
        // calls, ignoring their policy, so a repeated start keeps the first policy.
        SecurityComponent component = SecurityComponent.getInstance(context, policy);
        SecurityMonitor.INSTANCE.attach(component.manager);
        result.success(null);
    }
}
