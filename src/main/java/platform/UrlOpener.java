/*
 * libGDX Net implementation that opens URIs through an Android VIEW intent and hands HTTP requests
 * to NetJavaImpl. openURI checks on the calling thread that some activity can handle the intent.
 * If one can, it starts that activity on the UI thread, and it returns whether it could.
 */
package platform;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.badlogic.gdx.backends.android.AndroidApplicationBase;

import com.badlogic.gdx.net.NetJavaImpl;
import com.badlogic.gdx.Net;

public class UrlOpener implements Net {
    final AndroidApplicationBase host;
    NetJavaImpl requestDispatcher;

    public UrlOpener(AndroidApplicationBase host) {
        this.host = host;
        requestDispatcher = new NetJavaImpl();
    }

    @Override
    public boolean openURI(String url) {
        final Uri uri = Uri.parse(url);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // MATCH_DEFAULT_ONLY limits the check to activities in the default category, the ones an
        // implicit startActivity would reach.
        boolean canOpen = host.getContext().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
        if (canOpen) {
            host.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Starting an activity from a context that is not an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    if (!(host.getContext() instanceof Activity)) {
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    host.startActivity(i);
                }
            });
        }
        // true means the intent was posted to the UI thread, not that an activity actually opened.
        return canOpen;
    }

    @Override
    public void sendHttpRequest(Net.HttpRequest ok, Net.HttpResponseListener err) {
        // Every request goes through the single NetJavaImpl created in the constructor.
        requestDispatcher.sendHttpRequest(ok, err);
    }
}
