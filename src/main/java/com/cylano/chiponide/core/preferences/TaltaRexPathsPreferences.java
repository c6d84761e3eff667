package com.cylano.chiponide.core.preferences;

import org.eclipse.jface.preference.IPreferenceStore;

import com.cylano.chiponide.ui.UiActivator;

/**
 * The path preferences, one folder per TaltaRexPath (key TaltaRexPath.getKey()), in the
 * plug-in's preference store.
 */
public class TaltaRexPathsPreferences {
	public static IPreferenceStore getPreferenceStore() {
		return UiActivator.getDefault().getPreferenceStore();
	}
}
