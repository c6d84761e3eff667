package com.cylano.chiponide.core;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.ui.plugin.AbstractUIPlugin;

import com.cylano.chiponide.ui.UiActivator;

/**
 * The core part of the plug-in. It shares the bundle, and so the log, of UiActivator.
 */
public class CoreActivator extends AbstractUIPlugin {
	public static final String PLUGIN_ID = "com.cylano.chiponide.core";
	private static final CoreActivator plugin = new CoreActivator();

	public static CoreActivator getDefault() {
		return plugin;
	}

	public void log(IStatus status) {
		UiActivator.getDefault().getLog().log(status);
	}
}
