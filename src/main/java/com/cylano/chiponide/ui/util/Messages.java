/*
 * Holds this package's localized strings: at class load the static block has NLS fill each public
 * static String field from the bundle entry of the same name.
 */
package com.cylano.chiponide.ui.util;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.cylano.chiponide.ui.util.messages"; //$NON-NLS-1$
	public static String TaltarexUpdateFirmware_11;
	public static String TaltarexUpdateFirmware_13;
	public static String TaltarexUpdateFirmware_14;
	public static String TaltarexUpdateFirmware_6;
	public static String TaltarexUpdateFirmware_9;
	public static String FilteredTable_0;
	public static String FilteredTree_0;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
