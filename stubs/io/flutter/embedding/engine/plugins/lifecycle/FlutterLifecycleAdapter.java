// Stand-in for Flutter's FlutterLifecycleAdapter (the engine is not to be had here): the binding's lifecycle reference as a Lifecycle.
package io.flutter.embedding.engine.plugins.lifecycle;

import androidx.lifecycle.Lifecycle;

import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

public class FlutterLifecycleAdapter {
    public static Lifecycle getActivityLifecycle(ActivityPluginBinding binding) {
        return (Lifecycle) binding.getLifecycle();
    }
}
