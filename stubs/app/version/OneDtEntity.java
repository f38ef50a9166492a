/*
 * Stand-in for the Ignite client's parsed OneDT entity (the Digital Turbine Ignite pre-install client is not served by any registry here): keeps the raw
 * value; the game reads nothing of it.
 */
package app.version;

public final class OneDtEntity {
    public final String raw;

    public OneDtEntity(String raw) {
        this.raw = raw;
    }
}
