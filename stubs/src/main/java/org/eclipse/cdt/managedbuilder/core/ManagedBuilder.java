package org.eclipse.cdt.managedbuilder.core;

import java.util.Map;

import org.eclipse.cdt.core.resources.ACBuilder;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Stand-in for CDT's managed builder (CDT is not on a registry). There is no tool chain here: a
 * build compiles nothing and says so in a marker on the project. Clean removes the output folder
 * of each configuration; a build cleans first when setBuildClearProjectBeforeBuildChanges(true)
 * was asked.
 */
public class ManagedBuilder extends ACBuilder {
	public static final String ID = "com.cylano.chiponide.stubs.genmakebuilder";

	@Override
	protected IProject[] build(int kind, Map<String, String> args, IProgressMonitor monitor) throws CoreException {
		IsWorkINBuild = true;
		try {
			if (buildClearProjectBeforeBuild) {
				buildClearProjectBeforeBuild = false;
				clean(monitor);
			}
			IProject project = getProject();
			project.deleteMarkers(IMarker.PROBLEM, false, IResource.DEPTH_ZERO);
			IMarker marker = project.createMarker(IMarker.PROBLEM);
			marker.setAttribute(IMarker.SEVERITY, IMarker.SEVERITY_INFO);
			marker.setAttribute(IMarker.MESSAGE, "No tool chain installed: the build compiled nothing.");
		} finally {
			IsWorkINBuild = false;
		}
		return null;
	}

	@Override
	protected void clean(IProgressMonitor monitor) throws CoreException {
		IManagedBuildInfo info = ManagedBuildManager.getBuildInfo(getProject());
		if (info == null) {
			return;
		}
		for (IConfiguration cfg : info.getManagedProject().getConfigurations()) {
			IFolder output = getProject().getFolder(cfg.getName());
			if (output.exists()) {
				output.delete(true, monitor);
			}
		}
	}
}
