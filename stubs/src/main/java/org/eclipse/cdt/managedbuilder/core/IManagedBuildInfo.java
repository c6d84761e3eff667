package org.eclipse.cdt.managedbuilder.core;

/**
 * Stand-in for CDT's IManagedBuildInfo (CDT is not on a registry): only the members the plug-in calls.
 */
public interface IManagedBuildInfo {
	String getConfigurationName();

	IConfiguration getDefaultConfiguration();

	IManagedProject getManagedProject();
}
