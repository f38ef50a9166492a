/*
 * Clock reading Android's elapsed realtime: milliseconds since boot, sleep included.
 */
package app.time;

import android.os.SystemClock;

public class ElapsedClock implements Clock {
	@Override
	public long now() {
		return SystemClock.elapsedRealtime();
	}
}
