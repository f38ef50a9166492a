/*
 * Stand-in for the Ignite pre-install service's AIDL interface (the Digital Turbine Ignite pre-install client is not served by any registry here): only
 * the type, which auth/onedt/OneDtAuthenticator keeps; no call goes through it.
 */
package com.digitalturbine.ignite.cl.aidl;

import android.os.IInterface;

public interface IIgniteServiceAPI extends IInterface {
}
