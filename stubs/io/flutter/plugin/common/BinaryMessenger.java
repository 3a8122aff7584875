// Stand-in for Flutter's BinaryMessenger (the engine is not to be had here): an in-memory bus that holds
// each channel's handler by name, where a run finds it to call a method or listen to events as the engine would.
package io.flutter.plugin.common;

import java.util.HashMap;
import java.util.Map;

public class BinaryMessenger {
    private final Map<String, Object> handlers = new HashMap<>();

    public synchronized void setMessageHandler(String channel, Object handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    public synchronized Object getMessageHandler(String channel) {
        return handlers.get(channel);
    }
}
