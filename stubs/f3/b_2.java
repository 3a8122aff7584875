// Stand-in for the device-fingerprint library's device id result: a() the Android ID, b() an id from the build values.
package f3;

public final class b_2 {
    private final String androidId;
    private final String buildId;

    public b_2(String androidId, String buildId) {
        this.androidId = androidId;
        this.buildId = buildId;
    }

    public String a() {
        return androidId;
    }

    public String b() {
        return buildId;
    }
}
