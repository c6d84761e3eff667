/*
 * Build info is kept as a properties text in .cproject, whereas CDT stores XML there; the
 * configurations are always written as Debug and Release.
 */
package org.eclipse.cdt.managedbuilder.core;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Properties;

import org.eclipse.cdt.managedbuilder.macros.IBuildMacro;
import org.eclipse.cdt.managedbuilder.macros.IBuildMacroProvider;
import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * Stand-in for CDT's managed build (CDT is not on a registry). A project's build info is kept in
 * the small properties file BUILD_FILE: its project type id, its configurations (Debug and
 * Release) and the default one (Debug). The one macro known, BuildArtifactFileBaseName, is the
 * project name.
 */
public class ManagedBuildManager {
	public static final String BUILD_FILE = ".cproject";
	public static final String ARTIFACT_MACRO = "BuildArtifactFileBaseName";

	private static final IBuildMacroProvider macroProvider = new IBuildMacroProvider() {
		@Override
		public IBuildMacro getMacro(String macroName, int contextType, Object contextData, boolean parents) {
			// Only BuildArtifactFileBaseName in a configuration context gives a macro here, fixed
			// to the project name; CDT defines many more macros.
			if (!ARTIFACT_MACRO.equals(macroName) || !(contextData instanceof Configuration)) {
				return null;
			}
			final String value = ((Configuration) contextData).project.getName();
			return () -> value;
		}

		@Override
		public String resolveValue(String value, String nonexistent, String delimiter, int contextType, Object contextData) {
			return value;
		}
	};

	/** Writes the build file of a new managed project and gives it the managed builder. */
	public static void createBuildInfo(IProject project, String projectTypeId) throws CoreException {
		writeBuildInfo(project, projectTypeId, "Debug");
		IProjectDescription description = project.getDescription();
		for (ICommand command : description.getBuildSpec()) {
			if (command.getBuilderName().equals(ManagedBuilder.ID)) {
				return;
			}
		}
		ICommand command = description.newCommand();
		command.setBuilderName(ManagedBuilder.ID);
		ICommand[] spec = description.getBuildSpec();
		ICommand[] newSpec = new ICommand[spec.length + 1];
		newSpec[0] = command;
		System.arraycopy(spec, 0, newSpec, 1, spec.length);
		description.setBuildSpec(newSpec);
		project.setDescription(description, null);
	}

	/** Writes the build file: project type, configurations Debug and Release, the default one. */
	public static void writeBuildInfo(IProject project, String projectTypeId, String defaultName) throws CoreException {
		String text = "projectType=" + projectTypeId + "\nconfigurations=Debug,Release\ndefault=" + defaultName + "\n";
		IFile file = project.getFile(BUILD_FILE);
		InputStream in = new ByteArrayInputStream(text.getBytes());
		if (file.exists()) {
			file.setContents(in, true, false, null);
		} else {
			file.create(in, true, null);
		}
	}

	public static IManagedBuildInfo getBuildInfo(IResource resource) {
		return resource == null ? null : getBuildInfoLegacy(resource.getProject());
	}

	public static synchronized IManagedBuildInfo getBuildInfoLegacy(IProject project) {
		if (project == null) {
			return null;
		}
		IFile file = project.getFile(BUILD_FILE);
		if (!file.exists()) {
			return null;
		}
		Properties props = new Properties();
		try (InputStream in = file.getContents(true)) {
			props.load(in);
		} catch (Exception e) {
			return null;
		}
		return new Info(project, props);
	}

	public static IBuildMacroProvider getBuildMacroProvider() {
		return macroProvider;
	}

	private static class Configuration implements IConfiguration {
		private final IProject project;
		private final String name;

		Configuration(IProject project, String name) {
			this.project = project;
			this.name = name;
		}

		@Override
		public String getName() {
			return name;
		}
	}

	private static class Info implements IManagedBuildInfo, IManagedProject, IProjectType {
		private final String typeId;
		private final String defaultName;
		private final IConfiguration[] configurations;

		Info(IProject project, Properties props) {
			typeId = props.getProperty("projectType", "");
			defaultName = props.getProperty("default", "Debug");
			String[] names = props.getProperty("configurations", "Debug,Release").split(",");
			configurations = new IConfiguration[names.length];
			for (int i = 0; i < names.length; i++) {
				configurations[i] = new Configuration(project, names[i].trim());
			}
		}

		@Override
		public String getConfigurationName() {
			return defaultName;
		}

		@Override
		public IConfiguration getDefaultConfiguration() {
			for (IConfiguration cfg : configurations) {
				if (cfg.getName().equals(defaultName)) {
					return cfg;
				}
			}
			return configurations[0];
		}

		@Override
		public IManagedProject getManagedProject() {
			return this;
		}

		@Override
		public IConfiguration[] getConfigurations() {
			return configurations;
		}

		@Override
		public IProjectType getProjectType() {
			return this;
		}

		@Override
		public String getId() {
			return typeId;
		}
	}
}
