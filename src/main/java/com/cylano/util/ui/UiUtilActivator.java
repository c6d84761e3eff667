package com.cylano.util.ui;

import com.cylano.chiponide.ui.UiActivator;

/**
 * Files and console of the utility part of the plug-in; both are the ones of UiActivator.
 */
public class UiUtilActivator {
	/** When set, each message brings the console to the front. */
	public static boolean isNeedShowConsoleFlag = false;
	private static final UiUtilActivator instance = new UiUtilActivator();

	public static UiUtilActivator getDefault() {
		return instance;
	}

	public static String getFilePathFromPlugin(String name) {
		return UiActivator.getFilePathFromPlugin(name);
	}

	public void writeErrMessage(String message) {
		UiActivator.getDefault().writeErrMessage(message);
	}
}
