/*
 * Stand-in for the Ignite client's OneDT authentication callback (the Digital Turbine Ignite pre-install client is not served by any registry here);
 * auth/onedt/OneDtAuthenticator implements it.
 */
package ui.callback;

public interface AuthListener {
    void onOneDtReceived(String rawOneDt);

    void onOneDtError(String error);
}
