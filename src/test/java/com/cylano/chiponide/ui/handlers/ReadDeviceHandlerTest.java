/*
 * Runs the read-device command on a chip project twice: first with no hex file in Debug, where a
 * message dialog must report it, then after a one-byte Intel HEX file is written, where no dialog
 * may appear. The project is deleted in finally, so a failed assertion does not leave it in the
 * workspace.
 */
package com.cylano.chiponide.ui.handlers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.List;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.junit.jupiter.api.Test;

import com.cylano.chiponide.ui.TestUtil;

public class ReadDeviceHandlerTest {
	@Test
	public void loadsTargetHexOrTellsThereIsNone() throws Exception {
		IProject project = TestUtil.createChipProject("readTest", "com.cylano.chiponide.core.projectType.c");
		try {
			TestUtil.select(project);
			// The list returned for dialogs titled ReadDeviceHandler_1 must then hold
			// ReadDeviceHandler_2, the message for the case with no hex file.
			List<String> shown = TestUtil.closeDialog(Messages.ReadDeviceHandler_1);
			TestUtil.execute("com.cylano.chiponide.ui.commands.readDevice");
			assertTrue(shown.contains(Messages.ReadDeviceHandler_2), shown.toString());

			IFolder debug = project.getFolder("Debug");
			debug.create(true, true, null);
			// Record type 0 puts 0xAB at address 0x10 and record type 1 ends the file, which is
			// named after the project as readTest.hex.
			debug.getFile("readTest.hex").create(new ByteArrayInputStream(
					(TestUtil.hexRecord(0, 0x10, 0xAB) + TestUtil.hexRecord(1, 0)).getBytes()), true, null);
			shown = TestUtil.closeDialog(Messages.ReadDeviceHandler_1);
			TestUtil.execute("com.cylano.chiponide.ui.commands.readDevice");
			// Waits 300 ms so that any dialog the command opens is seen before the test asserts
			// that none was.
			TestUtil.spin(300);
			assertEquals(0, shown.size());
		} finally {
			project.delete(true, null);
		}
	}
}
