/*
 * Analytics contract: log a purchase amount with a content string, and set a customer id.
 */
package app.analytics;

public interface Tracker {
    void logPurchase(double d, String str);

    void setCustomerId(String str);
}
