/*
 * Gates verbose logging behind the static DEBUG flag, which is off by default.
 */
package dd.watchmaster.common;

public class Cons {
	public static boolean DEBUG = false;

	public static void log(String log) {
		if (DEBUG)
			Logg.v(log);
	}
}
