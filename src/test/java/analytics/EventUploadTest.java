/*
 * Swaps the analytics tracker for a dynamic proxy that records every call, then drives the
 * uploader as a purchase and the title screen would. Events and property maps go into two parallel
 * lists, so index i of one belongs to index i of the other. The test finds entries by event name,
 * checks the pay event's price and SKU, and then checks that the next property upload carries the
 * paid amount and the coins currently held.
 */
package analytics;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.services.EventUploader;

import app.item.Currency;
import testing.HeadlessGame;

/**
 * The event upload (EventUploader) as purchases and the title screen call it: a payment goes out
 * as a pay event, and the user properties sent afterwards carry that amount and the coins held.
 */
public class EventUploadTest {
    /**
     * Static and never cleared, so the lists keep every call made in the class; lookups by name
     * rely on indexOf and lastIndexOf.
     */
    private static final List<String> events = new ArrayList<>();
    private static final List<HashMap<String, Object>> props = new ArrayList<>();

    @BeforeClass
    public static void start() {
        HeadlessGame.start();
    }

    @AfterClass
    public static void stop() {
        HeadlessGame.stop();
    }

    /** A tracker that keeps what it is sent. */
    @SuppressWarnings("unchecked")
    private static AnalyticsTracker recorder() {
        // Only trackEvent and setProperties are recorded; every other tracker method returns null,
        // which works for void methods but would throw if one returned a primitive.
        return (AnalyticsTracker) Proxy.newProxyInstance(AnalyticsTracker.class.getClassLoader(),
                new Class<?>[]{AnalyticsTracker.class}, (p, m, a) -> {
                    if (m.getName().equals("trackEvent")) {
                        events.add((String) a[0]);
                        // Unchecked cast; a map argument that is not a HashMap would throw
                        // ClassCastException inside the proxy.
                        props.add((HashMap<String, Object>) a[1]);
                    } else if (m.getName().equals("setProperties")) {
                        events.add("properties");
                        props.add((HashMap<String, Object>) a[0]);
                    }
                    return null;
                });
    }

    @Test
    public void paymentIsReportedAndCarriedIntoUserProperties() {
        Analytics.setTracker(recorder());
        EventUploader uploader = EventUploader.getInstance();

        uploader.uploadPay("order-1", 499, "coins_1", "shop");
        // indexOf returns -1 if no pay event was sent, and props.get(-1) then throws instead of
        // failing the assertion.
        int pay = events.indexOf("payEvent");
        assertEquals(499, props.get(pay).get("price"));
        assertEquals("coins_1", props.get(pay).get("sku"));

        uploader.uploadProps();
        // The last properties entry is the one this upload sent, so any earlier uploads do not
        // count.
        int sent = events.lastIndexOf("properties");
        assertEquals(499, props.get(sent).get("payAmount"));
        // Compared with the coin amount at assertion time, so the upload must report the current
        // balance.
        assertEquals(Currency.COIN.getAmount(), props.get(sent).get("coin"));
    }
}
