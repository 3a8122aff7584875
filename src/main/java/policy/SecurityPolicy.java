package policy;

import java.util.Set;

/**
 * What the app asks of the security layer: its package, the accessibility services it allows and
 * whether the checks are enabled.
 */
public class SecurityPolicy {
    public final String packageName;
    public final Set<String> allowedPackages;
    public final boolean checksEnabled;

    public SecurityPolicy(String packageName, Set<String> allowedPackages, boolean checksEnabled) {
        this.packageName = packageName;
        this.allowedPackages = allowedPackages;
        this.checksEnabled = checksEnabled;
    }
}
