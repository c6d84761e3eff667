package com.cylano.util.communicate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IProject;

import com.cylano.chiponide.core.properties.ProjectPropertyManager;
import com.cylano.chiponide.ui.UiActivator;

import stubs.programmer.ProgrammerDriver;

/**
 * The connection to the programmer: the port and programming mode in use, its version, target
 * power, reset and the port lists, through the programmer's driver.
 */
public class DeviceManager {
	/** The port in use; "" when none is set. */
	public static String portName = "";
	/** True when portName is a plain serial port, false for a programmer port. */
	public static boolean PortSetType = false;
	public static boolean isProModeICSP = true;
	public static boolean isProModeSWD = false;
	public static boolean isProModeISP = false;
	/** The version bytes of the programmer, as hex text. */
	public static String VarMess1, VarMess2, VarMess3, VarMess4, VarMess5, VarMess6;
	private static int readTimeout = 1000;
	private static List<String> portList = new ArrayList<String>();
	private static List<String> proList = new ArrayList<String>();

	public static void setReadTimeout(int timeout) {
		readTimeout = timeout;
	}

	public static boolean open() {
		return ProgrammerDriver.open(portName);
	}

	public static boolean close() {
		ProgrammerDriver.close();
		return true;
	}

	/** Reads the version bytes into VarMess1..6; null when no programmer answers. */
	public static String getDeviceVer() {
		try {
			int[] v = ProgrammerDriver.readVersion();
			VarMess1 = String.format("%02X", v[0]);
			VarMess2 = String.format("%02X", v[1]);
			VarMess3 = String.format("%02X", v[2]);
			VarMess4 = String.format("%02X", v[3]);
			VarMess5 = String.format("%02X", v[4]);
			VarMess6 = String.format("%02X", v[5]);
			return VarMess1 + VarMess2 + VarMess3 + VarMess4 + VarMess5 + VarMess6;
		} catch (IOException e) {
			return null;
		}
	}

	/** Switches the target power on, at the chip power of the current project, or off. */
	public static boolean RunONControl(boolean on) {
		IProject project = UiActivator.getDefault().getCurrentProject();
		String power = (project == null ? ProjectPropertyManager.getDefaultProperties()
				: ProjectPropertyManager.getPropertyManager(project).getProjectProperties()).getfChipPower();
		try {
			ProgrammerDriver.setPower(on ? (int) (Float.parseFloat(power) * 10) : 0);
			return true;
		} catch (IOException | NumberFormatException e) {
			return false;
		}
	}

	public static void DriverExitUsart() throws IOException {
		ProgrammerDriver.exitSerial();
	}

	public static boolean DriverIsOffline() {
		return ProgrammerDriver.isOffline();
	}

	public static void DriverSetRst() throws IOException {
		ProgrammerDriver.reset();
	}

	/** Enumerates the serial ports now. */
	public static List<String> getALLPortList() {
		portList = ProgrammerDriver.serialPorts();
		return portList;
	}

	/** Enumerates the programmer ports now. */
	public static List<String> getALLProList() {
		proList = ProgrammerDriver.programmerPorts();
		return proList;
	}

	/** The serial ports of the last enumeration; enumerated now when it found none. */
	public static List<String> getExistALLPortList() {
		return portList.isEmpty() ? getALLPortList() : portList;
	}

	/** The programmer ports of the last enumeration; enumerated now when it found none. */
	public static List<String> getExistALLProList() {
		return proList.isEmpty() ? getALLProList() : proList;
	}
}
