package com.cylano.hex.ui;

import com.cylano.chiponide.ui.UiActivator;

/**
 * The hex-file part of the plug-in; its files are in the same bundle as UiActivator's.
 */
public class HexUiActivator {
	public static String getFilePathFromPlugin(String name) {
		return UiActivator.getFilePathFromPlugin(name);
	}
}
