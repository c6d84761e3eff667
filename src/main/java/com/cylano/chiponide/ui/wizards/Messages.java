package com.cylano.chiponide.ui.wizards;

import org.eclipse.osgi.util.NLS;

/**
 * NLS bundle for the wizard pages: each public field is filled at class load with the value of
 * the same-named key in the messages resource bundle.
 */
public class Messages extends NLS {
	private static final String BUNDLE_NAME = "com.cylano.chiponide.ui.wizards.messages"; //$NON-NLS-1$
	public static String HardwareSelectWizardPage_2;
	public static String HardwareSelectWizardPage_5;
	public static String HardwareSelectWizardPage_6;
	public static String HardwareSelectWizardPage_7;
	public static String HardwareSelectWizardPage_8;
	public static String HardwareSelectWizardPage_PageName;
	static {
		NLS.initializeMessages(BUNDLE_NAME, Messages.class);
	}

	private Messages() {
	}
}
