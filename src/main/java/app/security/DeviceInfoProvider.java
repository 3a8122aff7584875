package app.security;

/**
 * The device's identifying values.
 */
public interface DeviceInfoProvider {
    String getPrimaryValue();

    String getSecondaryValue();

    String getIdentifier();
}
