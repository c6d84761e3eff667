/*
 * Supplies the translated UI strings for the preference pages. When the class is loaded, the
 * static initializer calls NLS.initializeMessages, which fills each public static String field
 * with the value of the matching key in the messages bundle. The fields are grouped by the page or
 * editor that displays them.
 */
package com.cylano.chiponide.ui.preferences;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS {
	/**
	 * The bundle's base name, which resolves to messages.properties in this package plus any
	 * locale-specific variants.
	 */
	private static final String BUNDLE_NAME = "com.cylano.chiponide.ui.preferences.messages"; //$NON-NLS-1$
	
	//PathSettingDialog
	public static String PathSettingDialog_0;
	public static String PathSettingDialog_1;
	public static String PathSettingDialog_10;
	public static String PathSettingDialog_11;
	public static String PathSettingDialog_2;
	public static String PathSettingDialog_3;
	public static String PathSettingDialog_4;   
	public static String PathSettingDialog_5;
	public static String PathSettingDialog_6;
	public static String PathSettingDialog_7;
	public static String PathSettingDialog_8;
	
	public static String PathsPreferencePage_0;
	
	// AssemblyEditorPreference
	public static String PREFRERENCE_CANCONTENTASSITANT_TEXT;
	public static String PREFRERENCE_CANHOVER_TEXT;
	
	// AssemblyEditorContentAssistPreferencePage
	public static String ASMEditorContantAssitantPreferencePage_text_text;
	public static String ASMEditorContantAssitantPreferencePage_text_text1;
	
	// ASMEditorHoverPreferencePage
	public static String ASMEditorHoverPreferencePage_0;
	public static String ASMEditorHoverPreferencePage_3;
	public static String ASMEditorHoverPreferencePage_4;
	
	public static String ASMEditorHoverPreferencePage_text_text;
	public static String ASMEditorHoverPreferencePage_text_text1;
	// TaltaRexPathsFieldEditor
	public static String TaltaRexPathsFieldEditor_0;
	public static String TaltaRexPathsFieldEditor_1;
	public static String TaltaRexPathsFieldEditor_2;
	public static String TaltaRexPathsFieldEditor_3;
	public static String TaltaRexPathsFieldEditor_4;
	public static String TaltaRexPathsFieldEditor_5;
	public static String TaltaRexPathsFieldEditor_6;
	
	// CustomKeywords
	public static String CustomKeywords_1;
	public static String CustomKeywords_2;
	public static String CustomKeywords_5;
	
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}
	
}
