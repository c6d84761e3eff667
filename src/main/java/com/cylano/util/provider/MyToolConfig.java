package com.cylano.util.provider;

/**
 * Switches of the programming tool.
 */
public class MyToolConfig {
	/** When set, programming skips the chip ID check. */
	public static boolean isNoNeedChipID = false;
}
