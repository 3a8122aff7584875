package app.security;

/**
 * The outcome of one check run: whether it succeeded, is enabled and changed since the last run.
 */
public class CheckResult {
    public final boolean successful;
    public final boolean enabled;
    public final boolean changed;
    public Long duration;

    public CheckResult(boolean successful, boolean enabled, boolean changed) {
        this.successful = successful;
        this.enabled = enabled;
        this.changed = changed;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean hasChanged() {
        return changed;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
