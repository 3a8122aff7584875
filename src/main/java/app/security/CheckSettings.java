package app.security;

/**
 * Settings the checks share, taken from the policy.
 */
public class CheckSettings {
    public final boolean enabled;

    public CheckSettings(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
