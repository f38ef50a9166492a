/*
 * Receives the result of a OneDT request for the Ignite service and writes it into the shared
 * IgniteContext. A non-empty value is saved to the context's storage, parsed into its entity, and
 * copied onto its listener when one is set. An empty value or an error instead sets
 * rawOneDtReceived to true and logs a warning when a listener exists; only the empty value is also
 * tracked as an event. Both callbacks do nothing when the context is null.
 */
package auth.onedt;

import android.text.TextUtils;

import com.digitalturbine.ignite.cl.aidl.IIgniteServiceAPI;

import app.log2.Log2;
import app.version.EntityParser;

import g5.EntityListener;

import h5.AuthCallbackHandler;

import i5.IgniteContext;

import k5.ErrorCode;
import k5.EventType;
import k5.Tracker;

import ui.callback.AuthListener;

/**
 * Authentication callback that receives the OneDT for the Ignite service.
 */
public final class OneDtAuthenticator implements AuthListener {
    public IgniteContext manager;
    public AuthCallbackHandler handler;
    public IIgniteServiceAPI service;

    public OneDtAuthenticator(IIgniteServiceAPI service, IgniteContext manager) {
        this.manager = manager;
        this.handler = new AuthCallbackHandler(this);
        this.service = service;
    }

    /**
     * Called when a OneDT is received; an empty one is treated as an error.
     */
    @Override
    public final void onOneDtReceived(String rawOneDt) {
        if (manager != null) {
            if (TextUtils.isEmpty(rawOneDt)) {
                Log2.debug("%s : on one dt error", "OneDTAuthenticator");
                manager.rawOneDtReceived.set(true);
                if (manager.igniteListener != null) {
                    Log2.warn("%s : on one dt error : %s", "IgniteManager", "One DT is empty");
                }
                // The event carries the ONE_DT_EMPTY_ENTITY code under the key "error_code".
                Tracker.track(EventType.RAW_ONE_DT_ERROR, "error_code", ErrorCode.ONE_DT_EMPTY_ENTITY.getCode());
            } else {
                // Unlike the two error paths, a successful value leaves rawOneDtReceived
                // unchanged.
                manager.oneDtStorage.save(rawOneDt);
                manager.oneDtEntity = EntityParser.parse(rawOneDt);
                // A null listener passes the cast and is then skipped by the check below.
                EntityListener listener = ((EntityListener) manager.igniteListener);
                if (listener != null) {
                    Log2.debug("%s : setting one dt entity", "IgniteManager");
                    listener.oneDtEntity = manager.oneDtEntity;
                }
            }
        }
    }

    @Override
    public final void onOneDtError(String error) {
        if (manager != null) {
            Log2.debug("%s : on one dt error", "OneDTAuthenticator");
            manager.rawOneDtReceived.set(true);
            if (manager.igniteListener != null) {
                Log2.warn("%s : on one dt error : %s", "IgniteManager", error);
            }
        }
    }
}
