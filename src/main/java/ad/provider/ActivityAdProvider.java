/*
 * Gives the ad system a provider whose createView builds an AdType dialog for the Activity passed
 * in at construction.
 */
package ad.provider;

import android.app.Activity;

import app.dialog.AdType;
import app.dialog.DialogBuilder;

public class ActivityAdProvider extends AdProvider {
    private Activity activity;

    public ActivityAdProvider(Activity activity) {
        this.activity = activity;
    }

    @Override
    public DialogBuilder createView() {
        return new AdType(activity);
    }
}
