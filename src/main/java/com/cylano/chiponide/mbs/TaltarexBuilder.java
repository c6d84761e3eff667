package com.cylano.chiponide.mbs;

import java.util.Map;

import org.eclipse.cdt.managedbuilder.core.IManagedBuildInfo;
import org.eclipse.cdt.managedbuilder.core.ManagedBuildManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Runs after the managed builder of a chip project and tells the Program Utilization view that
 * the project was built: canRefresh and canRefreshMessage ("project;configuration").
 */
public class TaltarexBuilder extends IncrementalProjectBuilder {
	public static final String BUILDER_ID = "com.cylano.chiponide.ui.taltarexbuilder";
	public static boolean canRefresh = false;
	public static String canRefreshMessage = null;

	@Override
	protected IProject[] build(int kind, Map<String, String> args, IProgressMonitor monitor) throws CoreException {
		IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(getProject());
		if (info != null) {
			canRefreshMessage = getProject().getName() + ";" + info.getConfigurationName();
			canRefresh = true;
		}
		return null;
	}
}
