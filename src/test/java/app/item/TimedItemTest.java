/*
 * Runs a timed item through its life with plain HeadlessGame setup: it ends, receives two grants
 * of minutes, and is used up again.
 */
package app.item;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.backends.headless.HeadlessApplication;
import testing.HeadlessGame;

/**
 * A timed item counts minutes: each grant adds to the time left, and using it up ends it.
 */
public class TimedItemTest {
    private static HeadlessApplication app;

    @BeforeClass
    public static void startHeadless() {
        app = HeadlessGame.plain();
    }

    @AfterClass
    public static void stopHeadless() {
        app.exit();
    }

    @Test
    public void grantedMinutesAddUpAndUsingTheItemEndsIt() {
        ItemType coupon = ItemType.REVIVAL_COUPON;
        // Consuming first clears any time left from earlier state, so the item starts inactive
        // with 0 ms left.
        coupon.consume();
        assertFalse(coupon.isActive());
        assertEquals(0L, coupon.getRemainingMillis());

        coupon.add(10);
        coupon.add(5);
        assertTrue(coupon.isActive());
        long left = coupon.getRemainingMillis();
        // 10 + 5 = 15 minutes are granted; the lower bound of 14 minutes allows for time passing
        // before the read.
        assertTrue(left > 14 * 60_000L && left <= 15 * 60_000L);

        coupon.consume();
        assertFalse(coupon.isActive());
        // describe takes minutes, separate from the item's state: 90 minutes gives "1.5h".
        assertEquals("1.5h", coupon.describe(90));
    }
}
