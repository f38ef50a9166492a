/*
 * Stand-in for the Ignite client's tracked event types (the Digital Turbine Ignite pre-install client is not served by any registry here).
 */
package k5;

public enum EventType {
    RAW_ONE_DT_ERROR
}
