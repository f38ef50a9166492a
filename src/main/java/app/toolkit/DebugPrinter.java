/*
 * Writes messages to standard output only while GameSettings.debug is true.
 */
package app.toolkit;

import f.GameSettings;

public class DebugPrinter {
	public static void print(String msg) {
		if (GameSettings.debug) {
			System.out.println(msg);
		}
	}
}
