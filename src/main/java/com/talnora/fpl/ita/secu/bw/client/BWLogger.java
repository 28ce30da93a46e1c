package com.talnora.fpl.ita.secu.bw.client;

import android.util.Log;

/**
 * Holds one fixed tag per instance. Each getLogger call builds a new instance, and nothing is
 * cached.
 */
public class BWLogger {
	
	private String tag; 

	private BWLogger (Class clazz) {
		// getCanonicalName returns null for anonymous and local classes, so such a class gives a
		// null tag.
		this.tag = clazz.getCanonicalName();
	}
	
	private BWLogger (String tag) {
		this.tag = tag;
	}

	/**
	 * Retrieve a BWLogger instance
	 * @param clazz source class
	 */
	public static BWLogger getLogger (Class clazz) {
		return new BWLogger(clazz);
	} 
	
	/**
	 * Retrieve a BWLogger instance
	 * @param customTag the tag to use in the logging
	 */
	public static BWLogger getLogger (String customTag) {
		return new BWLogger(customTag);
	}
	
	/**
	 * Log some data in the debug level
	 * @param message string to be logged 
	 */
	public void debug (String message) {	
		Log.d(tag, message);
	}
	
	/**
	 * Log some data in the info level
	 * @param message string to be logged 
	 */
	public void info (String message) {
		Log.i(tag, message);
	}
	
	/**
	 * Log some data in the warning level
	 * @param message string to be logged 
	 */
	public void warn (String message) {
		Log.w(tag, message);
	}
	
	/**
	 * Log some data in the error level
	 * @param message string to be logged 
	 */
	public void error (String message) {
		Log.e(tag, message);
	}
	
	public void error(String message, Exception e) {
		Log.e(tag, message, e);
	}
}
