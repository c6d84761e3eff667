package org.eclipse.cdt.managedbuilder.core;

/**
 * Stand-in for CDT's IManagedProject (CDT is not on a registry): only the members the plug-in calls.
 */
public interface IManagedProject {
	IConfiguration[] getConfigurations();

	IProjectType getProjectType();
}
