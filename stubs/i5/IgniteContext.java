/*
 * Stand-in for the Ignite client's manager state (the Digital Turbine Ignite pre-install client is not served by any registry here): the fields
 * OneDtAuthenticator reads and writes; the OneDT store keeps the last value in memory.
 */
package i5;

import app.version.OneDtEntity;

import java.util.concurrent.atomic.AtomicBoolean;

public class IgniteContext {
    public final AtomicBoolean rawOneDtReceived = new AtomicBoolean(false);
    public Object igniteListener;
    public final OneDtStorage oneDtStorage = new OneDtStorage();
    public OneDtEntity oneDtEntity;

    public static class OneDtStorage {
        private String value;

        public void save(String rawOneDt) {
            value = rawOneDt;
        }
    }
}
