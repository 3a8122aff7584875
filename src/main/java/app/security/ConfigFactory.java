/*
 * Builds a ConfigHolder whose check settings take their enabled flag from the policy's
 * checksEnabled.
 */
package app.security;

import policy.SecurityPolicy;

public final class ConfigFactory {
    public static ConfigHolder fromPolicy(SecurityPolicy policy) {
        return new ConfigHolder(new CheckSettings(policy.checksEnabled));
    }
}
