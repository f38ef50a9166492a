/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (firebase-messaging is not served by the
 * registries here): a push message; platform/PushContextWrapper only takes it as a parameter.
 */
package com.google.firebase.messaging;

public final class RemoteMessage {
}
