package app.security;

/**
 * The layer's configuration, built from the policy.
 */
public class ConfigHolder {
    public final CheckSettings taskSettings;

    public ConfigHolder(CheckSettings taskSettings) {
        this.taskSettings = taskSettings;
    }

    public CheckSettings getTaskSettings() {
        return taskSettings;
    }
}
