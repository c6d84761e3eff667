package org.eclipse.cdt.core.resources;

import org.eclipse.core.resources.IncrementalProjectBuilder;

/**
 * Stand-in for CDT's ACBuilder (CDT is not on a registry), with the two members of the patched
 * CDT core the plug-in was made for: IsWorkINBuild is true while a build runs, and
 * setBuildClearProjectBeforeBuildChanges(true) asks for a clean before the next build.
 */
public abstract class ACBuilder extends IncrementalProjectBuilder {
	public static boolean IsWorkINBuild = false;
	protected static boolean buildClearProjectBeforeBuild = false;

	public static void setBuildClearProjectBeforeBuildChanges(boolean clear) {
		buildClearProjectBeforeBuild = clear;
	}
}
