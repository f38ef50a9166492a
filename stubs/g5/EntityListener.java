/*
 * Stand-in for the Ignite client's entity listener (the Digital Turbine Ignite pre-install client is not served by any registry here): the listener that
 * OneDtAuthenticator hands the parsed OneDT to.
 */
package g5;

import app.version.OneDtEntity;

public class EntityListener {
    public OneDtEntity oneDtEntity;
}
