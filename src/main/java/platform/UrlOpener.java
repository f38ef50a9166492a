package platform;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import backend.Host;

import engine.RequestDispatcher;
import engine.UrlHandler;

/**
 * Opens links with an ACTION_VIEW intent and forwards request calls to a dispatcher made here.
 */
public class UrlOpener implements UrlHandler {
    final Host host;
    RequestDispatcher requestDispatcher;

    public UrlOpener(Host host) {
        this.host = host;
        requestDispatcher = new RequestDispatcher();
    }

    @Override
    public boolean open(String url) {
        final Uri uri = Uri.parse(url);
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Checked up front so the result can be returned at once while the launch itself runs
        // later on the UI thread.
        boolean canOpen = host.getContext().getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null;
        if (canOpen) {
            host.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    // A non-Activity context cannot start an activity without NEW_TASK.
                    if (!(host.getContext() instanceof Activity)) {
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    host.startActivity(i);
                }
            });
        }
        return canOpen;
    }

    @Override
    public void request(OpenCallback ok, ResultListener err) {
        requestDispatcher.dispatch(ok, err);
    }
}
