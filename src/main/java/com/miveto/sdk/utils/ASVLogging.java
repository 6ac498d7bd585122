package com.miveto.sdk.utils;

/**
 * Compile-time switch; when false, javac drops code guarded by this flag.
 */
public interface ASVLogging {

	/**
	 * Logging flag
	 * -------------
	 * Enable this flag if you want to enable logging
	 * Don't enable this unless only if required
	 */
	boolean LOGGING = false;

}
