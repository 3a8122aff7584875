// Stand-in for Flutter's ActivityPluginBinding (the engine is not to be had here): gives the activity's lifecycle reference.
package io.flutter.embedding.engine.plugins.activity;

public interface ActivityPluginBinding {
    Object getLifecycle();
}
