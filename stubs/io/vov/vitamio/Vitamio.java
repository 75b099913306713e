// Stand-in for the Vitamio library's Vitamio class: there are no native libraries to unpack,
// so initialize(Context) only records that it ran and isInitialized(Context) reports it.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

	private static boolean initialized;

	public static boolean initialize(Context context) {
		initialized = true;
		return true;
	}

	public static boolean isInitialized(Context context) {
		return initialized;
	}
}
