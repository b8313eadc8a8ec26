/*
 * Stand-in for Parse's crash-reporting add-on, which no served Parse jar holds and whose service
 * is gone. enable() does nothing; crashes are logged by Utils.crashReport.
 */
package com.parse;

import android.content.Context;

public class ParseCrashReporting {

	public static void enable(Context context) {
	}
}
