/*
 * Process-wide singleton that wires storage, cache, configuration, the task factory and
 * SecurityManager together in its constructor. The storage provider is built first because the
 * cache, the factory and the manager's identifier all read from it, and the config is derived from
 * the policy before the factory needs its task settings.
 */
package app.security;

import android.annotation.SuppressLint;
import android.content.Context;

import policy.SecurityPolicy;

public final class SecurityComponent {

    public final CacheStore cache;
    public final SecurityManager manager;
    @SuppressLint("StaticFieldLeak")
    public static volatile SecurityComponent instance;

    public SecurityComponent(Context context, SecurityPolicy policy) {
        StorageProvider provider = new StorageProvider(context);
        cache = new CacheStore(provider.getStorage());
        ConfigHolder config = ConfigFactory.fromPolicy(policy);
        TaskFactory factory = TaskFactory.create(provider, policy, context, config.getTaskSettings());
        manager = new SecurityManager(context, cache.getState(), provider.getStorage().getIdentifier(), factory, config);
    }

    /**
     * Double-checked locking on the volatile field: only the first call's context and policy are
     * used, and later calls get the same instance whatever they pass.
     */
    public static SecurityComponent getInstance(Context context, SecurityPolicy policy) {
        if (instance == null) {
            synchronized (SecurityComponent.class) {
                if (instance == null) {
                    instance = new SecurityComponent(context, policy);
                }
            }
        }
        return instance;
    }
}
