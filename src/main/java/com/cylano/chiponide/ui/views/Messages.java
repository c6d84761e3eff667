/*
 * Holds localized UI strings for the dialogs and views of this package as public static fields.
 * When the class loads, the static block calls NLS.initializeMessages. That call reads the bundle
 * named by BUNDLE_NAME and assigns each field the value whose key equals the field name. A field
 * with no matching key gets a missing-message text instead of null.
 */
package com.cylano.chiponide.ui.views;

import org.eclipse.osgi.util.NLS;

@SuppressWarnings({"nls"})
public class Messages extends NLS {
	// Base name of the properties bundle: messages.properties in the com/cylano/chiponide/ui/views
	// package, with locale variants picked by NLS for the current locale.
	private static final String BUNDLE_NAME = "com.cylano.chiponide.ui.views.messages"; //$NON-NLS-1$
	// Each field name is a bundle key, so renaming a field or its key breaks the match.
	// McuConfigDialogIDE reads the McuConfigDialogIDE_ fields for its title, group, column and
	// button texts.
	public static String TaltarexProgramUtilizationComponent_11;
	public static String TaltarexProgramUtilizationComponent_13;
	public static String TaltarexProgramUtilizationComponent_15;
	public static String TaltarexProgramUtilizationComponent_17;
	public static String TaltarexProgramUtilizationComponent_18;
	public static String TaltarexProgramUtilizationComponent_19;
	public static String TaltarexProgramUtilizationComponent_23;
	public static String TaltarexProgramUtilizationComponent_26;
	public static String TaltarexProgramUtilizationComponent_31;
	public static String TaltarexProgramUtilizationComponent_33;
	public static String TaltarexProgramUtilizationComponent_34;
	public static String TaltarexProgramUtilizationComponent_35;
	public static String TaltarexProgramUtilizationComponent_36;
	public static String TaltarexProgramUtilizationComponent_37;
	public static String TaltarexProgramUtilizationComponent_38;
	public static String TaltarexProgramUtilizationComponent_41;
	public static String TaltarexProgramUtilizationComponent_50;
	public static String TaltarexProgramUtilizationComponent_8;
	public static String TaltarexProgramUtilizationComponent_9;
	public static String TaltarexView_0;
	public static String TaltarexView_4;
	public static String McuConfigDialogIDE_11;
	public static String McuConfigDialogIDE_12;
	public static String McuConfigDialogIDE_13;
	public static String McuConfigDialogIDE_14;
	public static String McuConfigDialogIDE_15;
	public static String McuConfigDialogIDE_17;
	public static String McuConfigDialogIDE_18;
	public static String McuConfigDialogIDE_19;
	public static String McuConfigDialogIDE_20;
	public static String McuConfigDialogIDE_21;
	public static String McuConfigDialogIDE_22;
	public static String McuConfigDialogIDE_23;
	public static String McuConfigDialogIDE_24;
	public static String McuConfigDialogIDE_25;
	public static String McuConfigDialogIDE_8;
	public static String McuConfigDialogIDE_9;
	public static String SetWhichWorkDialog_12;
	public static String SetWhichWorkDialog_13;
	public static String SetWhichWorkDialog_14;
	public static String SetWhichWorkDialog_18;
	public static String SetWhichWorkDialog_2;
	public static String SetWhichWorkDialog_21;
	public static String SetWhichWorkDialog_22;
	public static String SetWhichWorkDialog_23;
	public static String SetWhichWorkDialog_24;
	public static String SetWhichWorkDialog_25;
	public static String SetWhichWorkDialog_26;
	public static String SetWhichWorkDialog_29;
	public static String SetWhichWorkDialog_30;
	public static String SetWhichWorkDialog_32;
	public static String SetWhichWorkDialog_33;
	public static String SetWhichWorkDialog_4;
	public static String SetWhichWorkDialog_6;
	public static String SetWhichWorkDialog_7;
	public static String UtilizationViewerConfigurationFactory_14;
	public static String UtilizationViewerConfigurationFactory_15;
	public static String UtilizationViewerConfigurationFactory_17;
	public static String UtilizationViewerConfigurationFactory_20;
	public static String SetWhichWorkDialog_btnIcsp_text;
	static {
		// initialize resource bundle
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	// Private constructor: the class only holds static strings and is never instantiated.
	private Messages() {
	}
}
