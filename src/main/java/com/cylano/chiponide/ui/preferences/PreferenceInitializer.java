/*
 * Registers default values in the plug-in's preference store for the colours of the assembler
 * editor's word kinds and labels, and for the hover and content assist switches.
 */
package com.cylano.chiponide.ui.preferences;

import org.eclipse.core.runtime.preferences.AbstractPreferenceInitializer;
import org.eclipse.jface.preference.IPreferenceStore;

import com.cylano.chiponide.ui.UiActivator;

/**
 * Defaults of the assembler editor preferences: the word colours ("red,green,blue[,bold]") and the
 * hover and content assist switches.
 */
public class PreferenceInitializer extends AbstractPreferenceInitializer {
	@Override
	public void initializeDefaultPreferences() {
		// Only defaults are set here; values the user has stored take precedence over them.
		IPreferenceStore store = UiActivator.getDefault().getPreferenceStore();
		// Colour values use the format that TextAttributeConverter parses: three components from 0
		// to 255 and an optional "bold".
		store.setDefault("preferences.textcolor.instruction", "127,0,85,bold");
		store.setDefault("preferences.textcolor.pseudo.instruction", "0,128,128");
		store.setDefault("preferences.textcolor.segment", "128,64,0,bold");
		store.setDefault("preferences.textcolor.register", "0,0,192");
		store.setDefault("preferences.textcolor.specialregister", "0,96,160,bold");
		store.setDefault("preferences.textcolor.bitname", "96,96,0");
		store.setDefault("preferences.textcolor.customword", "160,0,160");
		store.setDefault("preferences.textcolor.label", "0,128,0,bold");
		store.setDefault("preferences.asmeditor.canhover", true);
		store.setDefault("preferences.asmeditor.cancontontassitant", true);
	}
}
