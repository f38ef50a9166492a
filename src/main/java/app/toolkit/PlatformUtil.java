package app.toolkit;

import f.c_2;
import f.j_2;

public class PlatformUtil {
	public static boolean isIos() {
		// True only when the platform type reported by j_2.a is iOS.
		return j_2.a.getType() == c_2.a_2.iOS;
	}
}
