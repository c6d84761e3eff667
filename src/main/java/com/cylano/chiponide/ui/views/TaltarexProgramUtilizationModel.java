package com.cylano.chiponide.ui.views;

import org.eclipse.core.resources.IProject;

/**
 * The project the Program Utilization view shows.
 */
public class TaltarexProgramUtilizationModel {
	private IProject project;

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}
}
