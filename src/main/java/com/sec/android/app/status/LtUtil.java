/*
 * Thin wrappers over android.util.Log that put the function name, a comma, then the message, at
 * debug, info, error and verbose levels.
 */
package com.sec.android.app.status;

import android.util.Log;

class LtUtil {

	public static void log_d(String tag, String function, String msg) {
	    Log.d(tag,function + "," + msg);
	}

	public static void log_i(String tag, String function, String msg) {
	    Log.i(tag,function + "," + msg);
	}

	public static void log_e(String tag, String function, String msg) {
	    Log.e(tag,function + "," + msg);
	}

	public static void log_v(String tag, String function, String msg) {
	    Log.v(tag,function + "," + msg);
	}
}
