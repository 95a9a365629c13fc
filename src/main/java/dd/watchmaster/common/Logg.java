/*
 * Writes verbose log lines under one fixed tag.
 */
package dd.watchmaster.common;

import android.util.Log;

public class Logg {
	private static final String TAG = "WatchMaster";

	public static void v(String log) {
		Log.v(TAG, log);
	}
}
