/*
 * Checks that a new project's properties start at their defaults, that changes made on the object
 * the property manager returns stay local until save, and that a fresh lookup after save carries
 * the saved values. The project is created before the checks and deleted in finally, so a failed
 * assertion leaves nothing behind in the workspace.
 */
package com.cylano.chiponide.core.properties;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.junit.jupiter.api.Test;

public class TaltaRexProjectPropertiesTest {
	@Test
	public void savedAndReadBack() throws Exception {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject("propsTest");
		project.create(null);
		project.open(null);
		try {
			TaltaRexProjectProperties props = ProjectPropertyManager.getPropertyManager(project).getProjectProperties();
			// These are the values a project with nothing stored is expected to have: only
			// download region 0 starts enabled.
			assertEquals("KF32F310DN-A", props.getchipName());
			assertEquals("KF32-GCC", props.getCompilerType());
			assertEquals("-1", props.getfrFlashUsed());
			assertTrue(props.isFdiffdownload0_enable());
			assertFalse(props.isFdiffdownload1_enable());
			props.setchipName("KF32A151SB-C");
			props.setFdebugRunMode(2);
			props.setFdiffdownload1_address(4096L);
			props.setFdiffdownload1_enable(true);
			// unsaved changes stay with this object
			assertEquals("KF32F310DN-A", ProjectPropertyManager.getPropertyManager(project).getProjectProperties().getchipName());
			props.save();

			// A new lookup through the manager, not the edited object, proves the values came back
			// from the stored settings.
			TaltaRexProjectProperties read = ProjectPropertyManager.getPropertyManager(project).getProjectProperties();
			assertEquals("KF32A151SB-C", read.getchipName());
			assertEquals(2, read.getFdebugRunMode());
			assertEquals(4096L, read.getFdiffdownload1_address());
			assertTrue(read.isFdiffdownload1_enable());
		} finally {
			project.delete(true, null);
		}
	}
}
