package com.cylano.chiponide.core.properties;

import org.eclipse.core.resources.IProject;
import org.osgi.service.prefs.BackingStoreException;

/**
 * Gives the chip properties of one project, read from its project preferences.
 */
public class ProjectPropertyManager {
	private final TaltaRexProjectProperties properties;

	private ProjectPropertyManager(IProject project) {
		properties = new TaltaRexProjectProperties(project);
	}

	public static ProjectPropertyManager getPropertyManager(IProject project) {
		return new ProjectPropertyManager(project);
	}

	/** The defaults, not bound to a project. */
	public static TaltaRexProjectProperties getDefaultProperties() {
		return new TaltaRexProjectProperties(null);
	}

	public TaltaRexProjectProperties getProjectProperties() {
		return properties;
	}

	public void save() throws BackingStoreException {
		properties.save();
	}
}
