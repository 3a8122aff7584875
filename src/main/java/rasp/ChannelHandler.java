/*
 * Bridges the Flutter event channel to SecurityMonitor. A Dart listener's sink becomes the
 * monitor's sink, and cancelling the stream or unregistering sets it back to null, so reports stop
 * being sent.
 */
package rasp;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;

/**
 * The plugin's event channel: its listener receives the monitor's reports.
 */
public final class ChannelHandler implements EventChannel.StreamHandler {
    public static final String CHANNEL = "com.zallador.freerasp/events";

    public EventChannel channel;

    public void register(BinaryMessenger messenger) {
        this.channel = new EventChannel(messenger, CHANNEL);
        this.channel.setStreamHandler(this);
    }

    public void unregister() {
        if (channel != null) {
            channel.setStreamHandler(null);
            channel = null;
        }
        // Runs even when register was never called, so the monitor holds no sink after
        // unregistering.
        SecurityMonitor.INSTANCE.setSink(null);
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        SecurityMonitor.INSTANCE.setSink(events);
    }

    @Override
    public void onCancel(Object arguments) {
        SecurityMonitor.INSTANCE.setSink(null);
    }
}
