/*
 * Loads localized strings for the language dialog: at class load NLS fills each public static
 * String field from the bundle key of the same name.
 */
package com.cylano.language.action;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * Base name of the properties bundle, looked up on the classpath with locale suffixes.
	 */
	private static final String BUNDLE_NAME = "com.cylano.language.action.messages"; //$NON-NLS-1$

	public static String ChangeLaguageAction_0;
	public static String ChangeLaguageAction_1;
	public static String LanguagePage_0;
	public static String LanguagePage_1;
	public static String LanguagePage_2;
	public static String LanguagePage_3;
	public static String LanguagePage_4;
	public static String LanguagePage_5;
	public static String LanguagePage_6;
	public static String LanguagePage_7;
	public static String LanguagePage_8;
	public static String LanguagePage_9;
	public static String CommunityHtml;

	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
}
