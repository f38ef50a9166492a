/*
 * ContextWrapper around a given Context whose onPushReceived hook ignores every push message.
 */
package platform;

import android.content.Context;
import android.content.ContextWrapper;

import com.google.firebase.messaging.RemoteMessage;

public class PushContextWrapper extends ContextWrapper {
    public PushContextWrapper(Context base) {
        super(base);
    }

    public void onPushReceived(Context context, String extra, RemoteMessage message) {

    }
}
