/*
 * Sends purchase and customer-id events to the AppsFlyer SDK singleton, using the Context given at
 * construction. Each purchase is logged as an af_purchase event with scaled revenue and the
 * currency fixed to USD.
 */
package app.analytics;

import android.content.Context;

import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;

public class AppsFlyerTracker implements Tracker {
    private Context context;

    public AppsFlyerTracker(Context context) {
        this.context = context;
    }

    @Override // app.analytics.Tracker
    public void logPurchase(double d, String str) {
        HashMap hashMap = new HashMap();
        // reported revenue is 70% of the given amount
        hashMap.put("af_revenue", Double.valueOf(d * 0.699999988079071d));
        hashMap.put("af_content_type", str);
        // The same string fills both the content type and the content id.
        hashMap.put("af_content_id", str);
        hashMap.put("af_currency", "USD");
        AppsFlyerLib.getInstance().logEvent(this.context, "af_purchase", hashMap);
    }

    @Override // app.analytics.Tracker
    public void setCustomerId(String str) {
        AppsFlyerLib.getInstance().setCustomerIdAndLogSession(str, this.context);
    }
}
