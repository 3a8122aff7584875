/*
 * Connects the plugin to a Flutter engine and its host activity. Engine attach stores the
 * application context and registers both handlers on the engine's messenger. Engine detach
 * unregisters them, clears the context and detaches the security monitor. The activity callbacks
 * add or remove this object as a lifecycle observer, so onStateChanged only sees events while an
 * activity is bound.
 */
package com.zallador.freerasp;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;

import rasp.ChannelHandler;
import rasp.MethodHandler;
import rasp.SecurityMonitor;

import io.flutter.embedding.engine.plugins.lifecycle.FlutterLifecycleAdapter;

import io.flutter.plugin.common.BinaryMessenger;

import androidx.lifecycle.LifecycleOwner;

/**
 * Attaches the plugin's handlers to the Flutter engine and follows the activity lifecycle
 * to resume and pause the security monitor.
 */
public final class FreeraspPlugin implements FlutterPlugin, ActivityAware, LifecycleEventObserver {

    public ChannelHandler channelHandler = new ChannelHandler();
    public MethodHandler methodHandler = new MethodHandler();

    /**
     * Non-null only between engine attach and detach. onStateChanged uses it as a gate, so
     * lifecycle events after engine detach leave the monitor alone.
     */
    public Context context;
    /**
     * The lifecycle currently observed, which the detach methods use to remove the observer.
     */
    public Lifecycle lifecycle;

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        Lifecycle lifecycle = FlutterLifecycleAdapter.getActivityLifecycle(binding);
        lifecycle.addObserver(this);
        this.lifecycle = lifecycle;
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        BinaryMessenger messenger = flutterPluginBinding.getBinaryMessenger();
        this.context = flutterPluginBinding.getApplicationContext();
        this.methodHandler.register(messenger, flutterPluginBinding.getApplicationContext());
        this.channelHandler.register(messenger);
    }

    @Override
    public void onDetachedFromActivity() {
        Lifecycle lifecycle = this.lifecycle;
        if (lifecycle != null) {
            lifecycle.removeObserver(this);
        }
    }

    /**
     * Config-change detach removes the observer the same way;
     * onReattachedToActivityForConfigChanges fetches the new lifecycle and observes it again.
     */
    @Override
    public void onDetachedFromActivityForConfigChanges() {
        Lifecycle lifecycle = this.lifecycle;
        if (lifecycle != null) {
            lifecycle.removeObserver(this);
        }
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        this.methodHandler.unregister();
        this.channelHandler.unregister();
        this.context = null;
        // Uses the binding's application context, because the context field was cleared on the
        // line before.
        SecurityMonitor.INSTANCE.detach(binding.getApplicationContext());
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        Lifecycle lifecycle = FlutterLifecycleAdapter.getActivityLifecycle(binding);
        this.lifecycle = lifecycle;
        if (lifecycle != null) {
            lifecycle.addObserver(this);
        }
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (event) {
            case ON_RESUME:
                if (context != null) {
                    SecurityMonitor.INSTANCE.resume();
                }
                break;
            case ON_PAUSE:
                if (context != null) {
                    SecurityMonitor.INSTANCE.pause();
                }
                break;

            default:
                break;
        }
    }
}
