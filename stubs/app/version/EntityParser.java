/*
 * Stand-in for the Ignite client's OneDT parser (the Digital Turbine Ignite pre-install client is not served by any registry here): wraps the raw value
 * without reading it.
 */
package app.version;

public final class EntityParser {
    private EntityParser() {
    }

    public static OneDtEntity parse(String rawOneDt) {
        return new OneDtEntity(rawOneDt);
    }
}
