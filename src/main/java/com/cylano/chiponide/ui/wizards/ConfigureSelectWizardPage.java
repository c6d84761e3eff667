package com.cylano.chiponide.ui.wizards;

/**
 * The configuration page of the new project wizard; set when a chip was chosen.
 */
public class ConfigureSelectWizardPage {
	public static boolean isInit = false;
}
