/*
 * Shows that ServerTime returns the synced date plus the local clock time elapsed since the sync.
 * Synced at now = 50 and read at 80, it gives the date plus 30 ms. A later sync with an empty or
 * null string leaves that result unchanged.
 */
package app.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Date;

import org.junit.Test;

public class ServerTimeTest {
    private long now;

    @Test
    public void serverTimeAdvancesWithTheLocalClockFromTheSync() {
        ServerTime.setClock(() -> now);
        now = 50;
        String date = "Sat, 12 Aug 1995 13:30:00 GMT";
        ServerTime.sync(date);
        now = 80;
        assertTrue(ServerTime.isSynced());
        assertEquals(new Date(date).getTime() + 30, ServerTime.serverTime());

        ServerTime.sync("");
        ServerTime.sync(null);
        assertEquals(new Date(date).getTime() + 30, ServerTime.serverTime());
    }
}
