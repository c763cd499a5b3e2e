package com.ibm.di.dispatcher.utils;

/**
 * Compile-time switches for extra diagnostics.
 */
public class CondCompile {

	/**
	 * Logs every read, hit and purge of the assembly line caches.
	 */
	public static final boolean debugAssemblyLineCache = false;
}
