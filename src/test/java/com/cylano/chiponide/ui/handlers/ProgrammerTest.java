/*
 * Runs the programmer commands through the workbench command service and checks their effect on
 * ProgrammerDriver, DeviceManager's static fields, the console and the dialogs they open.
 * attachProgrammer sets system properties for the programmer port, the serial ports and the
 * version triple, puts DeviceManager into ICSP mode on that port, and creates a C chip project
 * selected in the Project Explorer; detachProgrammer clears the port properties and deletes the
 * project. DeviceManager's fields are static and persist across tests, so tests set the mode flags
 * they rely on.
 */
package com.cylano.chiponide.ui.handlers;

import static com.cylano.chiponide.ui.TestUtil.execute;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ProjectScope;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.osgi.service.prefs.Preferences;

import com.cylano.chiponide.ui.TestUtil;
import com.cylano.chiponide.ui.util.TaltarexUpdateFirmware;
import com.cylano.chiponide.ui.views.TaltarexProgramUtilizationManager;
import com.cylano.hex.core.Memory;
import com.cylano.util.communicate.DeviceManager;
import com.cylano.util.provider.ConfigurationFactory;

import stubs.programmer.ProgrammerDriver;

public class ProgrammerTest {
	/**
	 * The tests expect this port to be seen as the programmer, and /dev/ttyS0 as a plain serial
	 * port.
	 */
	private static final String PORT = "/dev/ttyKF0";
	private IProject project;

	@BeforeEach
	public void attachProgrammer() throws Exception {
		System.setProperty("programmer.port", PORT);
		System.setProperty("programmer.serialports", "/dev/ttyS0");
		System.setProperty("programmer.version", "1,2,12");
		DeviceManager.portName = PORT;
		DeviceManager.isProModeICSP = true;
		DeviceManager.isProModeSWD = false;
		DeviceManager.isProModeISP = false;
		project = TestUtil.createChipProject("programmerTest", "com.cylano.chiponide.core.projectType.c");
		TestUtil.select(project);
	}

	@AfterEach
	public void detachProgrammer() throws Exception {
		System.clearProperty("programmer.port");
		System.clearProperty("programmer.serialports");
		System.clearProperty("programmer.others");
		project.delete(true, null);
	}

	private void setChipPower(String power) throws Exception {
		// The chip power lives in the project-scope node of the core plug-in; flush writes it out
		// before a command reads it.
		Preferences node = new ProjectScope(project).getNode("com.cylano.chiponide.core");
		node.put("fChipPower", power);
		node.flush();
	}

	@Test
	public void powerOnAndOff() throws Exception {
		setChipPower("3.3");
		execute("com.cylano.chiponide.ui.commands.powerOn");
		// 3.3 V is expected at the driver as 33, tenths of a volt; power off brings it to 0.
		assertEquals(33, ProgrammerDriver.getVoltage());
		execute("com.cylano.chiponide.ui.commands.powerOff");
		assertEquals(0, ProgrammerDriver.getVoltage());
		String console = TestUtil.consoleText();
		assertTrue(console.contains(Messages.PowerOnHandler_2) && console.contains(Messages.PowerOffHandler_2), console);
	}

	@Test
	public void powerOnWithoutProgrammer() throws Exception {
		System.clearProperty("programmer.port");
		// Splitting with limit -1 keeps trailing empty pieces, so the piece count is always
		// occurrences plus one, even when the message ends the text; one more piece afterwards
		// means the message was written exactly once more.
		int before = TestUtil.consoleText().split(Messages.PowerOnHandler_0, -1).length;
		execute("com.cylano.chiponide.ui.commands.powerOn");
		assertEquals(before + 1, TestUtil.consoleText().split(Messages.PowerOnHandler_0, -1).length);
	}

	@Test
	public void resetChoosesPortByModeAndWarnsOnOldFirmware() throws Exception {
		// In ICSP mode with the programmer present, reset must keep PORT, leave PortSetType false,
		// stay out of serial mode and reset once.
		int resets = ProgrammerDriver.getResets();
		execute("com.cylano.chiponide.ui.commands.resetDevice");
		assertEquals(PORT, DeviceManager.portName);
		assertFalse(DeviceManager.PortSetType);
		assertFalse(ProgrammerDriver.isSerialMode());
		assertEquals(resets + 1, ProgrammerDriver.getResets());

		DeviceManager.isProModeICSP = false;
		DeviceManager.isProModeISP = true;
		// In ISP mode the serial port is chosen instead.
		execute("com.cylano.chiponide.ui.commands.resetDevice");
		assertEquals("/dev/ttyS0", DeviceManager.portName);
		// a second programmer is no serial port either
		System.setProperty("programmer.others", "/dev/ttyKF1");
		execute("com.cylano.chiponide.ui.commands.resetDevice");
		assertEquals("/dev/ttyS0", DeviceManager.portName);
		System.clearProperty("programmer.others");

		// Without a programmer, ISP still picks /dev/ttyS0 and PortSetType turns true.
		System.clearProperty("programmer.port");
		execute("com.cylano.chiponide.ui.commands.resetDevice");
		assertEquals("/dev/ttyS0", DeviceManager.portName);
		assertTrue(DeviceManager.PortSetType);

		DeviceManager.isProModeISP = false;
		DeviceManager.isProModeSWD = true;
		execute("com.cylano.chiponide.ui.commands.resetDevice");
		// In SWD mode without a programmer the port falls back to "COM1".
		assertEquals("COM1", DeviceManager.portName);
		assertTrue(DeviceManager.PortSetType);

		// board 1 version 2 needs firmware 0x12 (firmware_versions.properties)
		System.setProperty("programmer.port", PORT);
		System.setProperty("programmer.version", "1,2,10");
		// closeDialog is armed before the command because it polls by timer; the spin lets it find
		// the dialog. Version 1,2,10 reports firmware 0x10 where 0x12 is needed, shown in decimal
		// as 16 and 18.
		List<String> shown = TestUtil.closeDialog("Programmer");
		execute("com.cylano.chiponide.ui.commands.resetDevice");
		TestUtil.spin(500);
		assertTrue(shown.stream().anyMatch(t -> t.contains(Messages.RestDriver_17 + 16 + Messages.RestDriver_18 + 18)), shown.toString());
	}

	@Test
	public void setDeviceListsPortsAndStoresPortAndMode() throws Exception {
		// as right after start: no port listing yet
		DeviceManager.getExistALLPortList().clear();
		DeviceManager.getExistALLProList().clear();
		// a port that is no programmer, kept from ICSP on a programmer: the dialog offers ISP alone
		DeviceManager.portName = "/dev/ttyS0";
		List<String> ports = new ArrayList<String>();
		// Armed before execute, and the asserts follow execute with no spin, so the dialog's own
		// event loop runs the timer and execute returns once OK closes it.
		TestUtil.whenOpen(com.cylano.chiponide.ui.views.Messages.SetWhichWorkDialog_2, shell -> {
			ports.addAll(Arrays.asList(TestUtil.find(shell, Combo.class).get(0).getItems()));
			Button ok = TestUtil.find(shell, Button.class).stream()
					.filter(b -> b.getText().equals(com.cylano.chiponide.ui.views.Messages.SetWhichWorkDialog_12)).findFirst().get();
			ok.notifyListeners(SWT.Selection, new Event());
		});
		execute("com.cylano.chiponide.ui.commands.setDevice");
		// The programmer port is expected first in the combo, the serial port after it.
		assertEquals(Arrays.asList(PORT, "/dev/ttyS0"), ports);
		assertEquals("/dev/ttyS0", DeviceManager.portName);
		assertTrue(DeviceManager.isProModeISP);
		assertTrue(DeviceManager.PortSetType);
	}

	@Test
	public void downloadProgramsEnabledRegionsAndShowsChecksum() throws Exception {
		// Region 0 is off and region 1 covers 1024 bytes from 0x400.
		Preferences node = new ProjectScope(project).getNode("com.cylano.chiponide.core");
		node.put("Fdiffdownload0_enable", "false");
		node.put("Fdiffdownload1_enable", "true");
		node.put("Fdiffdownload1_address", "1024");
		node.put("Fdiffdownload1_length", "1024");
		node.flush();
		IFolder debug = project.getFolder("Debug");
		debug.create(true, true, null);
		// One byte at 0x100 lies outside every enabled region, two bytes at 0x400 inside region 1,
		// and a type 1 record ends the file.
		debug.getFile("programmerTest.hex").create(new ByteArrayInputStream((TestUtil.hexRecord(0, 0x100, 0x11)
				+ TestUtil.hexRecord(0, 0x400, 0x22, 0x33) + TestUtil.hexRecord(1, 0)).getBytes()), true, null);
		// The view is shown so its checksum label exists; showing it moves the focus, so the
		// project is selected again.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("com.cylano.chiponide.ui.views.ProgramUtilization");
		TestUtil.select(project);
		ProgrammerDriver.open(PORT);
		// The whole 64 KiB is erased first, so an unwritten address reads 0xFF.
		ProgrammerDriver.erase(0, 0x10000);
		ProgrammerDriver.close();

		execute("com.cylano.chiponide.ui.commands.uploadHex");

		ProgrammerDriver.open(PORT);
		int[] low = ProgrammerDriver.read(0x100, 1);
		int[] region = ProgrammerDriver.read(0x400, 2);
		ProgrammerDriver.close();
		// 0x100 still reads 0xFF because only enabled regions are programmed.
		assertEquals(0xFF, low[0]);
		assertEquals(0x22, region[0]);
		assertEquals(0x33, region[1]);
		// The checksum spans 64 KiB: 0x22 + 0x33 = 0x55 plus 65534 bytes of 0xFF gives 85 +
		// 16711170 = 16711255, which is FEFE57.
		String sum = Long.toHexString(0x22 + 0x33 + (0x10000 - 2) * 0xFFL).toUpperCase();
		Label checksum = TaltarexProgramUtilizationManager.taltarexProgramUtilizationComponent.getcheckSumValue1();
		assertTrue(checksum.getText().endsWith(sum), checksum.getText());
	}

	@Test
	public void commandCarriesChipPower() throws Exception {
		// A memory image for the chip "KF32F310DN-A", passed to Upload directly rather than
		// through a command.
		Memory memory = new Memory(ConfigurationFactory.getProvider("KF32F310DN-A"), null);
		setChipPower("3.3");
		DownHexToChip.Upload(project, memory);
		// The last eight bits 00100001 are 33, the 3.3 V in tenths; 5.5 and the unparsable "abc"
		// both leave the default command.
		assertEquals("0110101100000001" + "00100001", DownHexToChip.command);
		assertEquals(33, ProgrammerDriver.getVoltage());
		setChipPower("5.5");
		DownHexToChip.Upload(project, memory);
		assertEquals(DownHexToChip.defaultcommand, DownHexToChip.command);
		setChipPower("abc");
		DownHexToChip.Upload(project, memory);
		assertEquals(DownHexToChip.defaultcommand, DownHexToChip.command);
	}

	@Test
	public void firmwareUpdateReportsTheUpdater() throws Exception {
		File firmware = File.createTempFile("firmware", ".hex");
		Files.write(firmware.toPath(), ":00000001FF\n".getBytes());
		// The first file holds only an end-of-file record; the updater is expected to report
		// TaltarexUpdateFirmware_14 in a dialog titled TaltarexUpdateFirmware_13.
		List<String> shown = TestUtil.closeDialog(com.cylano.chiponide.ui.util.Messages.TaltarexUpdateFirmware_13);
		TaltarexUpdateFirmware.getInstant().updateFirmware(firmware.getPath());
		TestUtil.spin(800);
		assertTrue(shown.contains(com.cylano.chiponide.ui.util.Messages.TaltarexUpdateFirmware_14), shown.toString());

		Files.write(firmware.toPath(), "not a hex file".getBytes());
		// Text that is no hex file should instead bring up a dialog titled
		// TaltarexUpdateFirmware_11 saying so.
		shown = TestUtil.closeDialog(com.cylano.chiponide.ui.util.Messages.TaltarexUpdateFirmware_11);
		TaltarexUpdateFirmware.getInstant().updateFirmware(firmware.getPath());
		TestUtil.spin(800);
		assertTrue(shown.stream().anyMatch(t -> t.contains("is not a firmware hex file")), shown.toString());
		firmware.delete();
	}
}
