/*
 * Stand-in for the Ignite client's authentication callback handler (the Digital Turbine Ignite pre-install client is not served by any registry here):
 * holds the listener it was made for.
 */
package h5;

import ui.callback.AuthListener;

public class AuthCallbackHandler {
    public final AuthListener listener;

    public AuthCallbackHandler(AuthListener listener) {
        this.listener = listener;
    }
}
