package ad.provider;

import app.dialog.DialogBuilder;

/**
 * Supplies the dialog used to show ads.
 */
public abstract class AdProvider {

    /**
     * get ad dialog instance.
     *
     * @return ad dialog builder.
     */
    public abstract DialogBuilder createView();
}
