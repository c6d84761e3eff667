package org.eclipse.cdt.managedbuilder.core;

/**
 * Stand-in for CDT's IProjectType (CDT is not on a registry): only the member the plug-in calls.
 */
public interface IProjectType {
	String getId();
}
