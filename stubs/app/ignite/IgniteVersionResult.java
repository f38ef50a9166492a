/*
 * Stand-in for the Ignite client's version check result (the Digital Turbine Ignite pre-install client is not served by any registry here): what
 * app/version/IgniteVersionParser reads off the service's answer.
 */
package app.ignite;

public final class IgniteVersionResult {
    public final boolean supportsGetProperty;
    public final String igniteVersion;

    public IgniteVersionResult(boolean supportsGetProperty, String igniteVersion) {
        this.supportsGetProperty = supportsGetProperty;
        this.igniteVersion = igniteVersion;
    }
}
