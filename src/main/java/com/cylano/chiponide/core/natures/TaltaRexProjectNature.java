/*
 * Marks a project as a chip project and, when the platform configures the nature, appends
 * TaltarexBuilder to the project's build spec. addTaltaRexNature adds the nature id to the
 * description; setting that description makes the platform create this nature, call setProject and
 * then configure.
 */
package com.cylano.chiponide.core.natures;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;

import com.cylano.chiponide.mbs.TaltarexBuilder;

/**
 * The nature of the chip projects; the property pages are shown for projects that have it. It
 * adds TaltarexBuilder after the project's other builders.
 */
public class TaltaRexProjectNature implements IProjectNature {
	public static final String NATURE_ID = "com.cylano.chiponide.ui.taltarexnature";
	private IProject project;

	public static void addTaltaRexNature(IProject project) throws CoreException {
		// Returns early so the nature id is never listed twice.
		if (project.hasNature(NATURE_ID)) {
			return;
		}
		IProjectDescription description = project.getDescription();
		String[] natures = description.getNatureIds();
		String[] newNatures = new String[natures.length + 1];
		System.arraycopy(natures, 0, newNatures, 0, natures.length);
		newNatures[natures.length] = NATURE_ID;
		description.setNatureIds(newNatures);
		project.setDescription(description, null);
	}

	@Override
	public void configure() throws CoreException {
		IProjectDescription description = project.getDescription();
		ICommand[] spec = description.getBuildSpec();
		// If the builder command is already present, configure stops, so repeated configuration
		// never adds a second one.
		for (ICommand command : spec) {
			if (command.getBuilderName().equals(TaltarexBuilder.BUILDER_ID)) {
				return;
			}
		}
		ICommand[] newSpec = new ICommand[spec.length + 1];
		System.arraycopy(spec, 0, newSpec, 0, spec.length);
		// Appended at the end, so the builder runs after every builder already in the spec.
		newSpec[spec.length] = description.newCommand();
		newSpec[spec.length].setBuilderName(TaltarexBuilder.BUILDER_ID);
		description.setBuildSpec(newSpec);
		project.setDescription(description, null);
	}

	@Override
	public void deconfigure() throws CoreException {
	}

	@Override
	public IProject getProject() {
		return project;
	}

	@Override
	public void setProject(IProject project) {
		this.project = project;
	}
}
