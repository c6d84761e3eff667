/*
 * Runs project commands on a fresh chip project of type com.cylano.chiponide.core.projectType.s,
 * created and selected before each test and deleted after. Cleaning is expected to delete the
 * Debug output folder while keeping .cproject, and opening the build configuration to show the
 * project's properties dialog naming the project type.
 */
package com.cylano.chiponide.ui.handlers;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.cylano.chiponide.ui.TestUtil;

public class ProjectCommandsTest {
	private IProject project;

	@BeforeEach
	public void createProject() throws Exception {
		project = TestUtil.createChipProject("commandsTest", "com.cylano.chiponide.core.projectType.s");
		TestUtil.select(project);
	}

	@AfterEach
	public void deleteProject() throws Exception {
		project.delete(true, null);
	}

	@Test
	public void cleanProjectRemovesConfigurationOutputs() throws Exception {
		IFolder debug = project.getFolder("Debug");
		debug.create(true, true, null);
		// A single end-of-file record gives the folder a file, so the clean has something to
		// delete.
		debug.getFile("commandsTest.hex").create(new ByteArrayInputStream(":00000001FF\n".getBytes()), true, null);
		TestUtil.execute("com.cylano.chiponide.ui.commands.cleanProject");
		assertFalse(debug.exists());
		assertTrue(project.getFile(".cproject").exists());
	}

	@Test
	public void openBuildConfigShowsBuildSettings() throws Exception {
		// Armed before execute so the dialog's label texts are collected when it appears, then it
		// is closed.
		List<String> shown = TestUtil.closeDialog("Properties for commandsTest");
		TestUtil.execute("org.taltarex.studio.project.ui.action.openbuildconfig");
		assertTrue(shown.contains("com.cylano.chiponide.core.projectType.s"), shown.toString());
	}
}
